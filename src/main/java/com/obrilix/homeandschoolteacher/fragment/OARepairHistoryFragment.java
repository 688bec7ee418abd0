/*
 * Shows repair records page by page in an expandable list, with pull to refresh and load more. The
 * base class's paging state decides which page is asked for and whether the results replace or
 * extend the list. This class reports each outcome back through requestEnd.
 */
package com.obrilix.homeandschoolteacher.fragment;

import android.graphics.drawable.ColorDrawable;
import android.widget.ExpandableListView;

import com.obrilix.homeandschoolteacher.HTA;
import com.obrilix.homeandschoolteacher.R;
import com.obrilix.homeandschoolteacher.adapter.OARepairHistoryAdapter;
import com.obrilix.homeandschoolteacher.bean.Repair;
import com.obrilix.homeandschoolteacher.util.NetDataParam;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.util.LogUtils;
import com.ixlalin.batter.ioc.annotation.ViewInject;
import com.ixlalin.batter.net.NetInterface;
import com.ixlalin.batter.net.RequestConfig;
import com.ixlalin.batter.view.pullableview.PullToRefreshLayout;
import com.ixlalin.batter.volley.JsonVo;
import com.ixlalin.batter.volley.Response;

import java.util.ArrayList;
import java.util.List;

/**
 * 历史
 * 
 */
public class OARepairHistoryFragment extends PageLoadingFragment {
	@ViewInject(R.id.flh_elv)
	ExpandableListView listView;

	@ViewInject(R.id.flh_refresh)
	PullToRefreshLayout refreshLayout;

	private List<Repair> repairs;
	private OARepairHistoryAdapter adapter;

	NetInterface netInterface;
	RequestConfig requestConfig;

	@Override
	protected int getLayoutId() {
		return R.layout.fragment_leave_history;
	}

	@Override
	protected void initData() {
		// The base class keeps its own refreshLayout field, which requestEnd uses to finish the
		// refresh or load-more animation, so the injected view is copied into it.
		super.refreshLayout = refreshLayout;
		refreshLayout.setOnRefreshListener(this);
		listView.setDivider(new ColorDrawable(0));

		repairs = new ArrayList<Repair>();

		adapter = new OARepairHistoryAdapter(repairs, getActivity());
		adapter.setFragmentManager(getActivity().getSupportFragmentManager());
		listView.setAdapter(adapter);
		listView.setDivider(new ColorDrawable(getResources().getColor(R.color.aqua)));
		listView.setSelector(R.drawable.commonlistselector);
		listView.setDividerHeight(0);
		listView.setVerticalScrollBarEnabled(false);
		listView.setCacheColorHint(0);
		listView.setGroupIndicator(null);
		refreshLayout.refrush();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// requestConfig is replaced by every request, so only the latest one is cancelled.
		if (netInterface != null && requestConfig != null) {
			netInterface.cancelRequest(requestConfig);
		}
	}

	@Override
	protected void requestData() {
		if (netInterface == null) {
			netInterface = HTA.getInstance().getNetInterface();
		}

		requestConfig = new RequestConfig<List<Repair>>();
		LogUtils.i("currentPage:" + currentPage);
		// Pages are counted from 1: with currentPage 0, the request sends 1.
		requestConfig.setRequestParem(NetDataParam.findRepairRecord(String.valueOf(currentPage + 1)));
		requestConfig.setTypeToken(new TypeToken<JsonVo<List<Repair>>>() {
		});
		requestConfig.setErrorAction(new Runnable() {
			@Override
			public void run() {
				requestEnd(false);
			}
		});
		netInterface.askResult(requestConfig, new Response.Listener<List<Repair>>() {

			@Override
			public void onResponse(List<Repair> o) {
				// The animation is finished as a success even when no rows come back.
				requestEnd(true);

				if (o != null && o.size() != 0) {
					// The page only advances when rows arrive, so an empty load more asks for the
					// same page next time.
					currentPage++;
					// State 0, the first load, and state 1, a refresh, replace the rows; state 2,
					// load more, appends to them.
					if (state <= 1) {
						repairs.clear();
					}
					repairs.addAll(o);
					adapter.notifyDataSetChanged();
					// Scrolls to the first new group. With 10 rows shown and 10 new ones, the
					// group count is 20, so position 10 is selected; after a refresh the position
					// is 0.
					listView.setSelection(adapter.getGroupCount() - o.size());
				} else {
					toast(getString(R.string.no_more));
				}
			}
		});
	}
}
