// Stand-in for RichText (com.zzhoujay.richtext), not served here: only the members this app calls.
// Rendering is done at once by android.text.Html and keeps no cache, so clear/initCacheDir/recycle have nothing to do.
package com.zzhoujay.richtext;

import android.content.Context;

public class RichText {

    public static boolean debugMode;

    public static RichTextConfig.RichTextConfigBuild fromHtml(String html) {
        return new RichTextConfig.RichTextConfigBuild(html);
    }

    public static void clear(Object tag) {
    }

    public static void initCacheDir(Context context) {
    }

    public static void recycle() {
    }
}
