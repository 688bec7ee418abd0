/*
 * Shows leave requests awaiting audit in an expandable list that is refreshed only by pulling
 * down. initData hands the refresh layout to the PageLoadingFragment base, builds the adapter over
 * the shared leaves list and calls refrush to start the first load. requestData fetches the list
 * and replaces all entries. It reports the outcome through requestEnd(true) on a reply or
 * requestEnd(false) through the error action.
 */
package com.obrilix.homeandschoolteacher.fragment;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.widget.ExpandableListView;

import com.obrilix.homeandschoolteacher.HTA;
import com.obrilix.homeandschoolteacher.R;
import com.obrilix.homeandschoolteacher.adapter.OAAuditForLeaveAdapter;
import com.obrilix.homeandschoolteacher.bean.Leave;
import com.obrilix.homeandschoolteacher.util.NetDataParam;
import com.google.gson.reflect.TypeToken;
import com.ixlalin.batter.ioc.annotation.ViewInject;
import com.ixlalin.batter.net.NetInterface;
import com.ixlalin.batter.net.RequestConfig;
import com.ixlalin.batter.view.pullableview.PullToRefreshLayout;
import com.ixlalin.batter.volley.JsonVo;
import com.ixlalin.batter.volley.Response;

import java.util.ArrayList;
import java.util.List;

/**
 * 请假审核的机构界面
 */
public class AuditForLeaveFragment extends PageLoadingFragment implements PullToRefreshLayout.OnRefreshListener {

	OAAuditForLeaveAdapter adapter;
	List<Leave> leaves;
	@ViewInject(R.id.flh_elv)
	ExpandableListView listView;
	@ViewInject(R.id.flh_refresh)
	PullToRefreshLayout refreshLayout;


	@Override
	protected int getLayoutId() {
		return R.layout.school_oa_audit_leave;
	}

	@Override
	protected void initData() {
		// Assigns the base class field of the same name so the base fragment can drive this
		// layout.
		super.refreshLayout = refreshLayout;
		listView.setDivider(new ColorDrawable(Color.TRANSPARENT));
		leaves = new ArrayList<Leave>();
		adapter = new OAAuditForLeaveAdapter(leaves, getActivity(), getFragmentManager());
		listView.setAdapter(adapter);
		listView.setDivider(new ColorDrawable(getResources().getColor(R.color.aqua)));
		listView.setSelector(R.drawable.commonlistselector);
		listView.setDividerHeight(0);
		listView.setVerticalScrollBarEnabled(false);
		listView.setCacheColorHint(0x00000000);
		listView.setGroupIndicator(null);
		refreshLayout.setOnRefreshListener(this);
		// Pull-up is disabled, so each load replaces the list instead of appending a page.
		refreshLayout.disablePullUp();
		refreshLayout.refrush();
	}

	@Override
	protected void requestData() {
		final NetInterface netInterface = HTA.getInstance().getNetInterface();
		RequestConfig<JsonVo<List<Leave>>> rc = new RequestConfig<>();
		rc.setRequestParem(NetDataParam.getAuditLeaves());
		rc.setTypeToken(new TypeToken<JsonVo<List<Leave>>>() {
		});
		rc.setErrorAction(new Runnable() {
			@Override
			public void run() {
				requestEnd(false);
			}
		});
		netInterface.askResult(rc, new Response.Listener<List<Leave>>() {
			@Override
			public void onResponse(List<Leave> response) {
				// Any reply, empty or not, ends the refresh as successful; only the error action
				// passes false.
				requestEnd(true);
				// A null or empty reply clears the current entries and shows a toast.
				if (response != null && response.size() != 0) {
					leaves.clear();
					leaves.addAll(response);
					adapter.notifyDataSetChanged();
					// After the list is replaced, the index is group count minus reply size; if
					// each leave is one group, five replies give 5 - 5 = 0, the top.
					listView.setSelection(adapter.getGroupCount() - response.size());
				} else {
					leaves.clear();
					adapter.notifyDataSetChanged();
					toast(getString(R.string.no_more));
				}
			}
		});
	}

}
