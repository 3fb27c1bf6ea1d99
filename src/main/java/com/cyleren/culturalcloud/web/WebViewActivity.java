package com.cyleren.culturalcloud.web;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.cyleren.culturalcloud.R;
import com.cyleren.culturalcloud.frame.BaseActivity;
import com.cyleren.culturalcloud.ui.TitleBar;
import com.cyleren.culturalcloud.utils.UrlUtil;

/**
 * 网页: shows url in a WebView under a title bar with a back button. Links open in the same view,
 * and Back goes back in the page history first.
 */
public class WebViewActivity extends BaseActivity {

    private static final String INTENT_URL = "url";
    private static final String INTENT_TITLE = "title";
    private static final String INTENT_USE_PAGE_TITLE = "usePageTitle";

    public static void startThis(Context context, String url, @StringRes int title) {
        startThis(context, url, context.getString(title), false);
    }

    /**
     * @param usePageTitle true: the title bar shows the loaded page's own title once it is known;
     *                     false: it keeps title.
     */
    public static void startThis(Context context, String url, String title, boolean usePageTitle) {
        context.startActivity(new Intent(context, WebViewActivity.class)
                .putExtra(INTENT_URL, url)
                .putExtra(INTENT_TITLE, title)
                .putExtra(INTENT_USE_PAGE_TITLE, usePageTitle));
    }

    private TitleBar v_title;
    private WebView v_webView;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_view);
        v_title = findViewById(R.id.v_title);
        v_webView = findViewById(R.id.v_webView);

        v_title.showBackButton();
        v_title.setTitle(getIntent().getStringExtra(INTENT_TITLE));

        v_webView.getSettings().setJavaScriptEnabled(true);
        v_webView.getSettings().setDomStorageEnabled(true);
        v_webView.setWebViewClient(new WebViewClient());
        if (getIntent().getBooleanExtra(INTENT_USE_PAGE_TITLE, false)) {
            v_webView.setWebChromeClient(new WebChromeClient() {
                @Override
                public void onReceivedTitle(WebView view, String title) {
                    v_title.setTitle(title);
                }
            });
        }
        // A server path ("/page/..") is put after the server's origin; a full URL is kept.
        v_webView.loadUrl(UrlUtil.wrap(getIntent().getStringExtra(INTENT_URL)));
    }

    @Override
    public void onBackPressed() {
        if (v_webView.canGoBack()) {
            v_webView.goBack();
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        v_webView.destroy();
        super.onDestroy();
    }
}
