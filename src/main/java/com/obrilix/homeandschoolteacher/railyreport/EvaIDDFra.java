/*
 * Two-tab child pager for one evaluation item, with a ThirdCommonFra for students in the first tab
 * and another for groups in the second. Each tab is built from a copy of this fragment's arguments
 * plus a type flag. Page changes are forwarded to viewPagerChangeLis when it is set. The revoke
 * callback from setOnRevokeSucOne is handed to both tabs when they are created, so it must be set
 * before the view is. isRevokeDo lets the host ask whether either tab carried out a revoke.
 */
package com.obrilix.homeandschoolteacher.railyreport;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.widget.LinearLayout;

import com.obrilix.homeandschoolteacher.ICallBack;
import com.obrilix.homeandschoolteacher.util.ActivityUtils;
import com.obrilix.homeandschoolteacher.R;
import com.obrilix.teapar.view.NoScrollViewPager;
import com.lidroid.xutils.util.LogUtils;
import com.ixlalin.batter.base.BatterFragment;
import com.ixlalin.batter.ioc.annotation.ViewInject;
import com.ixlalin.batter.view.PagerSlidingTabStrip;

import java.util.HashMap;
import java.util.Map;

/**
 * 日常评教item点击计数统计fragment
 */
public class EvaIDDFra extends BatterFragment {

    @ViewInject(R.id.page)
    NoScrollViewPager viewPager;
    @ViewInject(R.id.tab)
    PagerSlidingTabStrip pst;
    /**
     * Setup in onCreateViewEnd runs only while this is true.
     */
    private boolean first_init = true;
    /**
     * Tab fragments by position, 0 for students and 1 for groups; the adapter reads from this map
     * instead of creating fragments.
     */
    private Map<Integer, Fragment> map = new HashMap<>();

    ICallBack<Integer> viewPagerChangeLis;

    @Override
    protected int getLayoutId() {
        return R.layout.viewpager_noscroll;
    }

    @Override
    protected void initData() {
        super.initData();
    }

    ICallBack<Integer> onRevokeSucOne;

    @Override
    protected void onCreateViewEnd() {
        super.onCreateViewEnd();
        LogUtils.i("first_init:" + first_init);
        if (first_init) {
            // Both fragments must be in map before the pager first asks for a page, because
            // getItem only looks them up.
            viewPager.setAdapter(new TabPageAdapter());
            viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                }

                @Override
                public void onPageSelected(int position) {
                    if (viewPagerChangeLis != null)
                        viewPagerChangeLis.callBack(position);
                }

                @Override
                public void onPageScrollStateChanged(int state) {

                }
            });
            ThirdCommonFra studentFra = new ThirdCommonFra();
            // Copying the arguments keeps the keys each tab adds out of this fragment's bundle and
            // out of the other tab's.
            Bundle bundle = new Bundle(getArguments());
            // The student tab gets EK_ISGROUP false and type 2. The group tab below sets only type
            // 3 and keeps any EK_ISGROUP value the incoming arguments carry.
            bundle.putBoolean("EK_ISGROUP", false);
            bundle.putInt("EK_StudentDetailCardViewI_TYPE", 2);
            studentFra.setOnRevokeSucOne(onRevokeSucOne);
            studentFra.setArguments(bundle);
            ThirdCommonFra groupFra = new ThirdCommonFra();
            Bundle bundle1 = new Bundle(getArguments());
            bundle1.putInt("EK_StudentDetailCardViewI_TYPE", 3);
            groupFra.setOnRevokeSucOne(onRevokeSucOne);
            groupFra.setArguments(bundle1);
            map.put(0, studentFra);
            map.put(1, groupFra);
            pst.setViewPager(viewPager);
            viewPager.setCurrentItem(0);
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) pst.getLayoutParams();
            // Sets the tab strip's bottom margin to 2 dp, converted to pixels for the current
            // screen density.
            layoutParams.bottomMargin = ActivityUtils.dp2px(2, getResources());
        }
    }

    /**
     * Returns false before both tabs exist; after that it is true when either tab reports a
     * revoke.
     */
    public boolean isRevokeDo() {
        if (map.size() == 2)
            return (((ThirdCommonFra) map.get(0)).isRevokeCarryOut()
                    || ((ThirdCommonFra) map.get(1)).isRevokeCarryOut());
        else
            return false;
    }

    public void setOnRevokeSucOne(ICallBack<Integer> onRevokeSucOne) {
        this.onRevokeSucOne = onRevokeSucOne;
    }

    private Fragment getFragment(int position) {
        return map.get(position);
    }

    class TabPageAdapter extends FragmentPagerAdapter {

        /**
         * This array supplies both the tab titles and the tab count, while getItem can only return
         * the two fragments held in map.
         */
        private String[] currentTitles = getResources().getStringArray(R.array.daily_detail_evitem_title);

        public TabPageAdapter() {
            super(getChildFragmentManager());
        }

        @Override
        public Fragment getItem(int position) {
            return getFragment(position);
        }

        @Override
        public int getCount() {
            return currentTitles.length;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return currentTitles[position];
        }
    }

}
