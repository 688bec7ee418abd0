/*
 * Serves pager pages from a map keyed by position, one page per title; every index below
 * titles.length needs a fragment in the map.
 */
package com.obrilix.teapar.view.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.Map;

/**
 * Pages from a map of tab position to fragment, titled by titles; one page per title.
 */
public class ViewPagerFraTemplateAdapter extends FragmentPagerAdapter {

    private final String[] titles;
    private final Map<Integer, Fragment> fragments;

    public ViewPagerFraTemplateAdapter(FragmentManager fm, String[] titles, Map<Integer, Fragment> fragments) {
        super(fm);
        this.titles = titles;
        this.fragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        // Only a lookup of the boxed position; nothing is created here.
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return titles.length;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles[position];
    }
}
