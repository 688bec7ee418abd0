/*
 * Shows the teacher evaluation results for one record in a pinned-header list with
 * pull-to-refresh. initData reads recordId and userType from the host intent and loads the first
 * page. Each reply is grouped by ConvertData into sections and index letters. The adapter is
 * created on the first load and refilled in place after that. The state field records whether a
 * refresh is running, so endRefrush only ends a refresh the user started.
 */
package com.obrilix.homeandschoolteacher.classmanager;

import android.widget.TextView;

import com.obrilix.homeandschoolteacher.HTA;
import com.obrilix.homeandschoolteacher.R;
import com.obrilix.homeandschoolteacher.util.NetDataParam;
import com.obrilix.homeandschoolteacher.activity.BaseActivity;
import com.obrilix.homeandschoolteacher.bean.MobileVoteAnswer;
import com.obrilix.teapar.entity.PageVo;
import com.google.gson.reflect.TypeToken;
import com.ixlalin.batter.base.BatterFragment;
import com.ixlalin.batter.ioc.annotation.ViewInject;
import com.ixlalin.batter.net.NetInterface;
import com.ixlalin.batter.net.RequestConfig;
import com.ixlalin.batter.view.listview.listviewfilter.ConvertData;
import com.ixlalin.batter.view.listview.listviewfilter.ListHashMap;
import com.ixlalin.batter.view.listview.listviewfilter.PinnedHeaderListView;
import com.ixlalin.batter.view.pullableview.PullToRefreshLayout;
import com.ixlalin.batter.volley.JsonVo;
import com.ixlalin.batter.volley.Response;

import java.util.ArrayList;
import java.util.List;

public class ViewTeacherEvaluateFragment extends BatterFragment implements PullToRefreshLayout.OnRefreshListener {
	public static int FRAMNUM = 0;
	@ViewInject(R.id.list_view)
	PinnedHeaderListView pinnedHeaderListView;
	List<MobileVoteAnswer> rawUsers;
	List<MobileVoteAnswer> adapterItems;
	@ViewInject(R.id.tvchilde)
	TextView tvchilde;
	@ViewInject(R.id.frc_refresh)
	private PullToRefreshLayout refreshLayout;
	private ViewTeacherEvaluateAdapter evaAdapter;
	/**
	 * 0 means idle, 1 means a pull-down refresh and 2 means a load-more; onRefresh sets 1 before
	 * reloading.
	 */
	protected int state;
	String recordId;
	String userType;

	@Override
	protected int getLayoutId() {
		return R.layout.fragment_class_manager;
	}

	@Override
	protected void onCreateViewEnd() {
		super.onCreateViewEnd();
	}

	@Override
	protected void initData() {
		pinnedHeaderListView.setIndexBarBackgroundColor(0);
		refreshLayout.setOnRefreshListener(this);
		// Pull-up is turned off and the index bar hidden, so only pull-down refresh is offered.
		refreshLayout.disablePullUp();
		pinnedHeaderListView.setIndexBarVisibility(false);
		recordId = getActivity().getIntent().getStringExtra("recordId");
		userType = getActivity().getIntent().getStringExtra("userType");
		pullData();
	}

	//获取学生教师评价结果
	protected void pullData() {
		NetInterface netInterface = HTA.getInstance().getNetInterface();
		RequestConfig rc = new RequestConfig<JsonVo<PageVo<MobileVoteAnswer>>>();
		// Always asks for page "1", so a refresh reloads the first page only.
		rc.setRequestParem(NetDataParam.getAppraiseList(recordId, String.valueOf(1), userType, true));
		rc.setTypeToken(new TypeToken<JsonVo<PageVo<MobileVoteAnswer>>>() {
		});
		if (getActivity() != null) {
			// Registers the request with the host when it is a BaseActivity.
			if (getActivity() instanceof BaseActivity) {
				BaseActivity baseActivity = (BaseActivity) getActivity();
				baseActivity.addRCTag(rc);
			}

		}
		netInterface.askResult(getActivity(), rc, new Response.Listener<PageVo<MobileVoteAnswer>>() {
			@Override
			public void onResponse(PageVo<MobileVoteAnswer> response) {
				// A null reply or list keeps the old data, but endRefrush still runs so a pending
				// refresh stops.
				if (response != null && response.getList() != null) {
					rawUsers = response.getList();
					adapterItems = new ArrayList<MobileVoteAnswer>();
					adapterItems.addAll(response.getList());
					onGetData();
				}

				endRefrush(refreshLayout, true);
			}
		});
	}

	private void onGetData() {
		ListHashMap<String, Integer> validIndexLetters = new ListHashMap<String, Integer>();
		// ConvertData fills validIndexLetters and returns the sectioned list the adapter displays.
		List<MobileVoteAnswer> temp = ConvertData.convert(adapterItems,
				validIndexLetters, MobileVoteAnswer.class);
		if (evaAdapter == null) {
			evaAdapter = new ViewTeacherEvaluateAdapter(temp, getActivity(),
					validIndexLetters);
			pinnedHeaderListView.setAdapter(evaAdapter);
		} else {
			// Later loads replace the adapter's list and index letters in place, then notify it.
			evaAdapter.getList().clear();
			evaAdapter.getList().addAll(temp);
			evaAdapter.getValidIndexLetters().clear();
			evaAdapter.getValidIndexLetters().putAll(validIndexLetters);
			evaAdapter.notifyDataSetChanged();
		}
	}

	// state=1下拉刷新，state=2上拉加载；ok=true 表示成功
	public void endRefrush(PullToRefreshLayout refreshLayout, boolean ok) {
		// Example: after a pull-down refresh with ok true, refreshFinish(0) runs and state goes
		// back to 0; the first load has state 0, so nothing is finished.
		if (state == 1) {
			refreshLayout.refreshFinish(ok ? 0 : 1);
			state = 0;
		} else if (state == 2) {
			state = 0;
			refreshLayout.loadmoreFinish(!ok ? 1 : 0);
		}
	}

	@Override
	public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
		state = 1;
		pullData();
	}

	@Override
	public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {

	}
}
