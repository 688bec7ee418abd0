package com.obrilix.homeandschoolteacher.activity;

/**
 * Web page of an appraisal message: the "url" extra under the "title" extra, shown the way
 * TecentWebViewActivity shows any page.
 */
public class AppraiseWebViewActivity extends TecentWebViewActivity {
}
