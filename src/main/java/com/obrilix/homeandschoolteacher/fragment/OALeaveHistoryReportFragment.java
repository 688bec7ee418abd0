/*
 * Shows leave statistics for a time range chosen from a spinner: an arc chart of person counts per
 * leave type, above a list of per-person leave rows. Loading runs in two steps. doRequest asks for
 * the per-type counts, and only when some come back does askAllPersons ask for the person rows of
 * all types. The full row set is kept in leavesBackUp while leaves holds what the adapter shows,
 * so a tap on a chart segment refills leaves without a new request. Picking a range calls reset
 * first, which blanks the chart and list and ignores taps until rows arrive.
 */
package com.obrilix.homeandschoolteacher.fragment;

import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.obrilix.homeandschoolteacher.ICallBack;
import com.obrilix.homeandschoolteacher.HTA;
import com.obrilix.homeandschoolteacher.R;
import com.obrilix.homeandschoolteacher.bean.Leave;
import com.obrilix.homeandschoolteacher.util.NetDataParam;
import com.obrilix.homeandschoolteacher.util.ReportHelper;
import com.obrilix.homeandschoolteacher.view.ArcHeadViewReport;
import com.obrilix.teapar.presenter.AccountPresenter;
import com.obrilix.homeandschoolteacher.util.ActivityUtils;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.util.LogUtils;
import com.ixlalin.batter.base.BatterLoadingFragment;
import com.ixlalin.batter.ioc.annotation.ViewInject;
import com.ixlalin.batter.net.NetInterface;
import com.ixlalin.batter.net.RequestConfig;
import com.ixlalin.batter.view.CommonAdapter;
import com.ixlalin.batter.view.ViewHolder;
import com.ixlalin.batter.view.loadview.BatterLoadResponseListener;
import com.ixlalin.batter.volley.JsonVo;
import com.ixlalin.batter.volley.Response;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * 请假统计
 */

public class OALeaveHistoryReportFragment extends BatterLoadingFragment {
	@ViewInject(R.id.ssr_listview)
	ListView listView;

	@ViewInject(R.id.archeadids)
	private ArcHeadViewReport archeadids;

	@ViewInject(R.id.ssr_today)
	private TextView ssr_today;

	@ViewInject(R.id.ssr_tv_loading)
	private TextView ssr_tv_loading;

	// 当前查询时间
	private String startTime;
	private String endTime;

	/**
	 * Set only when askAllPersons receives rows; chart taps are ignored while it is false, because
	 * leavesBackUp would still be null.
	 */
	private boolean hasValidData = false;

	int state = 0;

	// 请假统计图所有数据
	private LinkedHashMap<String, Integer> types;

	/**
	 * leaves is the list the adapter was built on, so it is cleared and refilled in place, never
	 * replaced; leavesBackUp holds the last full server result.
	 */
	private List<Leave> leaves, leavesBackUp;
	private CommonAdapter commonAdapter;

	@ViewInject(R.id.ssr_header)
	private LinearLayout ssr_header;

	@ViewInject(R.id.flhr_container)
	private FrameLayout flhr_container;

	/**
	 * Range code passed to ReportHelper.getTime, set to the spinner position plus one; 4, the
	 * starting value, sends empty start and end times.
	 */
	private int currentTime = 4;

	/**
	 * Walks the keys in insertion order and returns the one at position index, so with types A
	 * then B, index 1 gives B. A negative or too large index gives an empty string, which
	 * getLeavesByType treats as all types.
	 */
	public String getCenterTextByIndex(int index) {
		Iterator<String> it = types.keySet().iterator();
		int inLoc = 0;
		while (it.hasNext()) {
			String s = it.next();
			if (inLoc == index) {
				return s;
			}
			inLoc++;
		}
		return "";
	}

	@Override
	protected int getLayoutId() {
		return R.layout.fragment_leave_history_report;
	}

	@Override
	protected void initData() {
		types = new LinkedHashMap<String, Integer>();

		listView.setDivider(new ColorDrawable(0));
		// The chart reports the tapped segment's index, or -1, which is taken here as all types.
		archeadids.setOnClickLis(new ICallBack<Integer>() {
			@Override
			public void callBack(Integer integer) {
				if (hasValidData) {
					leaves.clear();
					LogUtils.i("click:" + integer);

					if (integer == -1) {
						leaves.addAll(getLeavesByType(""));
					} else {
						leaves.addAll(getLeavesByType(getCenterTextByIndex(integer)));
					}

					LogUtils.i("leaves size:" + leaves.size());
					commonAdapter.notifyDataSetChanged();
				}
			}
		});

		final String[] filterTime = this.getResources().getStringArray(R.array.report_filter_time);
		ActivityUtils.setSpinnerAdapter(ssr_today, R.array.report_filter_time, new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				PopupWindow pop = (PopupWindow) ssr_today.getTag();
				ssr_today.setText(filterTime[position]);
				// Position 3 becomes code 4, the code that sends no time range.
				currentTime = position + 1;
				// reset runs before the request so the old counts and rows are not shown while the
				// new range loads.
				reset();
				requestData(responseListner);
				pop.dismiss();
			}
		});

		leaves = new ArrayList<Leave>();
		commonAdapter = new CommonAdapter<Leave>(getActivity(), leaves, R.layout.school_oa_leave_report) {

			@Override
			public void convert(ViewHolder cvh, Leave leave) {
				TextView reason = cvh.getView(R.id.slh_leave_time);
				TextView name = cvh.getView(R.id.slh_leave_audit_person);
				TextView times = cvh.getView(R.id.slh_leave_audit_status);

				reason.setText(leave.getReportLeftContent());
				name.setText(leave.getCreateUser());
				times.setText(leave.getLeavecount() + getString(R.string.an));
			}
		};

		// A view can have only one parent, so the header leaves its container before it becomes a
		// list header. It also gets AbsListView layout params, as list children require.
		flhr_container.removeView(ssr_header);
		AbsListView.LayoutParams abs = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
				AbsListView.LayoutParams.WRAP_CONTENT);
		ssr_header.setLayoutParams(abs);
		listView.addHeaderView(ssr_header);

		listView.setAdapter(commonAdapter);
		listView.setDivider(new ColorDrawable(getResources().getColor(R.color.aqua)));
		listView.setSelector(R.drawable.commonlistselector);
		listView.setDividerHeight(0);
		listView.setVerticalScrollBarEnabled(false);
		listView.setCacheColorHint(0);
	}

	@Override
	protected void requestData(BatterLoadResponseListener responseListner) {
		doRequest(responseListner);
	}

	/**
	 * Returns the screen to its loading state; types is cleared before it is handed to the chart,
	 * so the chart draws nothing.
	 */
	private void reset() {
		hasValidData = false;
		leavesBackUp = null;
		types.clear();
		archeadids.setTypeReport(types);
		leaves.clear();
		commonAdapter.notifyDataSetChanged();
		ssr_tv_loading.setVisibility(View.VISIBLE);
		ssr_tv_loading.setText(getString(R.string.loading_p_wait));
	}

	private void doRequest(BatterLoadResponseListener responseListner) {
		final NetInterface netInterface = HTA.getInstance().getNetInterface();

		LogUtils.i("currentTime" + currentTime);
		List<String> times = ReportHelper.getTime(currentTime);
		// Code 4 means no time filter, so the dates from ReportHelper are ignored and empty
		// strings are sent.
		if (currentTime == 4) {
			startTime = "";
			endTime = "";
		} else {
			startTime = times.get(0);
			endTime = times.get(1);
		}

		String schoolId1;
		if (AccountPresenter.getInstance().getMobileUser() != null) {
			schoolId1 = AccountPresenter.getInstance().getMobileUser().getSchoolId();
		} else {
			schoolId1 = "";
		}

		LogUtils.i("startTime:" + startTime);
		LogUtils.i("endTime:" + endTime);

		final String schoolId = schoolId1;

		RequestConfig<List<Leave>> requestConfig = new RequestConfig<List<Leave>>() {

			@Override
			public void callBack(List<Leave> o) {
				// Only a non-empty count list leads on to the person request; otherwise the
				// loading text switches to the no-data message and the list stays empty.
				if (o != null && o.size() > 0) {
					types.clear();
					for (Leave leave : o) {
						// Types with an empty person count are left off the chart; the others must
						// parse as decimal integers.
						if (!TextUtils.isEmpty(leave.getPesoncount())) {
							types.put(leave.getLeaveTypeName(), Integer.valueOf(leave.getPesoncount()));
						}
					}
					archeadids.setTypeReport(types);
					askAllPersons(netInterface, startTime, endTime, schoolId);
				} else {
					ssr_tv_loading.setText(getString(R.string.no_leave_info));
				}
			}
		};
		requestConfig.setTypeToken(new TypeToken<JsonVo<List<Leave>>>() {
		});
		requestConfig.setRequestParem(NetDataParam.findLeaveReports(startTime, endTime, schoolId1));
		netInterface.askResult(requestConfig, responseListner);
	}

	/**
	 * Asks for person rows with an empty type name, meaning all types, for the same range and
	 * school as the counts. A failure shows the load-failed text; an empty result shows the
	 * no-data text and keeps hasValidData false.
	 */
	private void askAllPersons(final NetInterface netInterface, final String startTime, final String endTime,
			final String schoolId) {
		LogUtils.i("askAllPersons......");
		RequestConfig requestConfig = new RequestConfig();
		requestConfig.setRequestParem(NetDataParam.findReportPersonsByType("", startTime, endTime, schoolId));
		requestConfig.setTypeToken(new TypeToken<JsonVo<List<Leave>>>() {
		});
		requestConfig.setErrorAction(new Runnable() {
			@Override
			public void run() {
				ssr_tv_loading.setText(getString(R.string.load_fail));
			}
		});

		netInterface.askResult(requestConfig, new Response.Listener<List<Leave>>() {
			@Override
			public void onResponse(List<Leave> response) {
				if (response != null && response.size() != 0) {
					hasValidData = true;
					// The response list itself becomes the backup, and its contents are copied
					// into leaves, so later filtering of leaves leaves the backup intact.
					leavesBackUp = response;
					leaves.clear();
					ssr_tv_loading.setVisibility(View.GONE);
					leaves.addAll(response);
					commonAdapter.notifyDataSetChanged();
				} else {
					ssr_tv_loading.setText(getString(R.string.no_leave_info));
				}
			}
		});
	}

	/**
	 * Returns the backup itself for an empty name, or else a new list of the rows whose type name
	 * matches exactly. The caller copies either result into leaves, so the backup never becomes
	 * the adapter's list.
	 */
	private List<Leave> getLeavesByType(String typeName) {
		List<Leave> leaves;
		if (TextUtils.isEmpty(typeName)) {
			leaves = leavesBackUp;
		} else {
			leaves = new ArrayList<Leave>();
			for (Leave leave : leavesBackUp) {
				if (typeName.equals(leave.getLeaveTypeName()))
					leaves.add(leave);
			}
		}

		return leaves;
	}
}
