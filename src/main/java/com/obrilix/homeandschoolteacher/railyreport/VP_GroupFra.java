/*
 * Shows one class's daily appraisal scores for a date as two expandable groups, course items and
 * behaviour items, and opens a group detail screen when a child row is tapped. onCreateViewEnd
 * builds the views once, installs the adapter from getExpAdapter and starts a refresh. onRefresh
 * then calls requestData, whose response goes through dealData into the two lists the adapter was
 * built on, and requestEnd closes the pull indicator. Changing the class or date replaces the
 * stored value and refreshes again.
 */
package com.obrilix.homeandschoolteacher.railyreport;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.obrilix.homeandschoolteacher.HTA;
import com.obrilix.homeandschoolteacher.OnChangeClass;
import com.obrilix.homeandschoolteacher.R;
import com.obrilix.homeandschoolteacher.bean.MobileAppraise;
import com.obrilix.homeandschoolteacher.util.NetDataParam;
import com.obrilix.homeandschoolteacher.common.RuntimeData;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.util.LogUtils;
import com.ixlalin.batter.base.BatterFragment;
import com.ixlalin.batter.net.NetInterface;
import com.ixlalin.batter.net.RequestConfig;
import com.ixlalin.batter.view.pullableview.PullToRefreshLayout;
import com.ixlalin.batter.volley.JsonVo;
import com.ixlalin.batter.volley.Response;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class VP_GroupFra<T> extends BatterFragment implements OnChangeClass<String>,
		PullToRefreshLayout.OnRefreshListener, ReportDailyDetailFragment.OnChangeTime {
	protected PullToRefreshLayout frc_refresh;
	private ExpandableListView list_view;
	private LinearLayout apl_extra_view;
	private String classId, date;
	protected VP_GroupAdapter commonAdapter;
	private ArrayList<MobileAppraise> behaviourList,courseList;

	@Override
	protected void onCreateViewEnd() {
		super.onCreateViewEnd();
		LogUtils.i("onCreateViewEnd...");

		// The class id and date are reread from the host activity on every call, while the view
		// setup below runs only on the first pass, so this fragment must live inside
		// ReportDailyDetailActivity.
		classId = ((ReportDailyDetailActivity) getActivity()).getClassId();
		date = ((ReportDailyDetailActivity) getActivity()).getCurDate();
		LogUtils.i("classId:" + classId);
		// A null frc_refresh marks the first build; later calls on the cached view skip inflation,
		// listener setup and the initial refresh.
		if (frc_refresh == null) {

			frc_refresh = (PullToRefreshLayout) cacheView
					.findViewById(R.id.frc_refresh);
			inflater.inflate(R.layout.common_exp_listview, frc_refresh);
			frc_refresh.disablePullUp();

			list_view = (ExpandableListView) cacheView
					.findViewById(R.id.expandableListView);

			apl_extra_view = (LinearLayout) cacheView
					.findViewById(R.id.apl_extra_view);
			View extraHeaderView = getExtraHeaderView();
			if (extraHeaderView != null) {
				apl_extra_view.setVisibility(View.VISIBLE);
				apl_extra_view.addView(extraHeaderView);
			}
			// The optional title header is added before setAdapter runs.
			decorateListView(list_view);
			frc_refresh.setOnRefreshListener(this);
			commonAdapter = getExpAdapter();
			list_view.setAdapter(commonAdapter);

			list_view.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {

				@Override
				public boolean onChildClick(ExpandableListView parent,
						View v, int groupPosition, int childPosition, long id) {
					// Returning true after the toast marks the click as handled; a started detail
					// screen and a null child both fall through to false.
					MobileAppraise gb = commonAdapter.getChild(groupPosition, childPosition);
					if (gb != null && getActivity()!=null) {
						
						if (TextUtils.isEmpty(gb.getAppraiseGroupId())) {
							toast("groupId null");
							return true;
						}else{
							Intent intent = new Intent(getActivity(),GroupDetailActivity.class);
							intent.putExtra("INIT_CLASSID",classId);
							intent.putExtra("INIT_DATE",date);
							intent.putExtra("EK_GROUPID", gb.getAppraiseGroupId());
							intent.putExtra("EK_GROUPNAME", gb.getAppraiseGroupName());
							intent.putExtra("EK_GROUPPOINT", gb.getRefSum());
							// attribute type is 1-based: group 0 -> 1, group 1 -> 2
							intent.putExtra("EK_attributeType",String.valueOf(groupPosition+1));
							intent.putExtra("TITLE_KEY", ((ReportDailyDetailActivity)getActivity()).getToolbarText());
							intent.putExtra("REFRESH_TOKEN", getToken());
							startActivity(intent);
						}
					}
					return false;
				}

			});

			frc_refresh.refrush();
		}

	}

	@Override
	public void onResume() {
		super.onResume();
		// The cache entry for uid is removed as it is checked, and uid is cleared, so one flag
		// causes at most one reload.
		if (uid != null
				&& RuntimeData.getInstance().containsCacheObjAndRemove(uid)) {
			LogUtils.i("able refrush......");
			uid = null;
			if (frc_refresh != null) {
				frc_refresh.refrush();
			}
		}
	}

	protected void decorateListView(ListView list_view) {
		
		
		TextView textView = ((ReportDailyDetailActivity) getActivity())
				.getCommonTitleTv(this);
		if (textView != null) {
			list_view.addHeaderView(textView);
		}
	}

	/**
	 * The group order here is what the click handler relies on: position 0 is course and position
	 * 1 is behaviour, matching attributeType 1 and 2 in dealData.
	 */
	public VP_GroupAdapter getExpAdapter() {
		List<ExpGroup> groups = new ArrayList<ExpGroup>();
		Map<ExpGroupI, List<MobileAppraise>> map = new HashMap<ExpGroupI, List<MobileAppraise>>();
		
		ExpGroup group = new ExpGroup(getString(R.string.course_show));
		groups.add(group);
		courseList = new ArrayList<MobileAppraise>();
		// The map passed to the adapter holds these same list objects, so dealData can refill them
		// in place and only needs notifyDataSetChanged.
		map.put(group, courseList);
		
		 group = new ExpGroup(getString(R.string.behaviour_standard));
		groups.add(group);
		behaviourList = new ArrayList<MobileAppraise>();
		map.put(group, behaviourList);

		 VP_GroupAdapter VPGroupAdapter = new VP_GroupAdapter(groups,
				map, getActivity());
		return VPGroupAdapter;
	}

	public View getExtraHeaderView() {
		return null;
	}

	/**
	 * 结束反馈
	 * 
	 */
	protected void requestEnd(final boolean success) {
		if (frc_refresh != null) {
			// refreshFinish is posted to the layout's queue, so it runs on the UI thread whichever
			// thread the network callback uses. It receives 0 on success and 1 on failure.
			frc_refresh.post(new Runnable() {
				@Override
				public void run() {
					frc_refresh.refreshFinish(success ? 0 : 1);
				}
			});
		}
	}

	@Override
	protected int getLayoutId() {
		return R.layout.common_pullrefresh_explistview;
	}

	@Override
	public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
		requestData();
	}

	@Override
	public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
	}

	public boolean usePageVo() {
		return false;
	}

	/**
	 * 获取后台数据，列表自动填充
	 */
	protected void requestData() {
		LogUtils.i("requestData...");
		NetInterface netInterface = HTA.getInstance().getNetInterface();
		RequestConfig rc = new RequestConfig();
		// The trailing 2 selects the group-level report; VP_StudentFra sends 1 for the per-student
		// one.
		rc.setRequestParem(NetDataParam.getClassAppraiseDetail( classId, date ,2));
		rc.setTypeToken(new TypeToken<JsonVo<List<MobileAppraise>>>() {
		});

		rc.setErrorAction(new Runnable() {

			@Override
			public void run() {
				requestEnd(false);
			}
		});

		netInterface.askResult(rc, new Response.Listener<List<MobileAppraise>>() {

			@Override
			public void onResponse(List<MobileAppraise> data) {
				dealData(data);
			}

		});

	}

	/*
	 * 分类显示
	 */
	private void dealData(List<MobileAppraise> data) {
		// Both lists are cleared before refilling, so a null or empty response leaves both groups
		// empty. Entries whose type is neither 1 nor 2 are dropped; for example, types 1, 2 and 3
		// give one course entry's items and one behaviour entry's items.
		requestEnd(true);
		courseList.clear();
		behaviourList.clear();
		if (data != null && data.size()>0) {
			for (MobileAppraise ma : data) {
				if (ma.getAttributeType()==1) {
					//课程点评
					courseList.addAll(ma.getRefAppraiseList());
				}else if (ma.getAttributeType()==2) {
					behaviourList.addAll(ma.getRefAppraiseList());
				}
			}
		}
		commonAdapter.notifyDataSetChanged();
	}


	@Override
	public void onTime(String time) {
		// The date is stored and the data refreshed even when the new value equals the old one.
		date = time;
		if (frc_refresh != null) {
			frc_refresh.refrush();
		}
	}

	@Override
	public void onChangeClass(String currentHcs) {
		// Unlike onTime, a reload happens only when the class id actually changes.
		if (!currentHcs.equals(classId)) {
			classId = currentHcs;
			if (frc_refresh != null) {
				frc_refresh.refrush();
			}
		}
	}

}
