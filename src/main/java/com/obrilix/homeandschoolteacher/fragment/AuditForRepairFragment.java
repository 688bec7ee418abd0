/*
 * Shows repair requests awaiting audit in an expandable list that is refreshed only by pulling
 * down. initData hands the refresh layout to the PageLoadingFragment base, attaches the adapter
 * over the shared repairs list with the activity's fragment manager, and calls refrush for the
 * first load. requestData fetches the repairs and replaces the whole list. It ends the refresh
 * through requestEnd, with false coming only from the error action.
 */
package com.obrilix.homeandschoolteacher.fragment;

import android.graphics.drawable.ColorDrawable;
import android.widget.ExpandableListView;

import com.obrilix.homeandschoolteacher.HTA;
import com.obrilix.homeandschoolteacher.R;
import com.obrilix.homeandschoolteacher.adapter.OAAuditForRepairAdapter;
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
 * 报修审核的界面
 */
public class AuditForRepairFragment extends PageLoadingFragment {


	@ViewInject(R.id.flh_elv)
	ExpandableListView listView;
	@ViewInject(R.id.flh_refresh)
	PullToRefreshLayout refreshLayout;


	OAAuditForRepairAdapter adapter;

	/**
	 * Created with the field, so the adapter and later replies always share this one list.
	 */
	List<Repair> repairs = new ArrayList<Repair>();

	@Override
	protected int getLayoutId() {
		return R.layout.school_oa_audit_repair;
	}

	@Override
	protected void initData() {
		super.refreshLayout = refreshLayout;
		refreshLayout.setOnRefreshListener(this);
		// Pull-up is off, so every load replaces the list rather than paging.
		refreshLayout.disablePullUp();
		adapter = new OAAuditForRepairAdapter(repairs, getActivity());
		// The adapter gets the activity's fragment manager rather than this fragment's.
		adapter.setFragmentManager(getActivity().getSupportFragmentManager());
		listView.setAdapter(adapter);
		listView.setDivider(new ColorDrawable(getResources().getColor(R.color.aqua)));
		listView.setSelector(R.drawable.commonlistselector);
		listView.setDividerHeight(0);
		listView.setVerticalScrollBarEnabled(false);
		listView.setCacheColorHint(0x00000000);
		listView.setGroupIndicator(null);
		refreshLayout.refrush();
	}

	@Override
	protected void requestData() {
		final NetInterface netInterface = HTA.getInstance().getNetInterface();
		RequestConfig<JsonVo<List<Repair>>> rc = new RequestConfig<>();
		rc.setErrorAction(new Runnable() {
			@Override
			public void run() {
				requestEnd(false);
			}
		});
		LogUtils.i("AuditForRepairFragment....");
		rc.setRequestParem(NetDataParam.getAuditRepairs());
		rc.setTypeToken(new TypeToken<JsonVo<List<Repair>>>() {
		});
		netInterface.askResult(rc, new Response.Listener<List<Repair>>() {
			@Override
			public void onResponse(List<Repair> response) {
				// A reply of any size counts as a completed refresh.
				requestEnd(true);
				// A null or empty reply clears the existing repairs and shows a toast.
				if (response != null && response.size() != 0) {
					repairs.clear();
					repairs.addAll(response);
					adapter.notifyDataSetChanged();
					// Because the list was just cleared and refilled, this is group count minus
					// reply size; if each repair is one group, three replies give 3 - 3 = 0.
					listView.setSelection(adapter.getGroupCount() - response.size());
				} else {
					repairs.clear();
					adapter.notifyDataSetChanged();
					toast(getString(R.string.no_more));
				}
			}
		});
	}
}
