package com.cyleren.culturalcloud.pay.wechat;

import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;

import com.cyleren.culturalcloud.pay.CODE;
import com.cyleren.culturalcloud.pay.PAY;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * Pays through the WeChat app with the app id the server sent. Only a request WeChat refuses is
 * reported here.
 */
public class WxPay extends PAY<WxPayReq> {

    private WxPayReq req;
    private IWXAPI api;

    public WxPay(@NonNull AppCompatActivity activity, @NonNull WxPayReq req) {
        super(activity, req);
        this.req = req;
        this.api = WXAPIFactory.createWXAPI(activity, req.getAppid(), false);
    }

    @Override
    protected boolean payByApp() {
        api.registerApp(req.getAppid());
        PayReq payReq = new PayReq();
        payReq.appId = req.getAppid();
        payReq.partnerId = req.getPartnerid();
        payReq.prepayId = req.getPrepayid();
        payReq.packageValue = req.getPackageValue();
        payReq.nonceStr = req.getNoncestr();
        payReq.timeStamp = req.getTimestamp();
        payReq.sign = req.getSign();
        if (api.sendReq(payReq)) return true;
        report(CODE.FAIL, "支付失败");
        return false;
    }

    /**
     * There is no H5 payment: reports a failure.
     */
    @Override
    protected boolean payByH5() {
        report(CODE.FAIL, getNoInstalledTipString());
        return false;
    }

    @Override
    protected boolean isHasInstalledApp() {
        return api.isWXAppInstalled();
    }

    @NonNull
    @Override
    protected String getNoInstalledTipString() {
        return "未安装微信";
    }

    private void report(int code, String message) {
        getActivity().runOnUiThread(() -> {
            if (getListener() != null) getListener().onResult(code, message);
        });
    }
}
