/*
 * Int codes for an activity's price kind, numbered from 1, so lint flags annotated ints outside
 * them, including 0.
 */
package com.cyleren.culturalcloud.net.model;

import android.support.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@IntDef({ActivityPriceType.free, ActivityPriceType.credit, ActivityPriceType.money})
@Retention(RetentionPolicy.SOURCE)
public @interface ActivityPriceType {
    int free = 1;
    int credit = 2;
    int money = 3;
}
