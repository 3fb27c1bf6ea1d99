/*
 * payByApp starts a thread that calls the SDK's payV2 with the order string from AliPayReq and
 * maps resultStatus to a CODE: "9000" is success, "6001" is cancel, and anything else, including a
 * missing status, is failure. It returns before that result exists, so the outcome comes only
 * through report. The install check asks the package manager for the Alipay package, and payByH5
 * only reports the failure.
 */
package com.cyleren.culturalcloud.pay.alipay;

import android.content.pm.PackageManager;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;

import com.alipay.sdk.app.PayTask;
import com.cyleren.culturalcloud.pay.CODE;
import com.cyleren.culturalcloud.pay.PAY;

import java.util.Map;

/**
 * Pays through the Alipay app. The SDK call blocks, so it runs on a worker thread; the result is
 * reported on the main thread.
 */
public class AliPay extends PAY<AliPayReq> {

    /**
     * Kept here as well so the worker thread can read the order string.
     */
    private AliPayReq req;

    public AliPay(@NonNull AppCompatActivity activity, @NonNull AliPayReq req) {
        super(activity, req);
        this.req = req;
    }

    @Override
    protected boolean payByApp() {
        new Thread(() -> {
            // The second argument asks the SDK to show its own loading view while it waits.
            Map<String, String> result = new PayTask(getActivity()).payV2(req.getInfo(), true);
            String status = result.get("resultStatus");
            if ("9000".equals(status)) {
                report(CODE.SUCCESS, "支付成功");
            } else if ("6001".equals(status)) {
                report(CODE.CANCEL, "支付取消");
            } else {
                report(CODE.FAIL, "支付失败");
            }
        }).start();
        // True means the payment was started, not that it succeeded.
        return true;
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
        try {
            // A NameNotFoundException means the package is absent, so the catch gives false.
            getActivity().getPackageManager().getPackageInfo("com.eg.android.AlipayGphone", 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    @NonNull
    @Override
    protected String getNoInstalledTipString() {
        return "未安装支付宝";
    }
}
