package com.cyleren.culturalcloud.pay.alipay;

import com.cyleren.culturalcloud.pay.PayReq;

/**
 * info is the signed order string the server made for the Alipay SDK.
 */
public class AliPayReq implements PayReq {
    private String info;

    public AliPayReq(String info) {
        this.info = info;
    }

    public String getInfo() {
        return info;
    }
}
