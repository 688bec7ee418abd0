/*
 * Lists exams (MarkPace) for data submission inside RefreshLoadTemplateFragment, and supplies that
 * template with its adapter, request parameters and response type. Rows come from
 * TestData.getPaperInfos(). Each row shows the grade, exam name, subject and deadline, plus one
 * child view per SubjectiveGroup. Tapping a group puts it into the RuntimeData cache under
 * MC.PROBLEM_SET_CM and then starts MarkActivity; the group travels through that cache, not
 * through the Intent.
 */
package com.obrilix.homeandschoolteacher.mark;

import android.content.Intent;
import android.support.percent.PercentRelativeLayout;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obrilix.homeandschoolteacher.R;
import com.obrilix.homeandschoolteacher.bean.TestData;
import com.obrilix.homeandschoolteacher.common.RuntimeData;
import com.obrilix.homeandschoolteacher.fragment.RefreshLoadTemplateFragment;
import com.obrilix.homeandschoolteacher.util.NetDataParam;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.util.LogUtils;
import com.ixlalin.batter.view.CommonAdapter;
import com.ixlalin.batter.view.ViewHolder;
import com.ixlalin.batter.volley.JsonVo;
import com.ixlalin.batter.volley.toolbox.RequestParem;

public class MarkDataSubmitFragment  extends RefreshLoadTemplateFragment  implements View.OnClickListener{

    @Override
    public CommonAdapter getCommonAdapter() {
        return new CommonAdapter<MarkPace>(getActivity(), TestData.getPaperInfos(), R.layout.mark_datasubmit_listview_item) {
            @Override
            public void convert(ViewHolder cvh, final MarkPace info) {
                LogUtils.i(info.getExamName()+":setCount"+(info.getRefsubjectiveGroup() != null ? info.getRefsubjectiveGroup().size() : 0));

                CheckBox mmlii_checkbox = (CheckBox) cvh.getView(R.id.mmlii_checkbox);

                TextView mmli_tv_grade = (TextView) cvh.getView(R.id.mmli_tv_grade);
                TextView mmli_tv_examName = (TextView) cvh.getView(R.id.mmli_tv_examName);
                TextView mmli_tv_subject = (TextView) cvh.getView(R.id.mmli_tv_subject);
                TextView mmli_tv_deadline = (TextView) cvh.getView(R.id.mmli_tv_deadline);
                TextView mmli_tv_offlinecount = (TextView) cvh.getView(R.id.mmli_tv_offlinecount);

                LinearLayout mmli_linear_container = (LinearLayout) cvh.getView(R.id.mmli_linear_container);

                mmli_tv_grade.setText(info.getGradeName());
                mmli_tv_examName.setText(info.getExamName());
                mmli_tv_subject.setText(info.getSubjectName());
                // The deadline text is built by MarkPace.prefixDeadline from the fragment's
                // resources field.
                mmli_tv_deadline.setText(info.prefixDeadline(MarkDataSubmitFragment.this.resources));
                mmli_tv_offlinecount.setText("");

                // The listener is replaced on every bind and only logs. The check state is not
                // stored on the exam.
                mmlii_checkbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton arg0, boolean arg1) {

                        LogUtils.i(arg1 ? "选中了" : "取消了选中");
                    }
                });

                if (info.getRefsubjectiveGroup() != null && info.getRefsubjectiveGroup().size() != 0) {
                    int psCount = info.getRefsubjectiveGroup().size();
                    mmli_linear_container.setVisibility(View.VISIBLE);
                    // Recycled rows keep their old children, so the container is grown or trimmed
                    // until it has exactly one child per group. A do-while loop is safe here
                    // because this branch is reached only when the count is too low. For example,
                    // a row left with 5 children that now needs 3 groups calls removeViews(3, 2).
                    if (mmli_linear_container.getChildCount() < psCount) {
                       do{
                            inflater.inflate(R.layout.mark_main_listview_item_linear_item,mmli_linear_container);
                        }while(mmli_linear_container.getChildCount() < psCount);
                    } else if (mmli_linear_container.getChildCount() > psCount) {
                        mmli_linear_container.removeViews(psCount,mmli_linear_container.getChildCount()-psCount);
                    }
                    int cc = mmli_linear_container.getChildCount();
                    LogUtils.i("container count:"+cc);
                    // Child i shows group i. Each child must be a PercentRelativeLayout whose
                    // first two children are TextViews: the group name and the offline paper
                    // count.
                    for (int i = 0; i < cc; i++) {
                        SubjectiveGroup ps =   info.getRefsubjectiveGroup().get(i);
                        PercentRelativeLayout rp = (PercentRelativeLayout) mmli_linear_container.getChildAt(i);
                        TextView tv = (TextView)rp.getChildAt(0);
                        tv.setText(ps.getName());
                        TextView textView2 = (TextView)rp.getChildAt(1);//底部离线试卷数
                        textView2.setText("10");
                        // The tag carries the group to onClick, and the fragment itself is the
                        // listener.
                        rp.setTag(ps);
                        rp.setOnClickListener(MarkDataSubmitFragment.this);
                    }
                } else {
                    mmli_linear_container.setVisibility(View.GONE);
                }

            }
        };
    }

    @Override
    public void onClick(View v) {
        // Only group child views get this listener, so the tag is always the SubjectiveGroup set
        // in convert.
        SubjectiveGroup ps = (SubjectiveGroup) v.getTag();
        RuntimeData.getInstance().cachObj(MC.PROBLEM_SET_CM, ps);
        Intent intent = new Intent(getActivity(), MarkActivity.class);
        startActivity(intent);
    }

    @Override
    public RequestParem  getRequestParem() {
       // Uses the base user parameters, built with an empty string argument.
       return NetDataParam.getBaseUserParem("");
    }
    @Override
    protected TypeToken getTypeToken(){
       // The anonymous TypeToken subclass captures JsonVo as the type the template parses the
       // response into.
       return new TypeToken<JsonVo>(){};

    }

}
