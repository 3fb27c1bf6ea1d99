/*
 * Int codes for the section a banner belongs to. The values run 0 to 3 and then jump to 6 for
 * VENUE, so they cannot serve as a dense index.
 */
package com.cyleren.culturalcloud.net.model;

import android.support.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@IntDef({BannerAscription.HOME, BannerAscription.LIVE, BannerAscription.VIDEO, BannerAscription.ACTIVITY, BannerAscription.VENUE})
@Retention(RetentionPolicy.SOURCE)
public @interface BannerAscription {
    int HOME = 0;
    int LIVE = 1;
    int VIDEO = 2;
    int ACTIVITY = 3;
    int VENUE = 6;
}
