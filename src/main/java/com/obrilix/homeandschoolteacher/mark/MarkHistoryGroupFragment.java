/*
 * Shows a paged list of the marked student entries inside one subjective group, each numbered by
 * position and showing its creation time. The group is taken from the EX_HISTORY cache the first
 * time request parameters are built. Tapping an entry caches that StudentPoint together with the
 * group and opens MarkHistoryDetailsActivity.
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
import com.ixlalin.batter.view.CommonAdapter;
import com.ixlalin.batter.view.ViewHolder;
import com.ixlalin.batter.volley.JsonVo;
import com.ixlalin.batter.volley.toolbox.RequestParam;

public class MarkHistoryGroupFragment extends RefreshLoadTemplateFragment implements View.OnClickListener {
    /**
     * Kept in a field because its cache entry is removed on the first read, and later page
     * requests still need it.
     */
    SubjectiveGroup group;

    @Override
    public CommonAdapter getCommonAdapter() {
        CommonAdapter ca = new CommonAdapter<StudentPoint>(getActivity(), container,R.layout.mark_history_group_listview_item, true){

            @Override
            public void convert(ViewHolder cvh, StudentPoint info, int position) {
                LinearLayout mmli_linear_container = (LinearLayout) cvh.getView(R.id.mmli_linear_container);
                // The row layout holds one sub-view with the number at child 0 and the time at
                // child 1.
                ViewGroup rp = (ViewGroup) mmli_linear_container.getChildAt(0);
                TextView tv = (TextView) rp.getChildAt(0);
                // Numbering is 1-based: position 0 shows "1".
                tv.setText(String.valueOf(position+1));
                TextView tv1 = (TextView) rp.getChildAt(1);
                tv1.setText(info.getCreatTime());

                rp.setTag(info);
                rp.setOnClickListener(MarkHistoryGroupFragment.this);
            }
        };
        return ca;
    }

    @Override
    public void onClick(View v) {
        StudentPoint ps = (StudentPoint) v.getTag();
        RuntimeData.getInstance().cachObj(MC.EX_HISTORY_DETAILS, ps);
        // Both entries are read and removed by the MarkHistoryDetailPresenter constructor.
        RuntimeData.getInstance().cachObj(MC.EX_HISTORY_GROUP_DETAILS, group);
        Intent intent = new Intent(getActivity(), MarkHistoryDetailsActivity.class);
        startActivity(intent);
    }

    @Override
    public RequestParam getRequestParem() {
        // The first call requires that MarkHistoryFragment.onClick has already cached the group
        // under EX_HISTORY.
        if(group ==null){
            group = (SubjectiveGroup) RuntimeData.getInstance().getCacheObjAndRemove(MC.EX_HISTORY);
        }
        // The page number changes between calls, while the group id and subject id stay fixed for
        // this fragment.
        return NetDataParam.getMarkExamPaperInfoStudentPoint(getRequestPage(), group.getGroupId(),group.getRefSubjectId());
    }

    @Override
    protected TypeToken getTypeToken() {
        return new TypeToken<JsonVo<PageVo<StudentPoint>>>(){

        };
    }
}
