/*
 * String codes for sex, "1" for man and "2" for woman, which must be compared as strings.
 */
package com.cyleren.culturalcloud.net.model;

import android.support.annotation.StringDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@StringDef({SEX.man, SEX.woman})
@Retention(RetentionPolicy.SOURCE)
public @interface SEX {

    String man = "1";
    String woman = "2";
}
