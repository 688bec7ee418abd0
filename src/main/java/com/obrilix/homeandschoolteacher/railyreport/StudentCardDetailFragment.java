/*
 * Shows one student's card details: a header with name, date, photo, and course and behaviour
 * points, above two tabbed pages in a no-swipe ViewPager. All header data comes from the hosting
 * StudentCardDetailsActivity, so this fragment only works inside that activity. Each page is a
 * THIRD_STU_ClassFra whose latest-numbers callback rewrites the matching point text in the header
 * and sets a flag in RuntimeData. The host calls isRevokeDo to learn whether either page carried
 * out a revoke.
 */
package com.obrilix.homeandschoolteacher.railyreport;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obrilix.homeandschoolteacher.ICallBack;
import com.cloud.common.util.ILoader;
import com.obrilix.homeandschoolteacher.R;
import com.obrilix.homeandschoolteacher.bean.MobileAppraise;
import com.obrilix.homeandschoolteacher.common.RuntimeData;
import com.obrilix.teapar.view.NoScrollViewPager;
import com.lidroid.xutils.util.LogUtils;
import com.ixlalin.batter.base.BatterFragment;
import com.ixlalin.batter.ioc.annotation.ViewInject;
import com.ixlalin.batter.view.PagerSlidingTabStrip;

import java.util.HashMap;
import java.util.Map;

public class StudentCardDetailFragment extends BatterFragment{
    @ViewInject(R.id.page)
    NoScrollViewPager viewPager;
    @ViewInject(R.id.tab)
    PagerSlidingTabStrip pst;
    @ViewInject(R.id.stucard_layout)
    LinearLayout stucard_layout;
    /**
     * These are set in initHeader and rewritten by the page callbacks, so they must exist before
     * either page reports numbers.
     */
    TextView courseTv, behaviourTv;
    @Override
    protected int getLayoutId() {
        return R.layout.common_viewpagr_stucard_layout;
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
        // The header is built and added on every call, before the first_init check and regardless
        // of it, so courseTv and behaviourTv are ready before the pages are created.
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.student_detail_item, null);
        initHeader(view);
        stucard_layout.addView(view);
        if (first_init) {
            viewPager.setAdapter(new TabPageAdapter());
            viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                }

                @Override
                public void onPageSelected(int position) {
                    if(viewPagerChangeLis != null) viewPagerChangeLis.callBack(position);
                }

                @Override
                public void onPageScrollStateChanged(int state) {

                }
            });
            THIRD_STU_ClassFra stu = new THIRD_STU_ClassFra();
            Bundle args = new Bundle();
            // The first page gets TYPE 1 and feeds the course text. The second gets TYPE 2 and
            // feeds the behaviour text.
            args.putInt("TYPE", 1);
            stu.setArguments(args);
            stu.setLatestNumbers(new ICallBack<Integer>() {
                @Override
                public void callBack(Integer s) {
                    StudentCardDetailFragment.this.courseTv.setText(
                            MobileAppraise.getCourseNumberSpan(getResources(), s)
                    );
                    // Stores true under VP_StudentFra's simple class name in the shared
                    // RuntimeData cache whenever new course numbers arrive.
                    RuntimeData.getInstance().cachObj(VP_StudentFra.class.getSimpleName(), true);
                }
            });
            THIRD_STU_ClassFra stu2 = new THIRD_STU_ClassFra();
            stu2.setLatestNumbers(new ICallBack<Integer>() {
                @Override
                public void callBack(Integer s) {
                    RuntimeData.getInstance().cachObj(VP_StudentFra.class.getSimpleName(), true);
                    StudentCardDetailFragment.this.behaviourTv.setText(
                            MobileAppraise.getBehaviourNumberSpan(getResources(), s)
                    );
                }
            });
            Bundle args2 = new Bundle();
            args2.putInt("TYPE", 2);
            stu2.setArguments(args2);
            // The adapter looks pages up by these keys, so position 0 is the course page and
            // position 1 is the behaviour page.
            map.put(0, stu);
            map.put(1, stu2);

            pst.setViewPager(viewPager);
        }
    }

    private void initHeader(View view) {
        TextView textView1 = (TextView) view.findViewById(R.id.text1);
        TextView textView2 = (TextView) view.findViewById(R.id.text2);
        courseTv = (TextView) view.findViewById(R.id.text3);
        behaviourTv = (TextView) view.findViewById(R.id.text4);
        ImageView iru_headiv = (ImageView) view.findViewById(R.id.iru_headiv);
        // The cast fails with a ClassCastException if any other activity hosts this fragment.
        StudentCardDetailsActivity act = (StudentCardDetailsActivity) getActivity();
        textView1.setText(act.getStuName());
        textView2.setText(act.getCurDate());
        // The first point texts are the CharSequences passed in the intent. The page callbacks
        // later replace them with spans built from the new numbers.
        courseTv.setText(act.getCoursePoint());
        behaviourTv.setText(act.getBehaviourP());
        ILoader.displayS(iru_headiv, act.getHeadUrl());
    }
    public boolean isRevokeDo() {
        // Both pages exist only after onCreateViewEnd. Before that the map is empty and no revoke
        // is reported.
        if(map.size() == 2) {
            return ((THIRD_STU_ClassFra)map.get(0)).isRevokeCarryOut() ||
                    ((THIRD_STU_ClassFra)map.get(1)).isRevokeCarryOut();
        }
        return false;
    }

    private Map<Integer, Fragment> map = new HashMap<>();

    class TabPageAdapter extends FragmentPagerAdapter {
        private String[] currentTitles;

        public TabPageAdapter() {
            super(getChildFragmentManager());
            currentTitles = getResources().getStringArray(R.array.daily_detail_stu_title);
        }

        @Override
        public Fragment getItem(int position) {
            return getFragment(position);
        }

        @Override
        public int getCount() {
            // The tab count follows the title array. A position beyond the two stored pages makes
            // getItem return null.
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
}
