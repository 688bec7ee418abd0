/*
 * Base for fragments that load a list page by page through a pull-to-refresh layout. It keeps the
 * count of loaded pages and whether the current request is a refresh or a load more. Subclasses
 * override requestData, read currentPage, and call requestEnd when a request settles.
 */
package com.obrilix.homeandschoolteacher.fragment;

import com.ixlalin.batter.base.BatterFragment;
import com.ixlalin.batter.view.pullableview.PullToRefreshLayout;

/**
 * 支持分页加载的Fragment基类
 */
public class PageLoadingFragment extends BatterFragment implements PullToRefreshLayout.OnRefreshListener {
	protected int currentPage = 0;

	/**
	 * 0 before any pull, 1 for refresh, 2 for load more; requestEnd only finishes an animation for
	 * 1 or 2.
	 */
	protected int state = 0;
	private int pageBeforeRefresh;

	protected PullToRefreshLayout refreshLayout;

	@Override
	protected void initData() {
		super.initData();
	}

	protected void requestEnd(final boolean success) {
		// A failed refresh keeps the rows shown, so load more goes on from their page.
		if (!success && state == 1) {
			currentPage = pageBeforeRefresh;
		}
		if (refreshLayout != null) {
			// Posting queues the finish call on the view's UI thread, whatever thread requestEnd
			// is called from.
			refreshLayout.post(new Runnable() {

				@Override
				public void run() {
					// 1: 失败, 0: 成功
					if (state == 1) {
						refreshLayout.refreshFinish(!success ? 1 : 0);
					} else if (state == 2) {
						refreshLayout.loadmoreFinish(!success ? 1 : 0);
					}
				}
			});
		}
	}

	public String getRequestPage() {
		return String.valueOf(currentPage + 1);
	}

	@Override
	public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
		state = 1;
		// Example: with page 3 loaded, a refresh asks for page 1. If it fails, requestEnd puts 3
		// back, so the next load more asks for page 4.
		pageBeforeRefresh = currentPage;
		currentPage = 0;
		requestData();
	}

	@Override
	public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
		state = 2;
		requestData();
	}

	protected void requestData() {

	}

}
