/*
 * Hosts the topical tabs: a view pager with a tab strip, one page per string in topical_title.
 * Each page is a TopicalManagedFra whose type is its position, created once per position and kept
 * in a map.
 */
package com.obrilix.homeandschoolteacher.topical;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;

import com.obrilix.homeandschoolteacher.R;
import com.obrilix.teapar.view.NoScrollViewPager;
import com.ixlalin.batter.base.BatterFragment;
import com.ixlalin.batter.ioc.annotation.ViewInject;
import com.ixlalin.batter.view.PagerSlidingTabStrip;

import java.util.HashMap;
import java.util.Map;

public class TopicalManagerFra extends BatterFragment {
    @ViewInject(R.id.page)
    NoScrollViewPager viewPager;
    @ViewInject(R.id.tab)
    PagerSlidingTabStrip pst;
    /**
     * onCreateViewEnd may run again when the view is rebuilt, so this flag limits wiring the
     * adapter and strip to the first time.
     */
    private boolean first_init=true;
    private Map<Integer, Fragment> map=new HashMap<>();

    @Override
    protected int getLayoutId() {
        return R.layout.topical_tm;
    }

    @Override
    protected void initData() {
        super.initData();
    }

    @Override
    protected void onCreateViewEnd() {
        super.onCreateViewEnd();
        if(first_init){
            first_init=false;
            viewPager.setAdapter(new TabPageAdapter());
            pst.setViewPager(viewPager);
        }
    }

    /**
     * Returns the same fragment for a position on every call. For example, position 2 first builds
     * TopicalManagedFra.getInstance(2), and later calls reuse it.
     */
    private Fragment getFragment(int position){
        if(!map.containsKey(position)){
            map.put(position,TopicalManagedFra.getInstance(position));
        }
        return map.get(position);
    }

    class TabPageAdapter extends FragmentPagerAdapter {
        private String[] currentTitles;
        public TabPageAdapter() {
            // The child fragment manager makes the pages belong to this fragment rather than to
            // the activity.
            super(getChildFragmentManager());
            currentTitles = getResources().getStringArray(R.array.topical_title);
        }
        @Override
        public Fragment getItem(int position) {
            return getFragment(position);
        }

        @Override
        public int getCount() {
            // The page count follows the title array, so adding a title adds a tab.
            return currentTitles.length;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return currentTitles[position];
        }

    }

}
