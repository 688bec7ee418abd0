/*
 * Adapts a list of teacher evaluation answers for a pinned-header list. Each row shows the
 * student's name, the answer text and the avatar. A button appears only when the student has also
 * appraised themselves, and tapping it opens that self-appraisal in StudentAppraiseActivity.
 * Section headers and index letters are handled by the PinnedAdapter base.
 */
package com.obrilix.homeandschoolteacher.classmanager;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cloud.common.util.ILoader;
import com.obrilix.homeandschoolteacher.R;
import com.obrilix.homeandschoolteacher.util.DeviceInfo;
import com.obrilix.homeandschoolteacher.util.NetUtil;
import com.obrilix.homeandschoolteacher.pattern.LoadPicCallBackFactory;
import com.obrilix.homeandschoolteacher.bean.MobileVoteAnswer;
import com.obrilix.homeandschoolteacher.MutiParamLis;
import com.ixlalin.batter.view.RoundedImageViewAsy;
import com.ixlalin.batter.view.listview.listviewfilter.ListHashMap;
import com.ixlalin.batter.view.listview.listviewfilter.PinnedAdapter;

import java.util.List;

public class ViewTeacherEvaluateAdapter extends PinnedAdapter<MobileVoteAnswer> {
    MutiParamLis<String> lis;
    /**
     * One listener is shared by all rows; it finds the answer through the button's tag and opens
     * the student's appraisal for display with SHOW set to true.
     */
    private View.OnClickListener evaSelf = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            MobileVoteAnswer answer = (MobileVoteAnswer) v.getTag();
            Intent intent = new Intent(context, StudentAppraiseActivity.class);
            intent.putExtra("SHOW", true);
            intent.putExtra("ParentId", answer.getVoteParentId());
            intent.putExtra("studentId", answer.getStudentId());
            context.startActivity(intent);
        }
    };

    public ViewTeacherEvaluateAdapter(List<MobileVoteAnswer> list, Context context,
                                      ListHashMap<String, Integer> validIndexLetters) {
        super(list, context, validIndexLetters);
        // The row content is one screen wide; the total row params are wider than the screen by
        // the button width, with both heights taken from the q96 dimension.
        int screenWidth = DeviceInfo.getScreenWidth(inflater.getContext());
        int buttonWidth = (int) context.getResources().getDimension(R.dimen.q320);
        int height = (int) context.getResources().getDimension(R.dimen.q96);
        layoutParams = new LinearLayout.LayoutParams(screenWidth, height);
        totalParams = new AbsListView.LayoutParams(screenWidth + buttonWidth, height);
    }

    AbsListView.LayoutParams totalParams;
    LinearLayout.LayoutParams layoutParams;

    public void setSelectLis(MutiParamLis<String> lis) {
        this.lis = lis;
    }

    @Override
    protected int getTypeSectionLayoutId() {
        return R.layout.cloud_item_section_row_view;
    }

    @Override
    public ListHashMap<String, Integer> getValidIndexLetters() {
        return super.getValidIndexLetters();
    }

    @Override
    protected int getTypeSectionTextId() {
        return R.id.row_title;
    }

    @Override
    protected View getItemContentView(int position, View convertView, ViewGroup parent) {
        MobileVoteAnswer mobileVoteAnswer = getItem(position);
        ViewHolder viewHolder = null;
        // New rows inflate the layout and the ViewHolder stores itself as the view's tag; recycled
        // rows reuse that holder.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.teacher_evulate_roster_item, null);
            viewHolder = new ViewHolder(convertView);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        viewHolder.tvName.setText(mobileVoteAnswer.getUserName());
        viewHolder.tv_eva.setText(mobileVoteAnswer.getAnswer());

        // A value of 0 hides the button but keeps its space. Otherwise the tag is reset on every
        // bind, so a recycled row opens the answer it now shows.
        if (mobileVoteAnswer.getIsStuAppraise() == 0) {
            viewHolder.evaSelf.setVisibility(View.INVISIBLE);
        } else {
            viewHolder.evaSelf.setVisibility(View.VISIBLE);
            viewHolder.evaSelf.setTag(mobileVoteAnswer);
            viewHolder.evaSelf.setOnClickListener(evaSelf);
        }

        // The avatar path gets the photo prefix, and the "student_def" callback handles the
        // default image.
        ILoader.displayS(viewHolder.iru_headiv, NetUtil.addPhotoPrefix(mobileVoteAnswer.getUserAvatar()),
                LoadPicCallBackFactory.getCallBack("student_def"));
        return convertView;
    }

    class ViewHolder {
        RoundedImageViewAsy iru_headiv;
        TextView tvName, tv_eva;
        Button evaSelf;

        public ViewHolder(View conertView) {
            tvName = (TextView) conertView.findViewById(R.id.name);
            tv_eva = (TextView) conertView.findViewById(R.id.tv_eva);
            evaSelf = (Button) conertView.findViewById(R.id.ib_add_trans);
            iru_headiv = (RoundedImageViewAsy) conertView.findViewById(R.id.iru_headiv);
            conertView.setTag(this);
        }
    }
}
