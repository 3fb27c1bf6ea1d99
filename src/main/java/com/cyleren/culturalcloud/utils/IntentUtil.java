/*
 * Opens the dialer with the given number filled in through ACTION_DIAL; the user still has to
 * place the call.
 */
package com.cyleren.culturalcloud.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * Intent 工具类
 */
public class IntentUtil {
    public static void callPhone(Context context, String phone) {
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone));
        context.startActivity(intent);
    }
}
