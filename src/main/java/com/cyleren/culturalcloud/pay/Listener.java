/*
 * Callback for a payment outcome. The code is the value given to PAY.report, and the message may
 * be null.
 */
package com.cyleren.culturalcloud.pay;

import android.support.annotation.Nullable;

public interface Listener {

    void onResult(int code, @Nullable String message);
}
