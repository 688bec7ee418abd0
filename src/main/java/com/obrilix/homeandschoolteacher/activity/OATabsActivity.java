package com.obrilix.homeandschoolteacher.activity;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import com.obrilix.homeandschoolteacher.R;
import com.obrilix.homeandschoolteacher.fragment.MsgTypeIntent;
import com.ixlalin.batter.view.PagerSlidingTabStrip;

import java.util.ArrayList;
import java.util.List;

/**
 * School-affairs tabs: apply, approve, own history and (where there is one) statistics. The "power"
 * extra ([apply, approve], each 1 or 0) hides what the user may not do: apply goes with history,
 * approve with statistics. Without it every tab shows. "showIndex" 1 opens on the approve tab.
 */
public abstract class OATabsActivity extends BaseActivity {

    private final List<Fragment> fragments = new ArrayList<>();
    private final List<String> titles = new ArrayList<>();

    protected abstract Fragment newApplyTab();

    protected abstract Fragment newApproveTab();

    protected abstract Fragment newHistoryTab();

    /** The approver's statistics tab, or null where there is none. */
    protected Fragment newStatisticsTab() {
        return null;
    }

    /** Hands photos picked by the apply tab's picker to that tab, if fragment is it. */
    protected abstract void showImage(Fragment fragment, ArrayList<String> paths);

    @Override
    protected int getLayoutId() {
        return R.layout.activity_oa_tabs;
    }

    @Override
    protected void initView() {
        ArrayList<Integer> power = getIntent().getIntegerArrayListExtra("power");
        boolean apply = power == null || power.get(0) == 1;
        boolean approve = power == null || power.get(1) == 1;
        int current = 0;
        if (apply) {
            fragments.add(newApplyTab());
            titles.add(getString(R.string.oa_tab_apply));
        }
        if (approve) {
            if (getIntent().getIntExtra(MsgTypeIntent.showIndex, 0) == 1) {
                current = fragments.size();
            }
            fragments.add(newApproveTab());
            titles.add(getString(R.string.oa_tab_approve));
        }
        if (apply) {
            fragments.add(newHistoryTab());
            titles.add(getString(R.string.oa_tab_history));
        }
        Fragment statistics = approve ? newStatisticsTab() : null;
        if (statistics != null) {
            fragments.add(statistics);
            titles.add(getString(R.string.oa_tab_statistics));
        }
        ViewPager viewPager = (ViewPager) findViewById(R.id.oa_viewpager);
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return fragments.get(position);
            }

            @Override
            public int getCount() {
                return fragments.size();
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return titles.get(position);
            }
        });
        ((PagerSlidingTabStrip) findViewById(R.id.oa_tab)).setViewPager(viewPager);
        viewPager.setCurrentItem(current);
    }

    /**
     * Photos picked by the apply tab's picker (request 100, paths in "data") go to that tab.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 100 && resultCode == RESULT_OK && data != null) {
            for (Fragment fragment : getSupportFragmentManager().getFragments()) {
                showImage(fragment, data.getStringArrayListExtra("data"));
            }
        }
    }
}
