/*
 * Shows one class's students in a pinned-header list with an index bar and reloads it from the
 * server by pull-to-refresh. initData wires the swipe/touch listener, reads classId from the
 * arguments and calls refrush on the layout, whose refresh listener is this fragment. onRefresh
 * sets state to 1 and pullData sends the request. The reply goes through onGetData, where
 * ConvertData produces temp and a letter map for the adapter, and endRefrush then closes the
 * refresh according to state. A tapped row is cached in RuntimeData before StudentDetail2Activity
 * starts, and onResume redraws the list when a refresh_head_pic flag is present.
 */
package com.obrilix.homeandschoolteacher.classmanager;

import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;

import com.obrilix.homeandschoolteacher.HTA;
import com.obrilix.homeandschoolteacher.OnChangeClass;
import com.obrilix.homeandschoolteacher.R;
import com.obrilix.homeandschoolteacher.adapter.ClassManagerAdapter;
import com.obrilix.homeandschoolteacher.util.NetDataParam;
import com.obrilix.homeandschoolteacher.view.PriceListSwipeDismissListViewTouchListener;
import com.obrilix.homeandschoolteacher.activity.BaseActivity;
import com.obrilix.homeandschoolteacher.bean.Student;
import com.obrilix.homeandschoolteacher.bean.HistoryCoursesShow;
import com.obrilix.homeandschoolteacher.common.RuntimeData;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.util.LogUtils;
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

public class ClassStudentListFragment extends BatterFragment implements
        PullToRefreshLayout.OnRefreshListener,OnChangeClass<HistoryCoursesShow>
{
    @ViewInject(R.id.list_view)
    PinnedHeaderListView                  pinnedHeaderListView;
    /**
     * rawUsers keeps the last server list, adapterItems a copy fed to ConvertData, and temp the
     * converted list on screen; tap positions index into temp, so it must hold the same rows in
     * the same order as the adapter's list.
     */
    List<Student> rawUsers,adapterItems,temp;

    @ViewInject(R.id.frc_refresh)
    private PullToRefreshLayout refreshLayout;
    /**
     * Set to 1 only by onRefresh and back to 0 by endRefrush; nothing here sets 2.
     */
    protected int state;
    private ClassManagerAdapter mClassManagerAdapter;
    private PriceListSwipeDismissListViewTouchListener priLisSwipeListener;
    private String classId, className = "";
    /**
     * Last tapped student, kept so onResume can log its avatar after the detail screen returns.
     */
    Student clickStudent;

    @Override
    protected int getLayoutId()
    {
        return R.layout.fragment_class_manager;
    }
    @Override
    protected void onCreateViewEnd()
    {
        super.onCreateViewEnd();
    }

    @Override
    protected void initData()
    {
        pinnedHeaderListView.setIndexBarBackgroundColor(Color.TRANSPARENT);// 背景色透明
        refreshLayout.setOnRefreshListener(this);
        //disable pullUp func
        refreshLayout.disablePullUp();

        pinnedHeaderListView.setIndexBarVisibility(true);
        // Swipe distance for the row listener, taken in pixels from the q320 dimension.
        int dis = (int) getResources().getDimension(R.dimen.q320);
        // The open/close callbacks are all empty; the listener is used for its swipe handling and
        // the tap-position callback set below.
        priLisSwipeListener = new PriceListSwipeDismissListViewTouchListener(
                pinnedHeaderListView, dis,
                new PriceListSwipeDismissListViewTouchListener.OnOpenCallback() {

                    @Override
                    public void hasOpened() {
                    }

                    @Override
                    public void hasClosed() {
                    }

                    @Override
                    public void onMoving() {
                    }

                    @Override
                    public void onListViewScrollEnd() {

                    }

                    @Override
                    public void onListViewScroll() {
                    }
                });
        priLisSwipeListener.setOnClickPosition(new PriceListSwipeDismissListViewTouchListener.OnClickPosition() {
                    @Override
                    public void clickPosition(int position) {
                        // Header rows are filtered out by isItemClickable; position then indexes
                        // temp directly.
                        if (mClassManagerAdapter.isItemClickable(position)){
                            clickStudent = temp.get(position);
                            LogUtils.i("clickStudent:"+clickStudent.getUserNickName());
                            // The detail activity receives the student through RuntimeData under
                            // "STUDENT_KEY" rather than intent extras, so the cache must be filled
                            // before startActivity.
                            RuntimeData.getInstance().cachObj("STUDENT_KEY", clickStudent);
                            Intent intent = new Intent(getActivity(), StudentDetail2Activity.class);
                            startActivity(intent);
                        }
                    }
        });
        // Touch and scroll events both go to the one listener; makeScrollListener supplies its
        // scroll side.
        pinnedHeaderListView.setOnTouchListener(priLisSwipeListener);
        pinnedHeaderListView.setOnScrollListener(priLisSwipeListener.makeScrollListener());
        // getArguments must be non-null here, or reading classId throws.
        classId = getArguments().getString("classId");
        className = getArguments().getString("className");

        // With no classId only a toast shows and no load starts; a later onChangeClass with a
        // non-null id can still start one.
        if (TextUtils.isEmpty(classId)) {
            toast(getString(R.string.class_id_null));
        } else
            refreshLayout.refrush();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Before the first load there is no adapter and nothing to redraw; when the
        // refresh_head_pic flag is found, only notifyDataSetChanged runs, redrawing current rows
        // without a new request.
        if (mClassManagerAdapter!=null) {
            boolean needRefresh = RuntimeData.getInstance().containsCacheObjAndRemove(CM_C.refresh_head_pic);
            LogUtils.i("needRefresh-->" + needRefresh);
            if (clickStudent!=null)
                LogUtils.i("needRefresh-->" + clickStudent.getUserAvatar());

            if (needRefresh) {
                LogUtils.i("start refresh...");
                mClassManagerAdapter.notifyDataSetChanged();
            }
        }
    }

    protected void pullData() {
        NetInterface netInterface = HTA.getInstance().getNetInterface();

        // The parent must be a ClassManagerNFragment or the cast throws; its current class, when
        // set, overrides classId, so the parent's selection wins over the arguments.
        if (((ClassManagerNFragment)getParentFragment()).getCurrentHCS()!=null)
            classId = ((ClassManagerNFragment)getParentFragment()).getCurrentHCS().getClassId();

        // The Runnable in the config calls endRefrush with success false, so that path reports
        // finish code 1.
        RequestConfig<JsonVo<List<Student>>> requestConfig = new RequestConfig<JsonVo<List<Student>>>(
                true, "", new Runnable() {
            @Override
            public void run() {
                endRefrush(refreshLayout, false);
            }
        }, NetDataParam.getAllStudent(classId),
                new TypeToken<JsonVo<List<Student>>>() {
                });
        requestConfig.setShowProgressBar(false);

        // The config is registered with the host through addRCTag only when the host is a
        // BaseActivity.
        if (getActivity() != null && getActivity() instanceof BaseActivity) {
            BaseActivity baseActivity = (BaseActivity) getActivity();
            baseActivity.addRCTag(requestConfig);
        }
        netInterface.askResult(getActivity(), requestConfig,
                new Response.Listener<List<Student>>() {
                    @Override
                    public void onResponse(List<Student> response) {
                        // With no activity the fragment is detached, so a late reply touches no
                        // views; a null list keeps the old rows but still ends the refresh as
                        // successful.
                        if (getActivity() != null) {
                            if (response != null) {
                                rawUsers = response;
                                LogUtils.i("rawUsers size:" + rawUsers.size());
                                // adapterItems is a new list, so ConvertData works on its own copy
                                // rather than on the response.
                                adapterItems = new ArrayList<>();
                                adapterItems.addAll(response);
                                onGetData();
                            }
                            endRefrush(refreshLayout, true);
                        }
                    }
                });
    }

    private void onGetData() {
        // ConvertData.convert fills map for the index bar and returns the display list kept in
        // temp.
        ListHashMap<String, Integer> map = new ListHashMap<String, Integer>();
        temp = ConvertData.convert(adapterItems, map, Student.class);
        // The first load builds the adapter; later loads reuse it, replacing its list and index
        // map in place, so notifyDataSetChanged is enough.
        if (mClassManagerAdapter == null) {
            mClassManagerAdapter = new ClassManagerAdapter(temp, getActivity(), map);
            mClassManagerAdapter.setSwipLis(priLisSwipeListener);
            mClassManagerAdapter.setFragmentManager(getFragmentManager());
            pinnedHeaderListView.setAdapter(mClassManagerAdapter);
        } else {
            mClassManagerAdapter.getList().clear();
            mClassManagerAdapter.getList().addAll(temp);
            mClassManagerAdapter.getValidIndexLetters().clear();
            mClassManagerAdapter.getValidIndexLetters().putAll(map);
            mClassManagerAdapter.notifyDataSetChanged();
        }
    }
    // state: 1 = refreshing, 2 = loading more, 0 = idle; finish code: 0 = succeeded, 1 = failed
    public void endRefrush(PullToRefreshLayout refreshLayout, boolean success) {
        // Example: after a pull state is 1, a successful reply calls refreshFinish(0) and sets
        // state to 0, and any further endRefrush call then does nothing.
        if (state == 1) {
            refreshLayout.refreshFinish(success ? 0
                    : 1);
            state = 0;
        } else if (state == 2) {
            state = 0;
            refreshLayout.loadmoreFinish(success ? 0
                    : 1);
        }
    }
    @Override
    public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
        // state must be set before pullData so the eventual endRefrush knows to call
        // refreshFinish.
        state = 1;
        pullData();
    }

    @Override
    public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {

    }

    @Override
    public void onChangeClass(HistoryCoursesShow currentHcs) {
        // Only a non-null id different from the current one reloads; picking the same class again
        // does nothing.
        if (currentHcs != null&&currentHcs.getClassId()!=null&&!currentHcs.getClassId().equals(classId)) {
            classId = currentHcs.getClassId();
            refreshLayout.refrush();
        }
    }
}
