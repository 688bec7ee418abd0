/*
 * Builds the child rows of an expandable list of appraisal groups, and leaves group headers to
 * ExpAdapterAbstract. Each row shows the group name, a member count formatted with a localized
 * "people" word, and a badge set from the group's score sum through RailyReportHelper.
 */
package com.obrilix.homeandschoolteacher.railyreport;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obrilix.homeandschoolteacher.R;
import com.obrilix.homeandschoolteacher.bean.MobileAppraise;
import com.jauker.widget.BadgeView;

import java.util.List;
import java.util.Map;

public class VP_GroupAdapter extends ExpAdapterAbstract<MobileAppraise> {
    /**
     * Built from "%1$d" followed by the people string, so a count of 5 is shown as 5 followed by
     * that word.
     */
    private String formatPeo ;
    public VP_GroupAdapter(List<? extends ExpGroupI> listParent,
            Map<ExpGroupI, List<MobileAppraise>> listChild, Context context) {
        super(listParent, listChild, context);
        formatPeo="%1$d"+context.getString(R.string.people);
    }

    @Override
    public View getChildView(int groupPosition, final int childPosition, boolean isLastChild,
            View convertView, ViewGroup parent) {
        MobileAppraise groupBehaviour = getChild(groupPosition, childPosition);
        Holder childHolder;
        // A new view is inflated and gets its holder as a tag; a reused view gets its holder back
        // from the tag.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.daily_vp_group_item, null);
            childHolder = new Holder(convertView);
        } else {
            childHolder = (Holder) convertView.getTag();
        }
        childHolder.groupName.setText(groupBehaviour.getAppraiseGroupName());
        childHolder.groupSize.setText(String.format(formatPeo, groupBehaviour.getRefCount()));
        // The badge is filled from the group's score sum, not from its member count.
        RailyReportHelper.initBadgeView(groupBehaviour.getRefSum(), childHolder.bageView);
        return convertView;
    }

    static class Holder {
        TextView groupName;
        TextView groupSize;
        BadgeView bageView;

        /**
         * Storing the holder as the tag lets getChildView reuse these lookups for recycled rows.
         */
        public Holder(View convertView) {
            groupName = (TextView) convertView.findViewById(R.id.text1);
            groupSize = (TextView) convertView.findViewById(R.id.text2);
            bageView = (BadgeView) convertView.findViewById(R.id.badgeview);
            convertView.setTag(this);
        }
    }
}
