// Stand-in for RichText (com.zzhoujay.richtext), not served here: only the members this app calls.
package com.zzhoujay.richtext;

/** One image of the rendered html: its source address. */
public class ImageHolder {

    public enum ScaleType {
        fit_center
    }

    private String source;

    ImageHolder(String source) {
        this.source = source;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }
}
