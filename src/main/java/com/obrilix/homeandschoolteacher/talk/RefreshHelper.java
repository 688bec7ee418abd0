/*
 * Connects a PullToRefreshLayout to a caller's callback. It registers itself as the layout's
 * listener and turns off pull-up. It records in `state` which gesture started a request, and
 * requestEnd later closes the matching animation. The caller must call requestEnd once its work
 * for onRefresh has finished.
 */
package com.obrilix.homeandschoolteacher.talk;

import com.lidroid.xutils.util.LogUtils;
import com.ixlalin.batter.view.pullableview.PullToRefreshLayout;

public class RefreshHelper implements PullToRefreshLayout.OnRefreshListener {
    /**
     * 0 before any gesture, 1 after a pull-down refresh, 2 after a load-more. It is never reset,
     * so every requestEnd call acts on the last gesture.
     */
    private int state;
    protected PullToRefreshLayout refreshLayout;
    OnRefresh onRefresh;

    public RefreshHelper(OnRefresh onRefresh, PullToRefreshLayout refreshLayout) {
        this.refreshLayout = refreshLayout;
        this.onRefresh = onRefresh;
        this.refreshLayout.setOnRefreshListener(this);
        this.refreshLayout.disablePullUp();
    }

    public int getState() {
        return state;
    }

    public void requestEnd(boolean success) {
        LogUtils.i("requestEnd:" + refreshLayout + "    " + success + " " + state);
        // 0 = success, 1 = failure
        if (state == 1) {
            refreshLayout.refreshFinish(success ? 0 : 1);
        } else if (state == 2) {
            refreshLayout.loadmoreFinish(success ? 0 : 1);
        }

    }

    public boolean isRefreshing() {
        return state == 1;
    }

    @Override
    public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
        state = 1;
        onRefresh.onRefresh();
    }

    @Override
    public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
        // Load-more only records the state and does not call the OnRefresh callback.
        state = 2;
    }

    public interface OnRefresh {
        public void onRefresh();
    }
}
