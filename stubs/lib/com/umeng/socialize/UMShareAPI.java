// Stand-in for the Umeng share SDK (com.umeng.socialize), not served here: only the members this app calls.
// No share service is reached here, so there is no result to take back from another app.
package com.umeng.socialize;

import android.content.Context;
import android.content.Intent;

public class UMShareAPI {
    private static final UMShareAPI INSTANCE = new UMShareAPI();

    public static UMShareAPI get(Context context) {
        return INSTANCE;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
