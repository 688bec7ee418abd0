/*
 * Loads the students of one class and shows them in a pinned-header list where the teacher can
 * select students. The class id and any preselected ids come from the fragment arguments.
 * onCreateViewEnd wires the refresh layout and starts a refresh, requestData fetches the students,
 * and showViewByData builds a fresh adapter, applies the preselection and fills it through doWork.
 * Callers read the choice with getSelectStudent and can select everyone with selectAll; before
 * data arrives these return an empty set or do nothing.
 */
package com.obrilix.homeandschoolteacher.fragment;

import android.graphics.Color;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obrilix.homeandschoolteacher.ICallBack;
import com.obrilix.homeandschoolteacher.HTA;
import com.obrilix.homeandschoolteacher.R;
import com.obrilix.homeandschoolteacher.adapter.SelectClassStudentAdapter;
import com.obrilix.homeandschoolteacher.util.NetDataParam;
import com.obrilix.teapar.CloudConst;
import com.obrilix.homeandschoolteacher.bean.Student;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.util.LogUtils;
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
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class SelectClassStudentFragment extends PageLoadingFragment {

    /**
     * Read from the "CLASS_ID" argument; it stays null when no arguments are given and is passed
     * as is to the student request.
     */
    private String CLASS_ID;
    @ViewInject(R.id.toolbar)
    private Toolbar toolbar;
    @ViewInject(R.id.list_view)
    PinnedHeaderListView pinnedHeaderListView;

    @ViewInject(R.id.frc_refresh)
    PullToRefreshLayout refreshLayout;

    SelectClassStudentAdapter resourcesUserAdapter;

    List<Student> rawUsers;
    /**
     * A copy of the response list that is handed to doWork, so rawUsers keeps the list exactly as
     * received.
     */
    List<Student> adapterItems;
    /**
     * Selection-count callback; it reaches only adapters created after it is set, because
     * showViewByData passes it at construction.
     */
    private ICallBack selecNum;

    @Override
    protected void onCreateViewEnd() {
        super.onCreateViewEnd();

        if (getArguments() != null) {
            CLASS_ID = getArguments().getString("CLASS_ID");
            LogUtils.i("CLASS_ID:" + CLASS_ID);
        }

        // Gives the PageLoadingFragment base class this layout so that requestEnd can stop its
        // refresh.
        super.refreshLayout = refreshLayout;
        refreshLayout.setOnRefreshListener(this);
        // Both pull gestures are off, so the refrush call below is the only refresh this fragment
        // starts itself.
        refreshLayout.disablePullUp();
        refreshLayout.disablePullDown();
        refreshLayout.refrush();

        // The shared layout's toolbar and the row holding tvchilde are hidden here.
        toolbar.setVisibility(View.GONE);
        LinearLayout p = (LinearLayout) tvchilde.getParent();
        p.setVisibility(View.GONE);
    }
    public Set<Student> getSelectStudent() {
        // Before the first successful load this returns a new empty set on every call.
        return resourcesUserAdapter==null ?  new HashSet<Student>():
                resourcesUserAdapter.getSelectStu();
    }

    @ViewInject(R.id.tvchilde)
    TextView tvchilde;
    @Override
    protected int getLayoutId() {
        return R.layout.activity_main_attendance;
    }

    @Override
    public void requestData() {
        NetInterface netInterface = HTA.getInstance().getNetInterface();
        RequestConfig<JsonVo<List<Student>>> requestConfig =
                new RequestConfig<JsonVo<List<Student>>>(true, "", new Runnable() {
                    @Override
                    public void run() {
                        // Any request failure ends the refresh with a failure flag and leaves the
                        // list as it was.
                        requestEnd(false);
                    }
                }, NetDataParam.getAllStudent(CLASS_ID),
                        new TypeToken<JsonVo<List<Student>>>() {
                        });
        netInterface.askResult(requestConfig,
                new Response.Listener<List<Student>>() {
                    @Override
                    public void onResponse(List<Student> response) {

                        // The refresh is ended before the null check, so a null body stops loading
                        // but leaves the list unchanged.
                        requestEnd(true);
                        if (response != null) {
                            rawUsers = response;
                            adapterItems = new ArrayList<Student>();
                            LogUtils.i("response size;" + response.size());
                            adapterItems.addAll(response);
                            showViewByData();
                        }
                    }
                });
    }

    public void setSelecNum(ICallBack selecNum) {
        this.selecNum = selecNum;
    }

    protected void showViewByData() {
        // Skipped when detached, since the adapter needs the activity as its context.
        if (getActivity() != null) {
            pinnedHeaderListView
                    .setIndexBarBackgroundColor(Color.TRANSPARENT);
            pinnedHeaderListView
                    .setIndexBarVisibility(false);

            ListHashMap<String, Integer> validIndexLetters = new ListHashMap<String, Integer>();
            // A new adapter is built on every successful load, so the previous adapter's selection
            // is not carried over.
            resourcesUserAdapter = new SelectClassStudentAdapter(adapterItems, getActivity(), validIndexLetters);

            // "SELECT_STU_IDS" holds a JSON array of id strings that is parsed with Gson and
            // marked as selected.
            if (getArguments().containsKey("SELECT_STU_IDS")) {
                List<String> SELECT_STU_IDS = CloudConst.getGson().fromJson(getArguments().getString("SELECT_STU_IDS")
                        ,new TypeToken<List<String>>(){}.getType());
                resourcesUserAdapter.addSelectStudent(SELECT_STU_IDS);
            }

            resourcesUserAdapter.setSelectNum(selecNum);
            // The adapter is filled by doWork before being attached to the list.
            doWork(adapterItems);

            pinnedHeaderListView.setAdapter(resourcesUserAdapter);
        }
    }

    public void selectAll(){
        if (resourcesUserAdapter != null) {
            resourcesUserAdapter.selectAll();
        }
    }

    /**
     * 将数组中的数据通过转换和分类放入adapter中list和validIndexLetters中
     *
     * @param list 在数组中的数据
     */
    private void doWork(List<Student> list) {
        // A null list is treated as empty, so the adapter is cleared rather than left with stale
        // rows.
        if (list == null) {
            list = new ArrayList<Student>();
        }
        ListHashMap<String, Integer> validIndexLetters = new ListHashMap<String, Integer>();
        //将list集合数据转换为首字母的集合
        List<Student> temp = ConvertData.convert(list, validIndexLetters,
                Student.class);
        // Clearing before adding makes each call replace the rows, and the index letters from this
        // conversion replace the empty map given at construction.
        resourcesUserAdapter.getList().clear();
        resourcesUserAdapter.getValidIndexLetters().clear();
        resourcesUserAdapter.getValidIndexLetters().putAll(validIndexLetters);
        resourcesUserAdapter.getList().addAll(temp);
        resourcesUserAdapter.notifyDataSetChanged();
    }

}
