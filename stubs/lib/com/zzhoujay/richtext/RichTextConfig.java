// Stand-in for RichText (com.zzhoujay.richtext), not served here: only the members this app calls.
// into() renders with android.text.Html; each <img> is shown as the placeHolder drawable (none when noImage).
package com.zzhoujay.richtext;

import android.support.v4.text.HtmlCompat;
import android.widget.TextView;

import com.zzhoujay.richtext.callback.DrawableGetter;
import com.zzhoujay.richtext.callback.ImageFixCallback;
import com.zzhoujay.richtext.callback.ImageGetter;
import com.zzhoujay.richtext.ig.ImageDownloader;

/**
 * A builder that keeps only the html, the fix callback, noImage and the placeholder; every other
 * option returns the builder unchanged, unlike RichText, which applies these settings (size, scale
 * type, border, autoplay, downloader, bound tag) when it loads and draws each image.
 */
public class RichTextConfig {

    private RichTextConfig() {
    }

    public static class RichTextConfigBuild {
        private final String source;
        private ImageFixCallback fixCallback;
        private boolean noImage;
        private DrawableGetter placeHolder;

        RichTextConfigBuild(String source) {
            this.source = source;
        }

        public RichTextConfigBuild autoFix(boolean autoFix) {
            return this;
        }

        public RichTextConfigBuild autoPlay(boolean autoPlay) {
            return this;
        }

        public RichTextConfigBuild showBorder(boolean showBorder) {
            return this;
        }

        public RichTextConfigBuild borderColor(int color) {
            return this;
        }

        public RichTextConfigBuild borderRadius(float radius) {
            return this;
        }

        public RichTextConfigBuild scaleType(ImageHolder.ScaleType scaleType) {
            return this;
        }

        public RichTextConfigBuild size(int width, int height) {
            return this;
        }

        public RichTextConfigBuild fix(ImageFixCallback callback) {
            this.fixCallback = callback;
            return this;
        }

        public RichTextConfigBuild noImage(boolean noImage) {
            this.noImage = noImage;
            return this;
        }

        public RichTextConfigBuild resetSize(boolean resetSize) {
            return this;
        }

        public RichTextConfigBuild placeHolder(DrawableGetter placeHolder) {
            this.placeHolder = placeHolder;
            return this;
        }

        /** No image is loaded here, so none can fail. */
        public RichTextConfigBuild errorImage(DrawableGetter errorImage) {
            return this;
        }

        public RichTextConfigBuild imageGetter(ImageGetter imageGetter) {
            return this;
        }

        public RichTextConfigBuild imageDownloader(ImageDownloader imageDownloader) {
            return this;
        }

        public RichTextConfigBuild bind(Object tag) {
            return this;
        }

        public void into(TextView textView) {
            RichTextConfig config = new RichTextConfig();
            textView.setText(HtmlCompat.fromHtml(source == null ? "" : source, HtmlCompat.FROM_HTML_MODE_LEGACY, src -> {
                if (noImage || placeHolder == null) return null;
                ImageHolder holder = new ImageHolder(src);
                if (fixCallback != null) fixCallback.onInit(holder);
                return placeHolder.getDrawable(holder, config, textView);
            }, null));
        }
    }
}
