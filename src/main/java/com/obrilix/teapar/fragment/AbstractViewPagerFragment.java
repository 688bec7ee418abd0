/*
 * Gives a subclass a tab strip over a non-scrolling pager; the subclass only supplies its child
 * fragments and tab titles. The adapter reads both by position, so titles must hold at least one
 * entry per fragment.
 */
package com.obrilix.teapar.fragment;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;

import com.ixlalin.batter.base.BatterFragment;
import com.ixlalin.batter.view.PagerSlidingTabStrip;
import com.obrilix.homeandschoolteacher.R;
import com.obrilix.teapar.view.NoScrollViewPager;

import java.util.List;

/**
 * Tabs over pages: one page per child fragment, titled by getTitles() in the same order. The
 * pages are made once, when the view is first shown.
 */
public abstract class AbstractViewPagerFragment extends BatterFragment {
    private List<Fragment> childFragments;

    protected abstract List<Fragment> getChildFragments();

    protected abstract String[] getTitles();

    @Override
    protected int getLayoutId() {
        return R.layout.viewpager_noscroll;
    }

    @Override
    protected void onCreateViewEnd() {
        super.onCreateViewEnd();
        // The null check stops the pages from being rebuilt when the view is created again. The
        // first list is kept for the fragment's life.
        if (childFragments == null) {
            childFragments = getChildFragments();
            final String[] titles = getTitles();
            NoScrollViewPager pager = (NoScrollViewPager) cacheView.findViewById(R.id.page);
            // An offscreen limit equal to the page count keeps every child alive once it has been
            // made.
            pager.setOffscreenPageLimit(childFragments.size());
            pager.setAdapter(new FragmentPagerAdapter(getChildFragmentManager()) {
                @Override
                public Fragment getItem(int position) {
                    return childFragments.get(position);
                }

                @Override
                public int getCount() {
                    return childFragments.size();
                }

                @Override
                public CharSequence getPageTitle(int position) {
                    return titles[position];
                }
            });
            ((PagerSlidingTabStrip) cacheView.findViewById(R.id.tab)).setViewPager(pager);
        }
    }
}
