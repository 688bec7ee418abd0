/*
 * Builds the child rows of an expandable list of appraisal cards, while group rows come from
 * ExpAdapterAbstract. Each child shows the card name, today's total, the teacher's own count and
 * the honor photo. The two counts are filled into format strings loaded from resources in the
 * constructor.
 */
package com.obrilix.homeandschoolteacher.railyreport;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cloud.common.util.ILoader;
import com.obrilix.homeandschoolteacher.R;
import com.obrilix.homeandschoolteacher.bean.MobileAppraise;
import com.obrilix.homeandschoolteacher.util.NetUtil;

import java.util.List;
import java.util.Map;

public class VP_EvaItemAdapter extends ExpAdapterAbstract<MobileAppraise> {
    /**
     * Loaded once from resources and used as String.format patterns, each with a single count
     * argument.
     */
    public String todayAppraise;
    public String myAppraise;

    public VP_EvaItemAdapter(List<? extends ExpGroupI> listParent,
            Map<ExpGroupI, List<MobileAppraise>> listChild, Context context) {
        super(listParent, listChild, context);
        todayAppraise = context.getString(R.string.today_appraise);
        myAppraise = context.getString(R.string.my_appraise);
    }

    @Override
    public View getChildView(int groupPosition, final int childPosition, boolean isLastChild,
            View convertView, ViewGroup parent) {
        MobileAppraise detail = getChild(groupPosition, childPosition);
        Holder childHolder;
        // A new view is inflated with no parent, and the Holder constructor stores itself as the
        // view's tag; a recycled view gets its holder back from that tag.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.daily_vp_student_item, null);
            childHolder = new Holder(convertView);
        } else {
            childHolder = (Holder) convertView.getTag();
        }
        childHolder.name.setText(detail.getRefAppraiseTypeName());
        childHolder.totalTv.setText(String.format(todayAppraise, detail.getRefAppraiseNum()));
        childHolder.myTv.setText(String.format(myAppraise, detail.getRefMyAppraiseNum()));
        // The photo path is given the network prefix before the image loader fetches it.
        ILoader.displayS(childHolder.iru_headiv, NetUtil.addPrefix(detail.getHonorPhoto()));
        return convertView;
    }

    static class Holder {
        TextView name;
        TextView totalTv;
        TextView myTv;
        ImageView iru_headiv;

        /**
         * Tagging the view with the holder lets getChildView skip the findViewById lookups when a
         * view is reused.
         */
        public Holder(View convertView) {
            name = (TextView) convertView.findViewById(R.id.name);
            totalTv = (TextView) convertView.findViewById(R.id.text1);
            myTv = (TextView) convertView.findViewById(R.id.text2);
            iru_headiv = (ImageView) convertView.findViewById(R.id.iru_headiv);
            convertView.setTag(this);
        }
    }

}
