// Stand-in for the Alipay SDK (com.alipay.sdk), a billing service that cannot be had here: only the members this app calls.
// There is no Alipay to pay with, so every payment ends as cancelled by the user (resultStatus "6001").
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {

    public PayTask(Activity activity) {
    }

    /**
     * Blocks in the real SDK, so it is called off the main thread. Result keys: resultStatus
     * ("9000" paid, "6001" cancelled, else failed), result, memo.
     */
    public Map<String, String> payV2(String orderInfo, boolean isShowPayLoading) {
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", "6001");
        result.put("result", "");
        result.put("memo", "用户取消");
        return result;
    }
}
