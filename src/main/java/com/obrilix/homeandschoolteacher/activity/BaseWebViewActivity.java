package com.obrilix.homeandschoolteacher.activity;

import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.ixlalin.batter.ioc.annotation.ViewInject;
import com.obrilix.homeandschoolteacher.R;

/**
 * A screen of one web page with scripts and DOM storage on; links open inside it and back goes
 * back in the page history first. Subclasses load the page in initView.
 */
public abstract class BaseWebViewActivity extends BaseActivity {
    @ViewInject(R.id.web_view)
    protected WebView webView;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_web_view;
    }

    @Override
    protected void initView() {
        super.initView();
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        // Links open inside this screen.
        webView.setWebViewClient(new WebViewClient());
    }

    @Override
    public void onBackPressed() {
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        webView.destroy();
        super.onDestroy();
    }
}
