// Stand-in for RichText (com.zzhoujay.richtext), not served here: only the members this app calls.
package com.zzhoujay.richtext.ig;

/** Downloads the images of the html; here images are shown as the placeholder, so it has no methods. */
public interface ImageDownloader {
}
