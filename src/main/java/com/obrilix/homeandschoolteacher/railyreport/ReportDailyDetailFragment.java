/*
 * Shows three tabbed pages of the daily report for a class, in a no-swipe ViewPager with a tab
 * strip. onCreateViewEnd builds the pages once and stores them by position in a map that the
 * adapter reads. Page changes are forwarded to an optional position listener. Class changes from
 * the host activity are pushed into each page.
 */
package com.obrilix.homeandschoolteacher.railyreport;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import com.obrilix.homeandschoolteacher.ICallBack;
import com.obrilix.homeandschoolteacher.OnChangeClass;
import com.obrilix.homeandschoolteacher.R;
import com.obrilix.homeandschoolteacher.bean.HistoryCoursesShow;
import com.obrilix.teapar.view.NoScrollViewPager;
import com.lidroid.xutils.util.LogUtils;
import com.ixlalin.batter.base.BatterFragment;
import com.ixlalin.batter.ioc.annotation.ViewInject;
import com.ixlalin.batter.view.PagerSlidingTabStrip;

import java.util.HashMap;
import java.util.Map;

public class ReportDailyDetailFragment extends BatterFragment {
    /**
     * Lets a host react to a newly chosen date string.
     */
    public interface OnChangeTime {
        void onTime(String time);
    }
    @ViewInject(R.id.page)
    NoScrollViewPager viewPager;
    @ViewInject(R.id.tab)
    PagerSlidingTabStrip pst;
    private HistoryCoursesShow historyCoursesShow;
    @Override
    protected int getLayoutId() {
        return R.layout.viewpager_noscroll;
    }

    @Override
    protected void initData() {
        super.initData();
    }
    private boolean first_init = true;

    ICallBack<Integer> viewPagerChangeLis;
    @Override
    protected void onCreateViewEnd() {
        super.onCreateViewEnd();
        LogUtils.i("first_init:" + first_init);
        if (first_init) {
            viewPager.setAdapter(new TabPageAdapter());
            viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                }

                @Override
                public void onPageSelected(int position) {
                    // viewPagerChangeLis is never set inside this class, so selections pass
                    // without effect until a caller assigns it.
                    if(viewPagerChangeLis != null) viewPagerChangeLis.callBack(position);
                }

                @Override
                public void onPageScrollStateChanged(int state) {

                }
            });
            VP_StudentFra stu = new VP_StudentFra();
            VP_GroupFra group = new VP_GroupFra();
            VP_EvaItemFra evaItemFra = new VP_EvaItemFra();
            // The keys are the pager positions that getItem looks up, so each page's index here
            // decides which tab title it sits under.
            map.put(0, stu);
            map.put(1, group);
            map.put(2, evaItemFra);

            pst.setViewPager(viewPager);
            viewPager.setCurrentItem(0);
        }
    }

    private Map<Integer, Fragment> map = new HashMap<>();
    class TabPageAdapter extends FragmentPagerAdapter {
        private String[] currentTitles;

        public TabPageAdapter() {
            super(getChildFragmentManager());
            currentTitles = getResources().getStringArray(R.array.daily_detail_vp_title);
        }

        @Override
        public Fragment getItem(int position) {
            return getFragment(position);
        }

        @Override
        public int getCount() {
            // The page count comes from the title array, not from the map. A position with no map
            // entry makes getItem return null.
            return currentTitles.length;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return currentTitles[position];
        }
    }

    private Fragment getFragment(int position) {
        return map.get(position);
    }

    /**
     * This must run after onCreateViewEnd has filled the map. Each of the three pages has to
     * implement OnChangeClass for the cast to succeed.
     */
    public void onChangeClassId(String classId) {
        for (int i = 0; i < 3; i++) {
            ((OnChangeClass)map.get(i)).onChangeClass(classId);
        }
    }

}
