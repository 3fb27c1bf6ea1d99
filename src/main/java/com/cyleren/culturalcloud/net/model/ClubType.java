/*
 * Int codes for club kinds, numbered 0 to 4 without gaps. DEFAULT takes 0, so an unset int field
 * reads as DEFAULT.
 */
package com.cyleren.culturalcloud.net.model;

import android.support.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@IntDef({ClubType.DEFAULT, ClubType.BOOKS, ClubType.GROUP, ClubType.CULTURE, ClubType.OPERA})
@Retention(RetentionPolicy.SOURCE)
public @interface ClubType {
    int DEFAULT = 0;
    int BOOKS = 1;
    int GROUP = 2;
    int CULTURE = 3;
    int OPERA = 4;
}
