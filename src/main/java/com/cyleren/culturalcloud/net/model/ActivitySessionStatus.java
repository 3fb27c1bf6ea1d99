/*
 * Int codes for a session's status, with 0 for normal and 1 for sold out, checked by lint where
 * annotated.
 */
package com.cyleren.culturalcloud.net.model;

import android.support.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@IntDef({ActivitySessionStatus.normal, ActivitySessionStatus.sellOut})
@Retention(RetentionPolicy.SOURCE)
public @interface ActivitySessionStatus {
    int normal = 0;
    int sellOut = 1;
}
