/*
 * Displays HTML in a text view. setHtml hands the raw markup to a CustomThread: its onRunWorker
 * step cleans the markup with Jsoup, and its onRunUI step renders the cleaned string with
 * RichText. Image sources are passed through UrlUtil.wrap, and placeholder and error images are
 * sized to the view's width by wrapDrawable. Only one job is held at a time; a new setHtml call or
 * a detach releases the previous one. initApplication and exitApp set up and recycle RichText's
 * app-wide state.
 */
package com.cyleren.culturalcloud.ui;

import android.app.Application;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

import com.cyleren.culturalcloud.R;
import com.cyleren.culturalcloud.frame.CustomThread;
import com.cyleren.culturalcloud.utils.UrlUtil;
import com.zzhoujay.richtext.ImageHolder;
import com.zzhoujay.richtext.RichText;
import com.zzhoujay.richtext.callback.SimpleImageFixCallback;
import com.zzhoujay.richtext.ig.DefaultImageDownloader;
import com.zzhoujay.richtext.ig.DefaultImageGetter;

import org.jsoup.Jsoup;
import org.jsoup.safety.Whitelist;

public class HtmlTextView extends AppCompatTextView {

    /**
     * The current sanitize-and-render job, kept so it can be released when it is replaced or when
     * the view is detached.
     */
    private CustomThread customThread;

    /**
     * True by default, so images scale to the view width even when they are narrower than the
     * view.
     */
    private boolean isFillToParent = true;

    public HtmlTextView(Context context) {
        super(context);
    }

    public HtmlTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HtmlTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private Drawable wrapDrawable(Drawable drawable) {
        float imageWidth = drawable.getIntrinsicWidth();
        float viewWidth = getMeasuredWidth();
        // Scaling happens when fill-to-parent is on or the image is wider than the view; otherwise
        // the drawable's bounds are left untouched.
        if (isFillToParent || viewWidth < imageWidth) { // 最小也填充宽度
            float imageHeight = drawable.getIntrinsicHeight();
            // Width and height are both multiplied by the view-to-image width ratio, so the aspect
            // ratio is kept. With a view 1080 wide and an image 540x300, wScale is 2 and the
            // bounds become 1080x600. Before the view is measured its width is 0, which gives 0x0
            // bounds.
            float wScale = viewWidth / imageWidth;
            Float newImageWidth = imageWidth * wScale;
            Float newImageHeight = imageHeight * wScale;
            drawable.setBounds(0, 0, newImageWidth.intValue(), newImageHeight.intValue());
        }
        return drawable;
    }

    /**
     * 设置图片是否填充到容器宽度
     *
     * @param isFillToParent
     */
    public void setFillToParent(boolean isFillToParent) {
        this.isFillToParent = isFillToParent;
    }

    /**
     * 网页数据清洗（图片地址修复）
     *
     * @param html
     */
    public void setHtml(String html) {
        // Any earlier job is released before the new one is created, so its result is not rendered
        // after the newer HTML.
        if (customThread != null) {
            customThread.release();
            customThread = null;
        }
        customThread = new CustomThread() {
            // Starts as the raw markup; onRunWorker replaces it with the cleaned string that
            // onRunUI renders.
            String result = html;

            @Override
            public void onRunWorker() {
                // The basicWithImages whitelist keeps simple text formatting, links and img tags
                // and strips everything else, such as scripts. The base URI is used to resolve
                // relative link and image addresses.
                result = Jsoup.clean(html, "http://www.site.example", Whitelist.basicWithImages());
            }

            @Override
            public void onRunUI() {
                setHTML_RichText(result);
            }
        };
        customThread.start();
    }


    /**
     * 网页数据解析&渲染
     *
     * @param html
     */
    private void setHTML_RichText(String html) {
        // debugMode is a static RichText setting, so setting it here affects every RichText user
        // in the process.
        RichText.debugMode = false;
        RichText.fromHtml(html)
                .autoFix(true) //是否自动修复
                .autoPlay(false) //gif图片是否自动播放
                .showBorder(false) //是否显示图片边框
                .borderColor(Color.TRANSPARENT) //图片边框颜色
                .borderRadius(0) //图片边框圆角弧度
                .scaleType(ImageHolder.ScaleType.fit_center)//图片缩放方式
                .size(Integer.MAX_VALUE, Integer.MIN_VALUE)//图片加载大小范围
                //添加图片修复回调，主要针对那些某些时候无法正常显示的图片
                .fix(new SimpleImageFixCallback() {
                    @Override
                    public void onInit(ImageHolder holder) {
                        super.onInit(holder);
                        // Each image source is rewritten through UrlUtil.wrap before RichText
                        // loads it.
                        holder.setSource(UrlUtil.wrap(holder.getSource()));
                    }
                })
                .noImage(false) //是否禁止自动加载图片
                .resetSize(false) //忽略所有尺寸规则的使用影响
                .placeHolder((holder, config, target) ->
                        wrapDrawable(ContextCompat.getDrawable(getContext(), R.mipmap.image_default)))
                //设置图片加载占位图，切勿把Drawable做为参数，它会导致你的图片无法回收
                //使用类似这样的函数定义返回不同的Drawable保证图片都能被GC释放
                .errorImage((holder, config, target) ->
                        wrapDrawable(ContextCompat.getDrawable(getContext(), R.mipmap.image_default)))
                //图片加载失败显示图片，同上
                .imageGetter(new DefaultImageGetter())
                //用于自定义图片加载
                .imageDownloader(new DefaultImageDownloader())
                .bind(this)
                .into(this);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // RichText.clear uses this view as the key given to bind(this), releasing that render; the
        // pending job is released too.
        RichText.clear(this);
        if (customThread != null) {
            customThread.release();
            customThread = null;
        }
    }

    /**
     * 初始化应用
     *
     * @param application
     */
    public static void initApplication(Application application) {
        // Called once at app level to give RichText its cache directory.
        RichText.initCacheDir(application);
    }

    /**
     * 释放RichText资源
     */
    public static void exitApp() {
        // Recycles RichText's global resources at app exit; RichText-backed views are not expected
        // to keep working afterwards.
        RichText.recycle();
    }
}
