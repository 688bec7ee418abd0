/*
 * Screen that shows the class-by-class evaluation list for one date. It reads INIT_DATE from the
 * launching intent and falls back to today's date when that extra is absent. It puts the date in
 * the toolbar title and hands it to a new DailyevaluationreportFragment as that fragment's
 * INIT_DATE argument.
 */
package com.obrilix.homeandschoolteacher.railyreport;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Menu;
import android.view.MenuItem;

import com.obrilix.homeandschoolteacher.util.DateUtil;
import com.obrilix.homeandschoolteacher.R;
import com.obrilix.homeandschoolteacher.activity.BlankActivity;
import com.lidroid.xutils.util.LogUtils;

/**
 * 日常评教二级列表（按班级维度展示）界面
 */
public class DailyevaluationreportActivity extends BlankActivity {
    DailyevaluationreportFragment dailyevaluationreportFragment;
    private MenuItem menuItem;
    String date;

    @Override
    protected Fragment getContentFragment() {
        // The bundle takes the date field as it is at this moment, so initLocalData must have run
        // first or the fragment receives null.
        dailyevaluationreportFragment = new DailyevaluationreportFragment();
        Bundle bundle = new Bundle();
        bundle.putString("INIT_DATE", date);
        dailyevaluationreportFragment.setArguments(bundle);
        return dailyevaluationreportFragment;
    }

    protected void initLocalData() {
        super.initLocalData();
        date = getIntent().getStringExtra("INIT_DATE");
        LogUtils.i("key date:" + date);
        if (date == null) date = DateUtil.getInstance().getCurrentTimeYMD();
        LogUtils.i("last key date:" + date);
    }

    @Override
    protected String getToolBarTitle() {
        return getString(R.string.dailyevaluationreport_list) + "(" + date + ")";
    }

    /**
     * This override and the two menu overrides below only pass through to the superclass.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

}
