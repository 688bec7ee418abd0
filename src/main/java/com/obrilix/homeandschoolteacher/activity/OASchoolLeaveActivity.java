package com.obrilix.homeandschoolteacher.activity;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import com.obrilix.homeandschoolteacher.R;
import com.obrilix.homeandschoolteacher.fragment.AskForLeaveFragment;
import com.obrilix.homeandschoolteacher.fragment.AuditForLeaveFragment;
import com.obrilix.homeandschoolteacher.fragment.MsgTypeIntent;
import com.obrilix.homeandschoolteacher.fragment.OALeaveHistoryFragment;
import com.obrilix.homeandschoolteacher.fragment.OALeaveHistoryReportFragment;
import com.ixlalin.batter.view.PagerSlidingTabStrip;

import java.util.ArrayList;
import java.util.List;

/**
 * School-affairs leave: tabs apply, approve, own history and statistics. The "power" extra
 * ([apply, approve], each 1 or 0) hides what the user may not do: apply goes with history, approve
 * with statistics. Without it every tab shows. "showIndex" 1 opens on the approve tab.
 */
public class OASchoolLeaveActivity extends BaseActivity {

    private final List<Fragment> fragments = new ArrayList<>();
    private final List<String> titles = new ArrayList<>();

    @Override
    protected int getLayoutId() {
        return R.layout.activity_oa_tabs;
    }

    @Override
    protected String getToolBarTitle() {
        return getString(R.string.school_leave_oa);
    }

    @Override
    protected void initView() {
        ArrayList<Integer> power = getIntent().getIntegerArrayListExtra("power");
        boolean apply = power == null || power.get(0) == 1;
        boolean approve = power == null || power.get(1) == 1;
        int current = 0;
        if (apply) {
            fragments.add(new AskForLeaveFragment());
            titles.add(getString(R.string.oa_tab_apply));
        }
        if (approve) {
            if (getIntent().getIntExtra(MsgTypeIntent.showIndex, 0) == 1) {
                current = fragments.size();
            }
            fragments.add(new AuditForLeaveFragment());
            titles.add(getString(R.string.oa_tab_approve));
        }
        if (apply) {
            fragments.add(new OALeaveHistoryFragment());
            titles.add(getString(R.string.oa_tab_history));
        }
        if (approve) {
            fragments.add(new OALeaveHistoryReportFragment());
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
                if (fragment instanceof AskForLeaveFragment) {
                    ((AskForLeaveFragment) fragment).showImage(data.getStringArrayListExtra("data"));
                }
            }
        }
    }
}
