/*
 * payByApp copies the prepay fields of WxPayReq into the SDK's PayReq and registers the app id. It
 * then resets the shared WXPayEntryActivity.RESP and observes it with this activity as the
 * lifecycle owner, all before sending. The observer skips null, removes itself on the first real
 * response and maps errCode to a CODE: ERR_OK is success, ERR_USER_CANCEL is cancel, and any other
 * code is failure. When sendReq returns false, the observers are dropped and a failure is reported
 * at once, so no answer is waited for.
 */
package com.cyleren.culturalcloud.pay.wechat;

import android.arch.lifecycle.Observer;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;

import com.cyleren.culturalcloud.pay.CODE;
import com.cyleren.culturalcloud.pay.PAY;
import com.cyleren.culturalcloud.wxapi.WXPayEntryActivity;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * Pays through the WeChat app with the app id the server sent. WeChat's answer arrives through
 * WXPayEntryActivity.RESP once this activity shows again.
 */
public class WxPay extends PAY<WxPayReq> {

    private WxPayReq req;
    private IWXAPI api;

    public WxPay(@NonNull AppCompatActivity activity, @NonNull WxPayReq req) {
        super(activity, req);
        this.req = req;
        // Made at construction so that isHasInstalledApp can use it before any payment is started.
        this.api = WXAPIFactory.createWXAPI(activity, req.getAppid(), false);
    }

    @Override
    protected boolean payByApp() {
        // Registering with the same app id that goes into payReq lets the WeChat app accept the
        // request.
        api.registerApp(req.getAppid());
        PayReq payReq = new PayReq();
        payReq.appId = req.getAppid();
        payReq.partnerId = req.getPartnerid();
        payReq.prepayId = req.getPrepayid();
        payReq.packageValue = req.getPackageValue();
        payReq.nonceStr = req.getNoncestr();
        payReq.timeStamp = req.getTimestamp();
        payReq.sign = req.getSign();
        // A response left from an earlier payment is cleared, so only this payment's answer is reported.
        WXPayEntryActivity.RESP.setValue(null);
        // With the activity as owner, LiveData delivers only while it is at least started and
        // drops the observer when it is destroyed.
        WXPayEntryActivity.RESP.observe(getActivity(), new Observer<BaseResp>() {
            @Override
            public void onChanged(BaseResp resp) {
                // Skips the null set just above, which LiveData hands to a newly added observer
                // while the owner is active.
                if (resp == null) return;
                // Removed before reporting so that a later RESP value cannot report this payment a
                // second time.
                WXPayEntryActivity.RESP.removeObserver(this);
                if (resp.errCode == BaseResp.ErrCode.ERR_OK) {
                    report(CODE.SUCCESS, "支付成功");
                } else if (resp.errCode == BaseResp.ErrCode.ERR_USER_CANCEL) {
                    report(CODE.CANCEL, "支付取消");
                } else {
                    report(CODE.FAIL, "支付失败");
                }
            }
        });
        // True means WeChat took the request; the result comes later through the observer.
        if (api.sendReq(payReq)) return true;
        // This drops every observer this activity has on RESP, not only the one added above.
        WXPayEntryActivity.RESP.removeObservers(getActivity());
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
}
