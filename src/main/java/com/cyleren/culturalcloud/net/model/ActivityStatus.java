/*
 * String codes for an activity's state, held as the digit strings "0" to "2" rather than ints, so
 * compare them with equals.
 */
package com.cyleren.culturalcloud.net.model;

import android.support.annotation.StringDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@StringDef({ActivityStatus.normal, ActivityStatus.finished, ActivityStatus.sellOut})
@Retention(RetentionPolicy.SOURCE)
public @interface ActivityStatus {
    String normal = "0";
    String finished = "1";
    String sellOut = "2";
}
