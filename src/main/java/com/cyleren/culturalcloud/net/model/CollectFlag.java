/*
 * Int codes for a collect request. Because ensure is 0, an unset int reads as ensure rather than
 * cancel.
 */
package com.cyleren.culturalcloud.net.model;

import android.support.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@IntDef({CollectFlag.ensure, CollectFlag.cancel})
@Retention(RetentionPolicy.SOURCE)
public @interface CollectFlag {
    int ensure = 0;
    int cancel = 1;
}
