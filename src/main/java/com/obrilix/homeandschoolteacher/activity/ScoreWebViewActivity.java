package com.obrilix.homeandschoolteacher.activity;

import android.text.TextUtils;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.ixlalin.batter.ioc.annotation.ViewInject;
import com.obrilix.homeandschoolteacher.R;

/**
 * Web page of a score message. Extras: "url" (the score page), "urls" (a further page, offered in
 * the menu when given), "schoolLevel" and "gradeId" (handed to the pages as parameters).
 */
public class ScoreWebViewActivity extends BaseActivity {
    @ViewInject(R.id.web_view)
    private WebView webView;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_web_view;
    }

    @Override
    protected String getToolBarTitle() {
        return getString(R.string.orphans_score);
    }

    @Override
    protected void initView() {
        super.initView();
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        webView.setWebViewClient(new WebViewClient());
        final String urls = getIntent().getStringExtra("urls");
        if (!TextUtils.isEmpty(urls)) {
            simpleOptionsMenu(R.string.orphans_more, new Runnable() {
                @Override
                public void run() {
                    webView.loadUrl(withGrade(urls));
                }
            });
        }
        webView.loadUrl(withGrade(getIntent().getStringExtra("url")));
    }

    /**
     * url with the schoolLevel and gradeId extras that are given appended as parameters.
     */
    private String withGrade(String url) {
        StringBuilder sb = new StringBuilder(url == null ? "" : url);
        String[] keys = {"schoolLevel", "gradeId"};
        for (String key : keys) {
            String value = getIntent().getStringExtra(key);
            if (!TextUtils.isEmpty(value)) {
                sb.append(sb.indexOf("?") < 0 ? '?' : '&').append(key).append('=').append(value);
            }
        }
        return sb.toString();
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
