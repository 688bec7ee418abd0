/*
 * Shows the teacher's leave-request history as an expandable list loaded page by page through
 * pull-to-refresh. initData wires the list, adapter and refresh layout, hands the layout to
 * PageLoadingFragment and triggers a refresh. requestData asks the server for the next page and,
 * depending on the inherited state, replaces or extends the adapter's list. currentPage advances
 * only when a non-empty page arrives.
 */
package com.obrilix.homeandschoolteacher.fragment;

import android.graphics.drawable.ColorDrawable;
import android.widget.ExpandableListView;

import com.obrilix.homeandschoolteacher.HTA;
import com.obrilix.homeandschoolteacher.R;
import com.obrilix.homeandschoolteacher.adapter.OALeaveHistoryAdapter;
import com.obrilix.homeandschoolteacher.bean.Leave;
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
 * 请假历史
 */
public class OALeaveHistoryFragment extends PageLoadingFragment {
    @ViewInject(R.id.flh_refresh)
    PullToRefreshLayout refreshLayout;
    @ViewInject(R.id.flh_elv)
    ExpandableListView listView;
    private OALeaveHistoryAdapter leaveHistoryAdapter;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_leave_history;
    }

    @Override
    protected void initData() {
        // Shares the injected layout with the base class through its field of the same name.
        super.refreshLayout = refreshLayout;
        refreshLayout.setOnRefreshListener(this);
        listView.setDivider(new ColorDrawable(0));
        leaveHistoryAdapter = new OALeaveHistoryAdapter(new ArrayList<Leave>(), getActivity());
        listView.setAdapter(leaveHistoryAdapter);
        // This divider replaces the transparent one set above, and the zero divider height set
        // next leaves it undrawn.
        listView.setDivider(new ColorDrawable(getResources().getColor(R.color.aqua)));
        listView.setSelector(R.drawable.commonlistselector);
        listView.setDividerHeight(0);
        listView.setVerticalScrollBarEnabled(false);
        listView.setCacheColorHint(0);
        listView.setGroupIndicator(null);
        refreshLayout.refrush();
    }

    @Override
    protected void requestData() {

        NetInterface netInterface = HTA.getInstance().getNetInterface();
        RequestConfig<JsonVo<List<Leave>>> requestConfig = new RequestConfig<JsonVo<List<Leave>>>();
        LogUtils.i("currentPage:"+currentPage);
        // Requests page currentPage + 1; currentPage counts pages already loaded, so after two
        // successful loads the request asks for page 3.
        requestConfig.setRequestParem(NetDataParam.getLeaves(String.valueOf(currentPage + 1)));
        requestConfig.setTypeToken(new TypeToken<JsonVo<List<Leave>>>() {
        });
        requestConfig.setErrorAction(new Runnable() {
            @Override
            public void run() {
                requestEnd(false);
            }
        });
        netInterface.askResult(requestConfig, new Response.Listener<List<Leave>>() {
            @Override
            public void onResponse(List<Leave> leaves) {
                requestEnd(true);
                // A null or empty page only shows a toast, leaving currentPage and the list
                // unchanged, so the next request asks for the same page.
                if (leaves == null || leaves.size() == 0) {
                    toast(getString(R.string.no_more));
                } else {
                    currentPage++;
                    // A state of 0 or 1 replaces the list and 2 appends; any other state adds
                    // nothing but still notifies the adapter.
                    if (state <= 1) {
                        leaveHistoryAdapter.getLeaves().clear();
                        leaveHistoryAdapter.getLeaves().addAll(leaves);
                    } else if (state == 2) {
                        leaveHistoryAdapter.getLeaves().addAll(leaves);
                    }
                    leaveHistoryAdapter.notifyDataSetChanged();
                    // Scrolls to the first group of the new batch: with 20 groups after appending
                    // 10 the position is 10, and after a replace it is 0.
                    listView.setSelection(leaveHistoryAdapter.getGroupCount() - leaves.size());

                }
            }
        });
    }
}
