/*
 * Int codes 1 to 7 for recommended item kinds. The values it shares match CollectAscription and
 * ShareType, and this set adds library at 5 and culturalMarket at 7.
 */
package com.cyleren.culturalcloud.net.model;

import android.support.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@IntDef({RecommendAscription.live, RecommendAscription.multimedia, RecommendAscription.activity, RecommendAscription.club, RecommendAscription.library, RecommendAscription.venue, RecommendAscription.culturalMarket})
@Retention(RetentionPolicy.SOURCE)
public @interface RecommendAscription {

    int live = 1;
    int multimedia = 2;
    int activity = 3;
    int club = 4;
    int library = 5;
    int venue = 6;
    int culturalMarket = 7;
}
