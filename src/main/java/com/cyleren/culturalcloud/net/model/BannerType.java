/*
 * Int codes for the platform a banner targets, with 1 for PC and 2 for APP.
 */
package com.cyleren.culturalcloud.net.model;

import android.support.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@IntDef({BannerType.PC, BannerType.APP})
@Retention(RetentionPolicy.SOURCE)
public @interface BannerType {
    int PC = 1;
    int APP = 2;
}
