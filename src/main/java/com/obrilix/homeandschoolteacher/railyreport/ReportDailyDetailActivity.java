/*
 * Hosts the daily report detail for one class and date. initLocalData takes the class id and date
 * from the launching intent, falling back to today's date, and getContentFragment passes both to a
 * ReportDailyDetailFragment. Tapping the toolbar title lets the user pick another class, which is
 * stored here and pushed into the fragment. The activity also builds a date header view that opens
 * a date wheel and reports the picked date through OnChangeTime.
 */
package com.obrilix.homeandschoolteacher.railyreport;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.TextView;

import com.obrilix.homeandschoolteacher.ICallBack;
import com.obrilix.homeandschoolteacher.bean.SimpleOnSelectComplete;
import com.obrilix.homeandschoolteacher.util.DateUtil;
import com.cloud.common.util.DensityUtil;
import com.cloud.common.widget.DateWheelPop;
import com.obrilix.homeandschoolteacher.R;
import com.obrilix.homeandschoolteacher.util.SwitClassUtil;
import com.obrilix.homeandschoolteacher.activity.BlankActivity;
import com.obrilix.homeandschoolteacher.bean.HistoryCoursesShow;
import com.lidroid.xutils.util.LogUtils;

import java.util.Calendar;

public class ReportDailyDetailActivity extends BlankActivity {
    /**
     * The empty defaults remain when the intent lacks a class id. curDate is always replaced in
     * initLocalData.
     */
    private String curDate = "", classId = "";
    @Override
    protected Fragment getContentFragment() {
        reportDailyFragment = new ReportDailyDetailFragment();
        Bundle bundle = new Bundle();
        bundle.putString(RailyReportConst.INIT_DATE, curDate);
        bundle.putString(RailyReportConst.INIT_CLASSID, classId);
        // The bundle holds the values present at this moment. Later class changes reach the
        // fragment only through onChangeClassId.
        reportDailyFragment.setArguments(bundle);
        return reportDailyFragment;
    }

    @Override
    protected String getToolBarTitle() {
        SwitClassUtil.initTitleClickLis(toolbartitle, new ICallBack<HistoryCoursesShow>() {
            @Override
            public void callBack(HistoryCoursesShow s) {
                // Selections with no class id are ignored, which leaves the current class and the
                // fragment untouched.
                if(s != null && !TextUtils.isEmpty(s.getClassId())) {
                    LogUtils.i("classId:" + s + "     " + s.getClassName());
                    classId = s.getClassId();
                    // reportDailyFragment is assigned in getContentFragment, so this relies on the
                    // content fragment having been created before the title is tapped.
                    reportDailyFragment.onChangeClassId(s.getClassId());
                }
            }
        });
        return getIntent().hasExtra("TITLE_KEY") ? getIntent().getStringExtra("TITLE_KEY") : "";
    }
    public String getToolbarText() {
        return toolbartitle.getText().toString();
    }
    ReportDailyDetailFragment reportDailyFragment;
    @Override
    protected void initLocalData() {
        super.initLocalData();
        if(getIntent().hasExtra(RailyReportConst.INIT_CLASSID)) classId = getIntent().getStringExtra(RailyReportConst.INIT_CLASSID);
        if(getIntent().hasExtra(RailyReportConst.INIT_DATE)) {
            curDate = getIntent().getStringExtra(RailyReportConst.INIT_DATE);
            LogUtils.i("pass curDate:" + curDate);
        } else {
            // When no date is passed, the screen opens on the current day in the format DateUtil
            // produces.
            curDate = DateUtil.getInstance().getCurrentTimeYMD();
        }
    }
    public String getCurDate() {
        return curDate;
    }
    public String getClassId() {
        return classId;
    }

    public TextView getCommonTitleTv(final ReportDailyDetailFragment.OnChangeTime onChangeTime){
        // The view is inflated without a parent, so the AbsListView params set below decide its
        // size: full width and 48dp tall.
        final TextView tv= (TextView) LayoutInflater.from(this).inflate(R.layout.daily_vp_header, null);
        tv.setText(getCurDate());
        AbsListView.LayoutParams params=new AbsListView.LayoutParams(AbsListView.LayoutParams
                .MATCH_PARENT, DensityUtil.dip2px(this,48f));
        tv.setLayoutParams(params);
        tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String birthday=tv.getText().toString();
                long utime= DateUtil.getInstance().parseStr(birthday);
                DateWheelPop pop;
                // A result of -1 makes the wheel open without a preset date. Any other value
                // presets the wheel to the day currently shown.
                if(utime!=-1){
                    Calendar calendar=Calendar.getInstance();
                    calendar.setTimeInMillis(utime);
                    pop=new DateWheelPop(ReportDailyDetailActivity.this,calendar, new SimpleOnSelectComplete(tv,
                            ReportDailyDetailActivity.this) {
                        @Override
                        public void onChoose(String choose) {
                            // The base handling runs first, and then the chosen date string goes
                            // to the OnChangeTime listener.
                            super.onChoose(choose);
                            onChangeTime.onTime(choose);
                        }
                    });
                }else{
                    pop=new DateWheelPop(ReportDailyDetailActivity.this, new
                            SimpleOnSelectComplete(tv,
                            ReportDailyDetailActivity.this) {
                        @Override
                        public void onChoose(String choose) {
                            super.onChoose(choose);
                            onChangeTime.onTime(choose);
                        }
                    });
                }
                pop.show();
            }
        });
        return tv;
    }


}
