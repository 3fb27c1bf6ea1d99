/*
 * Static factories that build an AliPay or a WxPay from an activity and a request. Each call
 * returns a new instance, on which callers then set a listener and call pay().
 */
package com.cyleren.culturalcloud.pay;

import android.support.v7.app.AppCompatActivity;

import com.cyleren.culturalcloud.pay.alipay.AliPay;
import com.cyleren.culturalcloud.pay.alipay.AliPayReq;
import com.cyleren.culturalcloud.pay.wechat.WxPay;
import com.cyleren.culturalcloud.pay.wechat.WxPayReq;

public interface PayCreator {

    static AliPay aliPay(AppCompatActivity activity, AliPayReq req) {
        return new AliPay(activity, req);
    }

    static WxPay wxPay(AppCompatActivity activity, WxPayReq req) {
        return new WxPay(activity, req);
    }
}
