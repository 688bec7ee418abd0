package com.obrilix.homeandschoolteacher.activity;

import android.text.TextUtils;

import com.obrilix.homeandschoolteacher.R;

/**
 * Web page of a score message. Extras: "url" (the score page), "urls" (a further page, offered in
 * the menu when given), "schoolLevel" and "gradeId" (handed to the pages as parameters).
 */
public class ScoreWebViewActivity extends BaseWebViewActivity {
    @Override
    protected String getToolBarTitle() {
        return getString(R.string.orphans_score);
    }

    @Override
    protected void initView() {
        super.initView();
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
}
