/*
 * Int codes for an item's collect state, 0 for normal and 1 for collected, so an unset int reads
 * as normal.
 */
package com.cyleren.culturalcloud.net.model;

import android.support.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@IntDef({CollectValue.normal, CollectValue.collected})
@Retention(RetentionPolicy.SOURCE)
public @interface CollectValue {
    int normal = 0;
    int collected = 1;
}
