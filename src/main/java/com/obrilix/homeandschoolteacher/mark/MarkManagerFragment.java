/*
 * Shows the teacher's marking tasks as a refreshable list, with one row per MarkPace and a nested
 * row for each of its subjective groups. The adapter binds rows from the base class list
 * `container`. The doList override links each group back to its pace and then hands the list to
 * MarkDBManager. Tapping a nested row goes to onClick, which passes the group to MarkActivity
 * through the RuntimeData cache. onResume reads one-shot RuntimeData entries to recount offline
 * papers or to force a reload.
 */
package com.obrilix.homeandschoolteacher.mark;

import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obrilix.homeandschoolteacher.R;
import com.obrilix.homeandschoolteacher.util.NetDataParam;
import com.obrilix.homeandschoolteacher.classmanager.OnlyRefreshTemplateFragment;
import com.obrilix.homeandschoolteacher.common.RuntimeData;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.util.LogUtils;
import com.ixlalin.batter.view.CommonAdapter;
import com.ixlalin.batter.view.ViewHolder;
import com.ixlalin.batter.volley.JsonVo;
import com.ixlalin.batter.volley.toolbox.RequestParam;

import java.util.List;

public class MarkManagerFragment extends OnlyRefreshTemplateFragment<MarkPace> implements View.OnClickListener {

    @Override
    public CommonAdapter getCommonAdapter() {
        return new CommonAdapter<MarkPace>(getActivity(), container, R.layout.mark_main_listview_item) {
            @Override
            public void convert(ViewHolder cvh, MarkPace info) {
                LogUtils.i(info.getExamName() + ":setCount" + info.getRefsubjectiveGroup());
                TextView view = cvh.getView(R.id.mmli_tv_grade);
                TextView mmli_tv_examName = cvh.getView(R.id.mmli_tv_examName);
                TextView mmli_tv_deadline = cvh.getView(R.id.mmli_tv_deadline);
                TextView mmli_tv_offlinecount = cvh.getView(R.id.mmli_tv_offlinecount);
                LinearLayout mmli_linear_container = cvh.getView(R.id.mmli_linear_container);
                mmli_tv_examName.setText(info.getExamName());
                // TextView marquee scrolling only runs while the view is selected, so the exam
                // name is marked selected on every bind.
                mmli_tv_examName.setSelected(true);
                mmli_tv_deadline.setText(info.prefixDeadline(resources));
                mmli_tv_offlinecount.setText(String.valueOf(info.prefrixAllOfflineCount(resources)));
                // A positive offline count is shown in red. Zero or less goes back to the normal
                // secondary title color, which has to be set explicitly because a recycled row may
                // still be red.
                if (info.getAllOfflineCount()>0){
                    mmli_tv_offlinecount.setTextColor(Color.RED);
                }else {
                    mmli_tv_offlinecount.setTextColor(getResources().getColor(R.color.little_title_sec_color));
                }
                // With no groups the whole nested container is hidden, so child rows left over
                // from a recycled view are never shown.
                if (info.getRefsubjectiveGroup() == null || info.getRefsubjectiveGroup().size() == 0) {
                    mmli_linear_container.setVisibility(View.GONE);
                } else {
                    int psCount = info.getRefsubjectiveGroup().size();
                    mmli_linear_container.setVisibility(View.VISIBLE);
                    // Child rows are reused, and the container is grown or trimmed to exactly one
                    // child per group. For example, a recycled row holding 3 children bound to a
                    // pace with 1 group calls removeViews(1, 2). A row with 0 children and 2
                    // groups inflates twice, and each inflate attaches the new child to the
                    // container.
                    if (mmli_linear_container.getChildCount() < psCount) {
                        do {
                            inflater.inflate(R.layout.mark_main_listview_item_linear_item
                                    , mmli_linear_container);
                        } while (mmli_linear_container.getChildCount() < psCount);
                    } else if (mmli_linear_container.getChildCount() > psCount) {
                        mmli_linear_container.removeViews(psCount, mmli_linear_container.getChildCount() - psCount);
                    }
                    int cc = mmli_linear_container.getChildCount();
                    LogUtils.i("container count:" + cc);
                    String tiZu = getString(R.string.mm_group);
                    // Each child must be a ViewGroup whose first child shows the group name
                    // through the mm_group format and whose second child shows the online/offline
                    // text. The group is stored as the tag so that onClick can read it back.
                    for (int i = 0; i < cc; i++) {
                        SubjectiveGroup ps = info.getRefsubjectiveGroup().get(i);
                        ViewGroup rp = (ViewGroup) mmli_linear_container.getChildAt(i);
                        TextView tv = (TextView) rp.getChildAt(0);
                        tv.setText(String.format(tiZu, ps.getName()));
                        TextView tv1 = (TextView) rp.getChildAt(1);
                        tv1.setText(ps.getOnlineOffLine(resources));
                        rp.setTag(ps);
                        rp.setOnClickListener(MarkManagerFragment.this);
                    }
                }
            }
        };
    }

    @Override
    public void onResume() {
        super.onResume();
        // getCacheObjAndRemove consumes the entry, so the recount runs once per posted value, and
        // only whether the value is empty matters. When it is set, each MarkPace's allOfflineCount
        // is rebuilt as the sum of getOffLinePapers over its groups: groups holding 2, 0 and 3
        // give 5. Paces with a null group list keep their old count.
        String groupId = (String) RuntimeData.getInstance().getCacheObjAndRemove("ADD_OFFLINE_PAPER_SIZE");
        LogUtils.i("groupId:" + groupId);
        if (!TextUtils.isEmpty(groupId) && container !=null) {
            MarkPace mp = null;
            for (Object  markPace : container){
                int counter = 0;
                mp = (MarkPace)markPace;
                LogUtils.i("before AllOfflineCount:" + mp.getAllOfflineCount());
                if (mp.getRefsubjectiveGroup() != null) {
                    for (SubjectiveGroup subjectiveGroup : mp.getRefsubjectiveGroup()) {
                        counter += subjectiveGroup.getOffLinePapers();
                    }
                    mp.setAllOfflineCount(counter);
                }
            }
            if (mp!=null)
            LogUtils.i("after AllOfflineCount:" + mp.getAllOfflineCount());
            ca.notifyDataSetChanged();
        }

        // The reload flag is removed when found, so one post causes exactly one reload.
        if (RuntimeData.getInstance().containsCacheObjAndRemove(MC.REFRESH_MARK_MANAGER)) {
            freshLayouts();
        }
    }


    @Override
    protected void doList(List<MarkPace> container) {
        // A null or empty list skips both steps. The back-links are set first so that every group
        // MarkDBManager receives already points to its pace.
        if (container != null && container.size() != 0) {
            for (MarkPace mp : container){
                if (mp.getRefsubjectiveGroup() != null){
                    for (SubjectiveGroup subjectiveGroup : mp.getRefsubjectiveGroup()){
                        subjectiveGroup.setMarPace(mp);
                    }
                }
            }
            MarkDBManager markDbManager = new MarkDBManager(RuntimeData.getInstance().getDbUtils());
            markDbManager.saveMarkPacesOrFindOffLinePaper(container);
        }
    }

    @Override
    public void onClick(View v) {
        // Groups for which cannotEnter is true only show a toast. Other groups reach MarkActivity
        // through the RuntimeData cache under PROBLEM_SET_CM, not through the Intent.
        SubjectiveGroup ps = (SubjectiveGroup) v.getTag();
        if (ps.cannotEnter()) {
            toast(getString(R.string.mm_mark_all));
        } else {
            RuntimeData.getInstance().cachObj(MC.PROBLEM_SET_CM, ps);
            Intent intent = new Intent(getActivity(), MarkActivity.class);
            startActivity(intent);
        }
    }

    @Override
    public RequestParam getRequestParem() {

        return NetDataParam.getMarkExamPaperInfo();
    }

    @Override
    protected TypeToken getTypeToken() {

        // The anonymous subclass keeps the generic type, so Gson can parse the reply as a JsonVo
        // wrapping a list of MarkPace.
        return new TypeToken<JsonVo<List<MarkPace>>>() {
        };
    }


    /**
     * Restarts loading through the refresh layout; onResume calls this when the reload flag is
     * present.
     */
    public void freshLayouts() {
        refreshLayout.refrush();
    }
}
