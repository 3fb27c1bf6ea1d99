package com.cyleren.culturalcloud.wxapi;

import com.cyleren.culturalcloud.pay.PayRespLiveData;
import com.tencent.mm.opensdk.modelbase.BaseResp;

/**
 * WeChat Pay answers a payment by starting this activity, which reads the intent as WXEntryActivity
 * does; the response goes into RESP, which WxPay observes, and the screen closes. It has no layout.
 */
public class WXPayEntryActivity extends WXEntryActivity {

    public static final PayRespLiveData<BaseResp> RESP = new PayRespLiveData<>();

    @Override
    public void onResp(BaseResp resp) {
        RESP.setValue(resp);
        finish();
    }
}
