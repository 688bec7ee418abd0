package com.obrilix.homeandschoolteacher.activity;

/**
 * Full-screen photo pager started with the URLs in "data" and the start index in "postion"; the
 * paging itself is PhotoExplorerActivity's.
 */
public class ReadWithImagloader extends PhotoExplorerActivity {

    @Override
    protected void initLocalData() {
        getIntent().putStringArrayListExtra("LIST", getIntent().getStringArrayListExtra("data"));
        getIntent().putExtra("position", getIntent().getIntExtra("postion", 0));
        super.initLocalData();
    }
}
