// Stand-in for RichText (com.zzhoujay.richtext), not served here: only the members this app calls.
package com.zzhoujay.richtext.callback;

import com.zzhoujay.richtext.ImageHolder;

public class SimpleImageFixCallback implements ImageFixCallback {
    @Override
    public void onInit(ImageHolder holder) {
    }
}
