/*
 * Int codes for the kind of item shared. They use the same numbers as CollectAscription, leaving 5
 * unused and giving venue 6.
 */
package com.cyleren.culturalcloud.net.model;

import android.support.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@IntDef({ShareType.live, ShareType.multimedia, ShareType.activity, ShareType.club, ShareType.venue})
@Retention(RetentionPolicy.SOURCE)
public @interface ShareType {

    int live = 1;
    int multimedia = 2;
    int activity = 3;
    int club = 4;
    int venue = 6;
}
