/*
 * Int codes 1 to 4 for sort order. The values decide the meaning, not the order in which IntDef
 * lists them.
 */
package com.cyleren.culturalcloud.net.model;

import android.support.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@IntDef({SortType.normal, SortType.hot, SortType.near, SortType.time})
@Retention(RetentionPolicy.SOURCE)
public @interface SortType {
    int normal = 1;
    int near = 2;
    int hot = 3;
    int time = 4;

}
