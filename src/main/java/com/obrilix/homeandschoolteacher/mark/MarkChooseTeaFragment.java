/*
 * Shows a list of UserCore entries in a pinned-header list with an index bar, and lets the user
 * pull down to reload it. A pull sets state to 1 and asks the hosting ChooseTeaActivity to fetch
 * again. Results come in through showUserCore, which copies them, rebuilds the adapter data
 * through ConvertData and then closes the refresh indicator through endRefrush. The adapter is
 * created on the first delivery and reused after that, and the chosen entries are read back from
 * it.
 */
package com.obrilix.homeandschoolteacher.mark;

import android.graphics.Color;

import com.obrilix.homeandschoolteacher.R;
import com.obrilix.teapar.entity.UserCore;
import com.lidroid.xutils.util.LogUtils;
import com.ixlalin.batter.base.BatterFragment;
import com.ixlalin.batter.ioc.annotation.ViewInject;
import com.ixlalin.batter.view.listview.listviewfilter.ConvertData;
import com.ixlalin.batter.view.listview.listviewfilter.ListHashMap;
import com.ixlalin.batter.view.listview.listviewfilter.PinnedHeaderListView;
import com.ixlalin.batter.view.pullableview.PullToRefreshLayout;

import java.util.ArrayList;
import java.util.List;

public class MarkChooseTeaFragment extends BatterFragment implements PullToRefreshLayout.OnRefreshListener{

    @ViewInject(R.id.list_view)
    PinnedHeaderListView pinnedHeaderListView;

    @ViewInject(R.id.frc_refresh)
    private PullToRefreshLayout refreshLayout;

    private ChooseTeaAdapter chooseTeaAdapter;

    /**
     * rawUsers keeps the list as delivered, adapterItems is a fresh copy handed to ConvertData,
     * and temp holds the converted rows the adapter shows.
     */
    List<UserCore> rawUsers;
    List<UserCore> adapterItems ;
    List<UserCore> temp;

    /**
     * 0 when idle and 1 while a pull-down refresh is pending; 2 is handled as load-more.
     * endRefrush resets it to 0.
     */
    protected int state;

    @Override
    protected int getLayoutId() {
        return  R.layout.fragment_class_manager;
    }

    @Override
    protected void onCreateViewEnd() {
        super.onCreateViewEnd();

    }

    @Override
    protected void initData() {
        pinnedHeaderListView.setIndexBarBackgroundColor(Color.TRANSPARENT);
        refreshLayout.setOnRefreshListener(this);
        // Only pull-down is enabled, so onLoadMore stays empty and nothing in this class sets
        // state to 2.
        refreshLayout.disablePullUp();
        pinnedHeaderListView.setIndexBarVisibility(true);
    }


    /**
     * The host activity must be a ChooseTeaActivity, or the cast throws ClassCastException.
     */
    protected void pullData() {
        ((ChooseTeaActivity)getActivity()).regetTea();
    }

    private void onGetData(){
        ListHashMap<String, Integer> map = new ListHashMap<>();
        temp = ConvertData.convert(adapterItems, map, UserCore.class);
        // The first result creates the adapter and registers it as click listener. Later results
        // replace its list and index map in place, so the same adapter instance stays attached.
        if (chooseTeaAdapter == null) {
            chooseTeaAdapter = new ChooseTeaAdapter(temp, getActivity(), map);
            pinnedHeaderListView.setAdapter(chooseTeaAdapter);
            pinnedHeaderListView.setOnItemClickListener(chooseTeaAdapter);
        } else {
            chooseTeaAdapter.getList().clear();
            chooseTeaAdapter.getList().addAll(temp);
            chooseTeaAdapter.getValidIndexLetters().clear();
            chooseTeaAdapter.getValidIndexLetters().putAll(map);
            chooseTeaAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Passes 0 to the layout when data is true and 1 when it is false. With state 0 nothing is
     * called, so a delivery not started by a pull leaves the layout untouched.
     */
    public void endRefrush(PullToRefreshLayout frc_refresh, boolean data) {
        if (state == 1) {
            frc_refresh.refreshFinish(data ? 0 : 1);
            state = 0;
        } else if (state == 2) {
            state = 0;
            frc_refresh.loadmoreFinish(data ? 0 : 1);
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

    public boolean hasChoose(){
        // Needs the adapter, which exists only after showUserCore has delivered a non-null list
        // once.
        return chooseTeaAdapter.getChooseUc().size() > 0 ;
    }

    public List<UserCore> getChooseCores() {
        return  chooseTeaAdapter.getChooseUc();
    }

    public void showUserCore(List<UserCore> response) {
        // A null response counts as failure and leaves the previous list on screen.
        if (response != null) {
            rawUsers = response;
            LogUtils.i("rawUsers size:" + rawUsers.size());
            adapterItems = new ArrayList<>();
            adapterItems.addAll(response);
            onGetData();
            endRefrush(refreshLayout, true);
        }else {
            endRefrush(refreshLayout, false);
        }
    }
}
