/*
 * Holds the seven WeChat prepay values in the order the constructor takes them, set once and then
 * only read. WxPay copies each value into the SDK's PayReq: partnerid into partnerId, prepayid
 * into prepayId, noncestr into nonceStr, timestamp into timeStamp, and the rest to fields of the
 * same name.
 */
package com.cyleren.culturalcloud.pay.wechat;

import com.cyleren.culturalcloud.pay.PayReq;

/**
 * The prepay parameters the server made for WeChat Pay.
 */
public class WxPayReq implements PayReq {
    private String appid;
    private String partnerid;
    private String prepayid;
    private String packageValue;
    private String noncestr;
    private String timestamp;
    /**
     * The server's signature, passed on unchanged as payReq.sign.
     */
    private String sign;

    public WxPayReq(String appid, String partnerid, String prepayid, String packageValue, String noncestr, String timestamp, String sign) {
        this.appid = appid;
        this.partnerid = partnerid;
        this.prepayid = prepayid;
        this.packageValue = packageValue;
        this.noncestr = noncestr;
        this.timestamp = timestamp;
        this.sign = sign;
    }

    public String getAppid() {
        return appid;
    }

    public String getPartnerid() {
        return partnerid;
    }

    public String getPrepayid() {
        return prepayid;
    }

    public String getPackageValue() {
        return packageValue;
    }

    public String getNoncestr() {
        return noncestr;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public String getSign() {
        return sign;
    }
}
