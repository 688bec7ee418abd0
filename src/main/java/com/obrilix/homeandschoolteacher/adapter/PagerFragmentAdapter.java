package com.obrilix.homeandschoolteacher.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.obrilix.homeandschoolteacher.R;
import com.viewpagerindicator.IconPagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Pages over a list of fragments, with a dot per page for IconPageIndicator. Each fragment keeps
 * its own item id, so several adapters may share one FragmentManager and one ViewPager.
 */
public class PagerFragmentAdapter extends FragmentPagerAdapter implements IconPagerAdapter {

    private List<Fragment> fragments = new ArrayList<>();

    public PagerFragmentAdapter(FragmentManager fm) {
        super(fm);
    }

    /**
     * The list is kept as given (not copied) and the pages are redrawn.
     */
    public void setFragments(List<Fragment> fragments) {
        this.fragments = fragments;
        notifyDataSetChanged();
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public long getItemId(int position) {
        return System.identityHashCode(fragments.get(position));
    }

    /**
     * Every page is drawn anew on a change: a page fragment may keep its place and get new
     * contents (StudentManagerViewPagerFrament reuses them when the class changes).
     */
    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public int getIconResId(int index) {
        return R.drawable.pager_indicator_dot;
    }
}
