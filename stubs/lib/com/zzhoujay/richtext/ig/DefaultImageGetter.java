// Stand-in for RichText (com.zzhoujay.richtext), not served here: only the members this app calls.
package com.zzhoujay.richtext.ig;

import com.zzhoujay.richtext.callback.ImageGetter;

public class DefaultImageGetter implements ImageGetter {
}
