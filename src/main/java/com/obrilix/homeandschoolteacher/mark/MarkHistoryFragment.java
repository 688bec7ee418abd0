/*
 * Shows a paged list of exams from the marking history. Each row gives the exam name, subject and
 * deadline, plus one sub-row for each of its subjective groups. Tapping a group sub-row caches
 * that group under EX_HISTORY and opens MarkHistoryGroupActivity with the group's name. The
 * fragment supplies the request parameters for the current page and the TypeToken that parses a
 * page of MarkPace.
 */
package com.obrilix.homeandschoolteacher.mark;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obrilix.homeandschoolteacher.R;
import com.obrilix.homeandschoolteacher.util.NetDataParam;
import com.obrilix.teapar.entity.PageVo;
import com.obrilix.homeandschoolteacher.fragment.RefreshLoadTemplateFragment;
import com.obrilix.homeandschoolteacher.common.RuntimeData;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.util.LogUtils;
import com.ixlalin.batter.view.CommonAdapter;
import com.ixlalin.batter.view.ViewHolder;
import com.ixlalin.batter.volley.JsonVo;
import com.ixlalin.batter.volley.toolbox.RequestParam;

public class MarkHistoryFragment extends RefreshLoadTemplateFragment implements View.OnClickListener {

    @Override
    public CommonAdapter getCommonAdapter() {
        // Binds a MarkPace onto a recycled row, and may add or remove group sub-views on each
        // bind.
        CommonAdapter ca = new CommonAdapter<MarkPace>(getActivity(), container,R.layout.mark_history_listview_item){

            @Override
            public void convert(ViewHolder cvh, MarkPace info) {
                LogUtils.i(info.getExamName()+":setCount"+(info.getRefsubjectiveGroup() == null ? 0 : info.getRefsubjectiveGroup().size()));
                TextView mmli_tv_examName = (TextView) cvh.getView(R.id.mmli_tv_examName);
                TextView mmli_tv_subject = (TextView) cvh.getView(R.id.mmli_tv_subject);
                TextView mmli_tv_deadline = (TextView) cvh.getView(R.id.mmli_tv_deadline);
                TextView mmli_tv_offlinecount = (TextView) cvh.getView(R.id.mmli_tv_offlinecount);
                LinearLayout mmli_linear_container = (LinearLayout) cvh.getView(R.id.mmli_linear_container);

                mmli_tv_examName.setText(info.getExamName());
                mmli_tv_subject.setText(info.getSubjectName());
                mmli_tv_deadline.setText(info.prefixDeadline(resources));
                // The offline count field is always cleared.
                mmli_tv_offlinecount.setText("");
                // The group area is hidden when the exam has no groups.
                if(info.getRefsubjectiveGroup()==null || info.getRefsubjectiveGroup().size() ==0){
                    mmli_linear_container.setVisibility(View.GONE);
                }else{
                    int psCount = info.getRefsubjectiveGroup().size();
                    mmli_linear_container.setVisibility(View.VISIBLE);
                    // Recycled rows keep the sub-views of their previous item, so the count is
                    // adjusted to match. For example, a row that held 3 groups and is bound to an
                    // exam with 1 group runs removeViews(1, 2), leaving one sub-view.
                    if(mmli_linear_container.getChildCount() < psCount){
                        while(mmli_linear_container.getChildCount() < psCount){
                            // Inflating with the container as root attaches one new sub-view on
                            // each pass.
                            inflater.inflate(R.layout.mark_main_listview_item_linear_item, mmli_linear_container);
                        }
                    }else if(mmli_linear_container.getChildCount() > psCount){
                        mmli_linear_container.removeViews(psCount, mmli_linear_container.getChildCount() - psCount);
                    }

                    int cc = mmli_linear_container.getChildCount();
                    LogUtils.i("container count:" + cc);
                    String tiZu = getString(R.string.mm_group);
                    for (int i = 0; i < cc; i++) {
                        if (info != null) {
                            SubjectiveGroup ps = info.getRefsubjectiveGroup().get(i);
                            // Copies the exam's subject id onto the group, because
                            // MarkHistoryGroupFragment builds its request from
                            // group.getRefSubjectId().
                            ps.setRefSubjectId(info.getSubjectId());

                            ViewGroup rp = (ViewGroup) mmli_linear_container.getChildAt(i);
                            // Each sub-view layout has a name TextView at child 0 and a count
                            // TextView at child 1.
                            TextView tv = (TextView) rp.getChildAt(0);
                            tv.setText(String.format(tiZu, ps.getName()));
                            TextView tv1 = (TextView) rp.getChildAt(1);
                            tv1.setText(String.format(resources.getString(R.string.mm_format_reading), String.valueOf(ps.getRefOverNum())));

                            // The tag is the group that onClick reads back.
                            rp.setTag(ps);
                            rp.setOnClickListener(MarkHistoryFragment.this);
                        }
                    }


                }
            }
        };
        return ca;
    }


    @Override
    public void onClick(View v) {
        SubjectiveGroup ps = (SubjectiveGroup) v.getTag();
        // MarkHistoryGroupFragment takes this entry with getCacheObjAndRemove on its first
        // request.
        RuntimeData.getInstance().cachObj(MC.EX_HISTORY, ps);

        Intent intent = new Intent(getActivity(), MarkHistoryGroupActivity.class);
        // The "groupName" extra becomes the next screen's toolbar title.
        intent.putExtra("groupName",ps.getName());
        startActivity(intent);
    }

    @Override
    public RequestParam getRequestParem() {
        // The page number comes from getRequestPage, so each page load asks for its own page.
        return NetDataParam.getMarkExamPaperInfoHistory(getRequestPage());
    }

    @Override
    protected TypeToken getTypeToken() {
        return new TypeToken<JsonVo<PageVo<MarkPace>>>() {
        };
    }


}
