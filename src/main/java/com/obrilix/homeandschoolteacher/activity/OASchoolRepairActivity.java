package com.obrilix.homeandschoolteacher.activity;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import com.obrilix.homeandschoolteacher.R;
import com.obrilix.homeandschoolteacher.fragment.AskForRepairFragment;
import com.obrilix.homeandschoolteacher.fragment.AuditForRepairFragment;
import com.obrilix.homeandschoolteacher.fragment.MsgTypeIntent;
import com.obrilix.homeandschoolteacher.fragment.OARepairHistoryFragment;
import com.ixlalin.batter.view.PagerSlidingTabStrip;

import java.util.ArrayList;
import java.util.List;

/**
 * School-affairs repair: tabs report, confirm (approve) and own history. The "power" extra
 * ([apply, approve], each 1 or 0) hides what the user may not do; history goes with apply.
 * Without it every tab shows. "showIndex" 1 opens on the approve tab.
 */
public class OASchoolRepairActivity extends BaseActivity {

    private final List<Fragment> fragments = new ArrayList<>();
    private final List<String> titles = new ArrayList<>();

    @Override
    protected int getLayoutId() {
        return R.layout.activity_oa_tabs;
    }

    @Override
    protected String getToolBarTitle() {
        return getString(R.string.school_repair_oa);
    }

    @Override
    protected void initView() {
        ArrayList<Integer> power = getIntent().getIntegerArrayListExtra("power");
        boolean apply = power == null || power.get(0) == 1;
        boolean approve = power == null || power.get(1) == 1;
        int current = 0;
        if (apply) {
            fragments.add(new AskForRepairFragment());
            titles.add(getString(R.string.oa_tab_apply));
        }
        if (approve) {
            if (getIntent().getIntExtra(MsgTypeIntent.showIndex, 0) == 1) {
                current = fragments.size();
            }
            fragments.add(new AuditForRepairFragment());
            titles.add(getString(R.string.oa_tab_approve));
        }
        if (apply) {
            fragments.add(new OARepairHistoryFragment());
            titles.add(getString(R.string.oa_tab_history));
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
     * Photos picked by the report tab's picker (request 100, paths in "data") go to that tab.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 100 && resultCode == RESULT_OK && data != null) {
            for (Fragment fragment : getSupportFragmentManager().getFragments()) {
                if (fragment instanceof AskForRepairFragment) {
                    ((AskForRepairFragment) fragment).showImage(data.getStringArrayListExtra("data"));
                }
            }
        }
    }
}
