/*
 * Shows a class's appraisal cards for one date in two expandable groups, course performance and
 * behaviour. onCreateViewEnd builds the views once and starts a refresh. onRefresh calls
 * requestData, and its response goes to dealData, which splits the records by attribute type into
 * courseList and behaviourList. These are the same list objects the adapter holds, so refilling
 * them and notifying is enough to update the screen. Changes of date or class reload the data, and
 * tapping a card opens EvaItemDetailActivity with that card's details.
 */
package com.obrilix.homeandschoolteacher.railyreport;

import android.content.Intent;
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

public class VP_EvaItemFra<T> extends BatterFragment implements OnChangeClass<String>,
        PullToRefreshLayout.OnRefreshListener, ReportDailyDetailFragment.OnChangeTime {

    /**
     * Stays null until the views are built, and is checked as a guard in several places.
     */
    protected PullToRefreshLayout frc_refresh;
    private String classId;
    /**
     * These two lists are placed in the adapter's child map by getExpAdapter; dealData refills
     * them in place, so they must keep pointing to the same objects.
     */
    private ArrayList<MobileAppraise> behaviourList;
    private ArrayList<MobileAppraise> courseList;
    protected List<T> dataContainer;// 数据源
    protected VP_EvaItemAdapter commonAdapter;// 匹配器
    private ExpandableListView list_view;
    private String date;
    private LinearLayout apl_extra_view;

    @Override
    protected void onCreateViewEnd() {
        super.onCreateViewEnd();
        LogUtils.i("onCreateViewEnd...");
        // Class and date are read again from the host each time this runs, so the host must be a
        // ReportDailyDetailActivity.
        classId = ((ReportDailyDetailActivity) getActivity()).getClassId();
        date = ((ReportDailyDetailActivity) getActivity()).getCurDate();
        // Only the first call builds the views and adapter; later calls just refresh classId and
        // date from the host.
        if (frc_refresh == null) {
            frc_refresh = (PullToRefreshLayout) cacheView.findViewById(R.id.frc_refresh);
            inflater.inflate(R.layout.common_exp_listview, frc_refresh);
            frc_refresh.disablePullUp();
            list_view = (ExpandableListView) cacheView.findViewById(R.id.expandableListView);
            apl_extra_view = (LinearLayout) cacheView.findViewById(R.id.apl_extra_view);
            View extraHeaderView = getExtraHeaderView();
            if (extraHeaderView != null) {
                apl_extra_view.setVisibility(View.VISIBLE);
                apl_extra_view.addView(extraHeaderView);
            }
            // Runs before the adapter is set, which is when the host's title view is added as a
            // header.
            decorateListView(list_view);
            frc_refresh.setOnRefreshListener(this);
            dataContainer = new ArrayList<>();
            commonAdapter = getExpAdapter(dataContainer);
            list_view.setAdapter(commonAdapter);
            list_view.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {

                @Override
                public boolean onChildClick(ExpandableListView parent, View v, int groupPosition,
                        int childPosition, long id) {
                    // The child may be null, and the fragment may have lost its activity; in
                    // either case the click is ignored.
                    MobileAppraise gb = commonAdapter.getChild(groupPosition, childPosition);
                    if (gb == null || getActivity() == null) {
                        return false;
                    }
                    Intent intent = new Intent(getActivity(), EvaItemDetailActivity.class);
                    intent.putExtra("EK_CARD_NAME", gb.getRefAppraiseTypeName());
                    intent.putExtra("EK_HONOUR_PHOTO", gb.getHonorPhoto());
                    intent.putExtra("EK_MY_APPRAISE_TIME", gb.getRefMyAppraiseNum());
                    intent.putExtra("EK_TODAY_APPRAISE_TIME", gb.getRefAppraiseNum());
                    // Group order gives the attribute type: group 0, course performance, sends "1"
                    // and group 1, behaviour, sends "2", which matches the split in dealData.
                    intent.putExtra("EK_attributeType", String.valueOf(groupPosition + 1));// 1课程表现
                    intent.putExtra("INIT_CLASSID", classId);// 教学班id
                    intent.putExtra("INIT_DATE", date);

                    intent.putExtra("TITLE_KEY",
                            ((ReportDailyDetailActivity) getActivity()).getToolbarText());
                    intent.putExtra("REFRESH_TOKEN", getToken());
                    startActivity(intent);
                    // Returning false leaves the click unconsumed after the detail screen has been
                    // started.
                    return false;
                }
            });
            // Starts the first load through the refresh layout.
            frc_refresh.refrush();
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads once only if uid is set and RuntimeData held a cache entry for it; that entry is
        // removed and uid is cleared, so a later resume will not reload again.
        if (uid != null && RuntimeData.getInstance().containsCacheObjAndRemove(uid)) {
            LogUtils.i("able refrush......");
            uid = null;
            if (frc_refresh != null) {
                frc_refresh.refrush();
            }
        }
    }

    protected void decorateListView(ListView list_view) {
        // The header is whatever title view the host returns for this fragment; when it returns
        // null, no header is added.
        TextView tv = ((ReportDailyDetailActivity) getActivity()).getCommonTitleTv(this);
        if (tv != null) {
            list_view.addHeaderView(tv);
        }
    }

    public VP_EvaItemAdapter getExpAdapter(List<T> dataContainer) {
        // Two groups are added in a fixed order, and each is mapped to a fresh child list that the
        // fields keep.
        List<ExpGroup> groups = new ArrayList<>();
        Map<ExpGroupI, List<MobileAppraise>> map = new HashMap<>();
        ExpGroup group = new ExpGroup(getString(R.string.course_show));
        groups.add(group);
        courseList = new ArrayList<MobileAppraise>();
        map.put(group, (ArrayList<MobileAppraise>) courseList);
        ExpGroup group1 = new ExpGroup(getString(R.string.behaviour_standard));
        groups.add(group1);
        behaviourList = new ArrayList<MobileAppraise>();
        map.put(group1, (ArrayList<MobileAppraise>) behaviourList);
        VP_EvaItemAdapter txlAdapter = new VP_EvaItemAdapter(groups, map, getActivity());

        return txlAdapter;
    }

    public View getExtraHeaderView() {
        return null;
    }

    /**
     * 请求结束 刷新
     */
    protected void requestEnd(final boolean success) {
        if (frc_refresh != null) {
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

    /**
     * requestData builds its own config, so neither this nor usePageVo is consulted in this class.
     */
    public RequestConfig getRequestConfig() {
        return null;
    }

    public boolean usePageVo() {
        return false;
    }

    protected void requestData() {
        LogUtils.i("requestData...");
        NetInterface netInterface = HTA.getInstance().getNetInterface();
        final RequestConfig rc = new RequestConfig();
        // The request always uses the current classId and date, so a reload after onTime or
        // onChangeClass picks up the new values.
        rc.setRequestParem(NetDataParam.getClassAppraiseDetail(classId, date, 3));
        rc.setTypeToken(new TypeToken<JsonVo<List<MobileAppraise>>>() {
        });
        // On error only the refresh indicator is finished as failed; the lists keep their previous
        // contents.
        rc.setErrorAction(new Runnable() {
            @Override
            public void run() {
                requestEnd(false);
            }
        });
        netInterface.askResult(rc, new Response.Listener<List<MobileAppraise>>() {
            @Override
            public void onResponse(List<MobileAppraise> s) {
                dealData(s);
            }
        });

    }

    private void dealData(List<MobileAppraise> s) {
        requestEnd(true);
        // Both lists are cleared first, so each response replaces the old content instead of
        // adding to it.
        courseList.clear();
        behaviourList.clear();
        if (s != null && s.size() > 0) {
            for (MobileAppraise ma : s) {
                // 1课程表现；2行为表现
                if (ma.getAttributeType() == 1) {
                    courseList.addAll(ma.getRefAppraiseList());
                } else if (ma.getAttributeType() == 2) {
                    behaviourList.addAll(ma.getRefAppraiseList());
                }
            }
        }

        // Called even when the response is empty, so the cleared groups show as empty.
        commonAdapter.notifyDataSetChanged();
    }

    @Override
    public void onTime(String time) {
        // Stores the new date before refreshing, because requestData reads the field.
        date = time;
        if (frc_refresh != null) {
            frc_refresh.refrush();
        }
    }

    @Override
    public void onChangeClass(String currentHcs) {
        // Reloads only when the class really changes; passing the same id does nothing.
        if (!currentHcs.equals(classId)) {
            classId = currentHcs;
            if (frc_refresh != null) {
                frc_refresh.refrush();
            }
        }
    }
}
