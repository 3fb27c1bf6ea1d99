/*
 * Int codes 0 to 6 for venue kinds, with 0 meaning all and the Chinese notes naming each kind.
 * This set is separate from RecommendAscription, where library is 5 and venue is 6.
 */
package com.cyleren.culturalcloud.net.model;

import android.support.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@IntDef({VenueType.all, VenueType.library, VenueType.communityArtCenter, VenueType.museum, VenueType.artGallery,
        VenueType.intangibleCultural, VenueType.movies})
@Retention(RetentionPolicy.SOURCE)
public @interface VenueType {
    int all = 0;
    int library = 1;                //图书馆
    int communityArtCenter = 2;     //社区文化中心
    int museum = 3;                 //博物馆
    int artGallery = 4;             //美术馆
    int intangibleCultural = 5;     //非物质文化
    int movies = 6;                 //影院
}
