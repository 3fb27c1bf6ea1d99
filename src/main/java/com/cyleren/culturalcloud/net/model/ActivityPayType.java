/*
 * Lists the string codes for how an activity is paid for, so that lint can check any annotated
 * String is one of these five.
 */
package com.cyleren.culturalcloud.net.model;

import android.support.annotation.StringDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@StringDef({ActivityPayType.free, ActivityPayType.alipay, ActivityPayType.wechat, ActivityPayType.credit, ActivityPayType.balance})
@Retention(RetentionPolicy.SOURCE)
public @interface ActivityPayType {
    String free = "0";
    String alipay = "1";
    String wechat = "2";
    String credit = "3";
    String balance = "4";
}
