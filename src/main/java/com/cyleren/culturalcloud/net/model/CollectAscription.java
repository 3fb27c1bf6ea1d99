/*
 * Int codes for the kind of item collected. They skip 5 and give venue the value 6, the same
 * numbers that ShareType uses.
 */
package com.cyleren.culturalcloud.net.model;

import android.support.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@IntDef({CollectAscription.live, CollectAscription.multimedia, CollectAscription.activity, CollectAscription.club, CollectAscription.venue})
@Retention(RetentionPolicy.SOURCE)
public @interface CollectAscription {

    int live = 1;
    int multimedia = 2;
    int activity = 3;
    int club = 4;
    int venue = 6;
}
