/*
 * Builds the home screen's tab strip and page pager from a fixed list of pages. initData fills the
 * pages, creates one equal-width tab per page and attaches an adapter that instantiates each page
 * fragment by class name. It also recolors the tabs on every page change. showPage selects a page
 * by the simple class name of its fragment. A call made while mainPager is still null is stored in
 * pendingPage and replayed at the end of initData.
 */
package com.obrilix.homeandschoolteacher.fragment;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixlalin.batter.base.BatterFragment;
import com.ixlalin.batter.ioc.annotation.ViewInject;
import com.obrilix.homeandschoolteacher.R;
import com.obrilix.homeandschoolteacher.talk.ContactFragment;
import com.obrilix.homeandschoolteacher.talk.MessageFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * The home page: a row of tabs over a pager, one page a fragment.
 */
public class MainFragment extends BatterFragment {

    /** One tab: its title and the class of its fragment. */
    private static class Page {
        /**
         * String resource id of the text shown on the tab.
         */
        final int title;
        final Class<? extends Fragment> fragmentClass;

        Page(int title, Class<? extends Fragment> fragmentClass) {
            this.title = title;
            this.fragmentClass = fragmentClass;
        }
    }

    @ViewInject(R.id.main_tabs)
    private LinearLayout mainTabs;
    @ViewInject(R.id.main_pager)
    private ViewPager mainPager;

    /**
     * pages and tabs run in parallel: the tab at index i opens the page at index i, and markTab
     * colors tabs by the pager position.
     */
    private final List<Page> pages = new ArrayList<>();
    private final List<TextView> tabs = new ArrayList<>();
    /** A page asked for by showPage before the pager existed. */
    private String pendingPage;

    /**
     * The tabs of the home page, in order.
     */
    private void initPages() {
        // The order of these calls is the tab order and the pager position, and showPage searches
        // pages in this same order.
        addPage(R.string.main_tab_course, CourseFragment.class);
        addPage(R.string.main_tab_message, MessageFragment.class);
        addPage(R.string.main_tab_contact, ContactFragment.class);
    }

    private void addPage(int title, Class<? extends Fragment> fragmentClass) {
        pages.add(new Page(title, fragmentClass));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_main;
    }

    @Override
    protected void initData() {
        super.initData();
        initPages();
        for (int i = 0; i < pages.size(); i++) {
            final int index = i;
            // The loop index is copied into a final local so each click listener keeps its own
            // position.
            TextView tab = new TextView(getActivity());
            tab.setText(pages.get(i).title);
            tab.setGravity(Gravity.CENTER);
            tab.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mainPager.setCurrentItem(index);
                }
            });
            // Width 0 with weight 1 splits the strip evenly; for example, three tabs each take a
            // third.
            mainTabs.addView(tab, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1));
            tabs.add(tab);
        }
        // A single page needs no tab strip, so the strip is hidden.
        mainTabs.setVisibility(pages.size() > 1 ? View.VISIBLE : View.GONE);
        // A limit equal to the page count keeps every page within range of any other, so switching
        // tabs keeps all created pages. max keeps the limit at least 1 when the list is empty.
        mainPager.setOffscreenPageLimit(Math.max(1, pages.size()));
        mainPager.setAdapter(new FragmentPagerAdapter(getChildFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                // Pages use the child fragment manager, so they belong to this fragment. Each page
                // fragment is created through its class's public no-argument constructor.
                return Fragment.instantiate(getActivity(), pages.get(position).fragmentClass.getName());
            }

            @Override
            public int getCount() {
                return pages.size();
            }
        });
        mainPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                markTab(position);
            }
        });
        // The pager does not report the initial page as a selection, so the first tab is colored
        // here.
        markTab(0);
        // Replays a showPage call that arrived before the pager existed, then clears it so it is
        // not replayed again.
        if (pendingPage != null) {
            showPage(pendingPage);
            pendingPage = null;
        }
    }

    private void markTab(int selected) {
        for (int i = 0; i < tabs.size(); i++) {
            // Every tab is recolored on each call, so only the selected one carries the primary
            // color.
            tabs.get(i).setTextColor(getResources().getColor(i == selected ? R.color.primary : R.color.gray));
        }
    }

    /**
     * Turns to the page whose fragment has this simple name; does nothing when there is none.
     */
    public void showPage(String simpleName) {
        // Before the view is injected, mainPager is null. The name is kept for initData, and only
        // the latest such call survives.
        if (mainPager == null) {
            pendingPage = simpleName;
            return;
        }
        for (int i = 0; i < pages.size(); i++) {
            // Compares simple class names; for example, "MessageFragment" selects position 1. An
            // unknown name leaves the current page unchanged.
            if (pages.get(i).fragmentClass.getSimpleName().equals(simpleName)) {
                mainPager.setCurrentItem(i);
                return;
            }
        }
    }
}
