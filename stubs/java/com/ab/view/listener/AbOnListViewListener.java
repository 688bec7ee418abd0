// Small stand-in for AndBase (com.ab): pull-to-refresh and load-more events of AbPullListView.
package com.ab.view.listener;

public interface AbOnListViewListener {

    void onRefresh();

    void onLoadMore();
}
