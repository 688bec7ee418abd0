/*
 * Builds a tab strip and pager with one tab per course of the current teacher, each tab holding a
 * HomeWorkListFragment. initData reads the courses, collects their names as tab titles and maps
 * each course to a homework list from TestData. onCreateViewEnd installs the adapter only when
 * courses exist and the activity is not finishing. getFragments creates all tab fragments on its
 * first call and afterwards returns them by position.
 */
package com.obrilix.homeandschoolteacher.homework;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.obrilix.homeandschoolteacher.R;
import com.obrilix.homeandschoolteacher.bean.Course;
import com.obrilix.homeandschoolteacher.bean.HomeWork;
import com.obrilix.homeandschoolteacher.bean.Teacher;
import com.obrilix.homeandschoolteacher.bean.TestData;
import com.obrilix.homeandschoolteacher.common.RuntimeData;
import com.lidroid.xutils.util.LogUtils;
import com.ixlalin.batter.base.BatterFragment;
import com.ixlalin.batter.ioc.annotation.ViewInject;
import com.ixlalin.batter.view.PagerSlidingTabStrip;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 作业管理主界面
 */
public class HomeWorkManageFragment extends BatterFragment implements View.OnClickListener {
    @ViewInject(R.id.hm_tab)
    private PagerSlidingTabStrip pst;
    @ViewInject(R.id.hm_viewpager)
    private ViewPager viewPager;

    private List<String> pageTitle = new ArrayList<String>();
    /**
     * Read once from the runtime teacher. Titles, the map and the fragment list are all built by
     * walking this same set, so tab i's title and fragment come from the same course as long as
     * the set is unchanged.
     */
    private Set<Course> courses;
    private List<Fragment> list = new ArrayList<>();
    private List<HomeWork> homeWorks;
    private Map<Course, List<HomeWork>> homeWorkOfCourse;
    private Teacher teacher;


    @Override
    protected int getLayoutId() {
        return R.layout.homework_manage;
    }


    @Override
    protected void initData() {
        super.initData();
        teacher = RuntimeData.getInstance().getTeacher();
        courses = teacher.getCourses();
        if (courses != null && courses.size() > 0) {
            for (Course cb : courses) {
                pageTitle.add(cb.getName());
            }
        }
        homeWorkOfCourse = new HashMap<>();
        if (courses != null) {
            for (Course course : courses) {
                homeWorkOfCourse.put(course, TestData.getHomeWorks());
            }
        }
    }

    @Override
    protected void onCreateViewEnd() {
        super.onCreateViewEnd();
        if (courses != null && courses.size() > 0) {
            if(getActivity().isFinishing()){
                LogUtils.e("Activity has been destroyed:"+getActivity().getClass().getSimpleName() );
            }else{
                LogUtils.e("Activity:"+getActivity().getClass().getSimpleName() );
                viewPager.setAdapter(new TabPageAdapter());
                pst.setViewPager(viewPager);
            }

        }
    }


    class TabPageAdapter extends FragmentPagerAdapter {

        /**
         * Uses the child fragment manager, so the tab fragments belong to this fragment; onDetach
         * later sets that manager's field to null by reflection.
         */
        public TabPageAdapter() {
            super(getChildFragmentManager());
        }

        @Override
        public Fragment getItem(int position) {
            return getFragments(position);
        }

        @Override
        public int getCount() {
            // Tab count follows the titles, which hold one entry per course.
            return pageTitle.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Generate title based on item position
            return pageTitle.get(position);
        }


    }

    /**
     * After detaching, sets the inherited mChildFragmentManager field to null by reflection and
     * rethrows reflection failures as RuntimeException.
     */
    @Override
    public void onDetach() {
        super.onDetach();
        try {
            Field childFragmentManager = Fragment.class.getDeclaredField("mChildFragmentManager");
            childFragmentManager.setAccessible(true);
            childFragmentManager.set(this, null);

        } catch (NoSuchFieldException e) {
            throw new RuntimeException(e);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    public void onClick(View v) {

    }

    /**
     * Builds every tab fragment at once while the list is empty, giving each one the homework list
     * mapped to its course. Later calls just index into the list; for example, position 1 returns
     * the fragment for the second course visited.
     */
    public Fragment getFragments(int position) {
        if(list.size()==0){
            for (Course course : courses) {
                HomeWorkListFragment fragment1 = new HomeWorkListFragment();
                fragment1.setHomeWorks(homeWorkOfCourse.get(course));
                list.add(fragment1);
            }
        }

        return list.get(position);
        }

}
