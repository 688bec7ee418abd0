/*
 * Shows one group's daily report detail. The activity copies the group, class, date and attribute
 * type from its launching intent, hands them to a ThirdCommonFra as arguments, and adds a header
 * with the group name, the date and a point badge. The fragment reports later point totals through
 * a callback that redraws the same badge, and its revoke flag decides whether the host should
 * refresh. The header reads fields that getContentFragment fills, so it relies on that method
 * having run first.
 */
package com.obrilix.homeandschoolteacher.railyreport;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obrilix.homeandschoolteacher.ICallBack;
import com.obrilix.homeandschoolteacher.util.ActivityUtils;
import com.obrilix.homeandschoolteacher.R;
import com.obrilix.homeandschoolteacher.activity.BlankActivity;
import com.jauker.widget.BadgeView;

public class GroupDetailActivity extends BlankActivity{
    BadgeView badgeView;
    ThirdCommonFra fra;
    @Override
    protected Fragment getContentFragment() {
        // Missing string extras leave these fields null. A missing group point falls back to 0,
        // which the badge shows as "0" on the negative colour.
        currentDate = getIntent().getStringExtra(RailyReportConst.INIT_DATE);
        classId = getIntent().getStringExtra(RailyReportConst.INIT_CLASSID);
        groupId = getIntent().getStringExtra(RailyReportConst.EK_GROUPID);
        attributeType = getIntent().getStringExtra(RailyReportConst.EK_attributeType);
        groupName = getIntent().getStringExtra(RailyReportConst.EK_GROUPNAME);
        groupPoint = getIntent().getIntExtra(RailyReportConst.EK_GROUPPOINT, 0);
        fra = new ThirdCommonFra();
        fra.setLatestNumbers(new ICallBack<Integer>() {
            @Override
            public void callBack(Integer s) {
                // badgeView is only assigned in addHeaderView, so a callback that arrives before
                // the header exists would pass a null view to initBadgeView.
                RailyReportHelper.initBadgeView(s, badgeView);
            }
        });
        Bundle args = new Bundle();
        args.putInt(RailyReportConst.EK_StudentDetailCardViewI_TYPE, StudentDetailCardViewI.TYPE_CARD);
        args.putString(RailyReportConst.EK_GROUPID, groupId);
        args.putString(RailyReportConst.INIT_CLASSID, classId);
        args.putString(RailyReportConst.INIT_DATE, currentDate);
        args.putString(RailyReportConst.EK_attributeType, attributeType);
        fra.setArguments(args);
        return fra;
    }

    @Override
    protected boolean needNotiRefresh() {
        // Returns true once the fragment reports a carried-out revoke, which tells the base
        // activity that a refresh is needed.
        return fra.isRevokeCarryOut();
    }

    String currentDate,  classId, groupId, attributeType, groupName;
    int groupPoint;
    @Override
    protected String getToolBarTitle() {
        return getIntent().hasExtra("TITLE_KEY") ? getIntent().getStringExtra("TITLE_KEY") : "";
    }


    @Override
    protected void addHeaderView(LinearLayout layout) {
        getLayoutInflater().inflate(R.layout.daily_vp_itemclick_header, layout);
        TextView textView1 = (TextView) layout.findViewById(R.id.text1);
        TextView textView2 = (TextView) layout.findViewById(R.id.text2);
        badgeView = (BadgeView) layout.findViewById(R.id.badgeview);
        textView1.setText(groupName);
        textView2.setText(currentDate);
        RailyReportHelper.initBadgeView(groupPoint, badgeView);
        getLayoutInflater().inflate(R.layout.divier_view, layout);

        // A 10dp bar in the root background colour sits between two dividers and separates the
        // header from the content below it.
        View plg = new View(this);
        plg.setBackgroundColor(getResources().getColor(R.color.layout_root_bg));
        layout.addView(plg, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, ActivityUtils.dp2px(10, getResources())));
        getLayoutInflater().inflate(R.layout.divier_view, layout);
    }

    public String getCurrentDate() {
        return currentDate;
    }

    public String getClassId() {
        return classId;
    }

    public String getGroupId() {
        return groupId;
    }

    public String getAttributeType() {
        return attributeType;
    }

    public String getGroupName() {
        return groupName;
    }

    public int getGroupPoint() {
        return groupPoint;
    }
}
