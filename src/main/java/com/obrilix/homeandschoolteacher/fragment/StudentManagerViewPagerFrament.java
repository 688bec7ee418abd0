/*
 * Builds and manages a ViewPager of grid pages for one class: group pages first, or a single
 * add-group page when there are no groups, then student pages, each holding at most columns × rows
 * items. Class data comes from the ClassBean in RuntimeData for appraise type 1, or for type 2
 * from a class-info request answered by the memory cache or the network. parseData turns that
 * response into a ClassBean, and showViewByData computes page counts, then builds or reuses the
 * page fragments. The full adapter, a groups-only adapter and a students-only adapter all read the
 * one pagerFragments list, and the pager tag records which adapter is shown. Sorting, searching,
 * appraisal and group-added refreshes walk that list and tell grid pages apart by page type.
 */
package com.obrilix.homeandschoolteacher.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.obrilix.homeandschoolteacher.ICallBack;
import com.obrilix.homeandschoolteacher.HTA;
import com.obrilix.homeandschoolteacher.R;
import com.obrilix.homeandschoolteacher.adapter.GridviewCommAdapter;
import com.obrilix.homeandschoolteacher.adapter.PagerFragmentAdapter;
import com.obrilix.homeandschoolteacher.bean.StuInter;
import com.obrilix.homeandschoolteacher.bean.VirtualGroup;
import com.obrilix.homeandschoolteacher.util.NetDataParam;
import com.obrilix.homeandschoolteacher.bean.StuZu;
import com.obrilix.homeandschoolteacher.bean.Student;
import com.obrilix.homeandschoolteacher.bean.ClassBean;
import com.obrilix.homeandschoolteacher.bean.Group;
import com.obrilix.homeandschoolteacher.bean.HistoryCoursesShow;
import com.obrilix.teapar.presenter.AccountPresenter;
import com.obrilix.homeandschoolteacher.MutiParamLis;
import com.obrilix.homeandschoolteacher.common.RuntimeData;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.util.LogUtils;
import com.viewpagerindicator.IconPageIndicator;
import com.ixlalin.batter.base.BatterLoadingFragment;
import com.ixlalin.batter.ioc.annotation.ViewInject;
import com.ixlalin.batter.net.NetInterface;
import com.ixlalin.batter.net.RequestConfig;
import com.ixlalin.batter.view.listview.listviewfilter.ConvertData;
import com.ixlalin.batter.view.loadview.BatterLoadResponseListener;
import com.ixlalin.batter.volley.JsonVo;
import com.ixlalin.batter.volley.toolbox.RequestParam;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

/**
 * 主要完成ViewPager的 所有操作如：分组
 */

public class StudentManagerViewPagerFrament extends BatterLoadingFragment {
    /**
     * True while the groups-only adapter is on the pager; showOnlyType sets it and isShowZu()
     * exposes it.
     */
    boolean isShowZu=false;

    /**
     * Three adapters over pagerFragments: the full list, its first groupPage entries, and the
     * student pages from index groupPage (or 1 when there are no groups) to the end.
     */
    private PagerFragmentAdapter pagerFragmentAdapter = null;
    private PagerFragmentAdapter pagerFragmentAdapterZu = null;
    private PagerFragmentAdapter pagerFragmentAdapterAllStudents = null;
    /**
     * Ordered pages: indexes 0..groupPage-1 are group pages, or one AddGroupFragment at 0 when
     * groupPage is 0, followed by the student pages. Null until showViewByData first runs, and
     * most public methods iterate it without a null check, so callers use useActionEnabled first.
     */
    private ArrayList<Fragment> pagerFragments;
    private String classTypeId;
    @ViewInject(R.id.viewpager)
    private ViewPager viewpager;

    /** 分组页数 */
    private int groupPage;

    /**全部页码*/
    private int pages;

    @ViewInject(R.id.indicator_studentmanager)
    private IconPageIndicator indicator_studentmanager;

    private int allStudentsPage;
    /**
     * Supplies the class id for the request and for the built ClassBean; when null, an empty
     * string is used.
     */
    private HistoryCoursesShow historyCoursesShow;

    /**
     * Source for paging and sorting; set from RuntimeData on the type 1 path or from a parsed
     * response.
     */
    ClassBean classBean;

    private Handler handler;

    /**
     * Told false on the add-group page or a group page, and true on a student page.
     */
    private ICallBack<Boolean> pageSelectLis;// 激活或关闭menu

    private View view;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_class_manage;
    }

    /**
     * The result string is not examined here; responses are handled in the RequestConfig callback
     * through parseData.
     */
    @Override
    protected boolean requestSuccess(String result) {
        return true;
    }

    /**
     * Applies to every grid page, groups and students alike; the AddGroupFragment is skipped by
     * the instanceof test.
     */
    public void showCheckBoxAndRegisterLis(boolean isShown, MutiParamLis<StuZu> lis) {
        for (final Fragment fragment : pagerFragments) {
            if (fragment instanceof StudentGridViewFrament) {
                StudentGridViewFrament studentGridViewFrament = (StudentGridViewFrament) fragment;
                studentGridViewFrament.onChoose(isShown);
                studentGridViewFrament.setItemClick(lis);
            }
        }

    }

    /**
     * Refreshes only student pages (page type 3); a page whose grid adapter has not been created
     * yet is skipped.
     */
    public void notifyStudentGridView() {
        for (final Fragment fragment : pagerFragments) {
            if (fragment instanceof StudentGridViewFrament) {
                StudentGridViewFrament studentGridViewFrament = (StudentGridViewFrament) fragment;
                if (studentGridViewFrament.getPageType() == 3) {
                    GridviewCommAdapter adapter = studentGridViewFrament.getGridviewCommAdapter();
                    LogUtils.i("adapter:" + adapter);
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }
                }
            }
        }
    }

    public boolean useActionEnabled() {
        return pagerFragments != null;
    }

    public void notiEnterAllChoose() {
        for (final Fragment fragment : pagerFragments) {
            if (fragment instanceof StudentGridViewFrament) {
                StudentGridViewFrament studentGridViewFrament = (StudentGridViewFrament) fragment;
                if (studentGridViewFrament.getPageType() == 3) {
                }
            }
        }
    }

    /**
     * Same as notifyStudentGridView, but for group pages (page type 2).
     */
    public void notifyGroupGridView() {
        for (final Fragment fragment : pagerFragments) {
            if (fragment instanceof StudentGridViewFrament) {
                StudentGridViewFrament studentGridViewFrament = (StudentGridViewFrament) fragment;
                if (studentGridViewFrament.getPageType() == 2) {
                    GridviewCommAdapter adapter = studentGridViewFrament.getGridviewCommAdapter();
                    LogUtils.i("adapter:" + adapter);
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }
                }
            }
        }
    }

    public boolean isShowZu() {
        return isShowZu;
    }

    public String getClassTypeId() {
        return classTypeId;
    }

    /**
     * showZu doubles as the appraise-type value checked in onCreateViewEnd; all three values are
     * also stored as the pager tag to mark which adapter is set.
     */
    private final int showZu = 1, showStudents = 2, showAll = 3;

    /**
     * The parent fragment must implement StuInter. Type 1 builds pages at once from RuntimeData,
     * while other types wait for requestData to deliver data.
     */
    @Override
    protected void onCreateViewEnd() {
        StuInter sma = (StuInter) getParentFragment();
        int type = sma.getAppraiseType();
        Bundle bundle = getArguments();
        if (bundle != null)
            classTypeId = bundle.getString("classTypeId");
        switch (type) {
            case showZu:
                showContent();
                classBean = RuntimeData.getInstance().getClassBean();
                // Returning here also skips attaching the page-change listener below, so
                // pageSelectLis hears no page changes.
                if (classBean == null) {
                    LogUtils.e("classBean null...no possible..!");
                    return;
                }
                showViewByData();
            // Case 1 falls through into default, which only breaks.
            default:
                break;
        }
        viewpager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int i) {
                if (pageSelectLis != null) {
                    // Index i is relative to whichever of the three adapters is set; in the
                    // students-only view, i = 0 is the first student page.
                    PagerFragmentAdapter pagerFragmentAdapter = (PagerFragmentAdapter) viewpager.getAdapter();
                    Fragment fragment = pagerFragmentAdapter.getItem(i);
                    if (fragment != null) {
                        if (fragment instanceof AddGroupFragment) {
                            pageSelectLis.callBack(false);
                        } else if (fragment instanceof StudentGridViewFrament) {
                            StudentGridViewFrament studentGridViewFrament = (StudentGridViewFrament) fragment;
                            // Group pages and the add-group page both report false. Grid pages of
                            // any other page type report nothing.
                            if (studentGridViewFrament.getPageType() == 2) {
                                pageSelectLis.callBack(false);
                            } else if (studentGridViewFrament.getPageType() == 3) {
                                pageSelectLis.callBack(true);
                            }
                        }
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {

            }
        });
    }

    /**
     * 当前正在显示的是 分组还是学生<br/>
     * 2分组 3 是学生 注意适配器类型
     * 
     * @return
     */
    public boolean isStuTypeOfCurFra() {
        // When the current fragment is neither known kind, or its page type is neither 2 nor 3,
        // the method falls through and returns true.
        if (viewpager.getAdapter() == null) {
            return false;
        }
        PagerFragmentAdapter pagerFragmentAdapter = (PagerFragmentAdapter) viewpager.getAdapter();
        Fragment fragment = pagerFragmentAdapter.getItem(viewpager.getCurrentItem());
        if (fragment != null) {
            if (fragment instanceof AddGroupFragment) {
                return false;
            } else if (fragment instanceof StudentGridViewFrament) {
                StudentGridViewFrament studentGridViewFrament = (StudentGridViewFrament) fragment;
                if (studentGridViewFrament.getPageType() == 2) {
                    return false;
                } else if (studentGridViewFrament.getPageType() == 3) {
                    return true;
                }
            }
        }
        return true;
    }

    /**
     * Appraise type 2 is the only type whose data is loaded by requestData.
     */
    private boolean isDailyType() {
        StuInter sma = (StuInter) getParentFragment();
        return sma.getAppraiseType() == 2;
    }

    /**
     * Requires classBean to be set. initPage must run before getFragments, which reads groupPage
     * and allStudentsPage. The first call creates the adapter and binds the indicator; later calls
     * hand the new list to the existing adapter.
     */
    private void showViewByData() {
        initPage();
        pagerFragments = getFragments();
        LogUtils.i("pagerFragmentAdapter is null:" + pagerFragmentAdapter + "viewpager hash:" + viewpager.hashCode());
        if (pagerFragmentAdapter == null) {
            pagerFragmentAdapter = new PagerFragmentAdapter(getChildFragmentManager());
            pagerFragmentAdapter.setFragments(pagerFragments);
            indicator_studentmanager.setMargin((int) getResources()
                    .getDimension(R.dimen.course_manager_gridview_indicator_spacing));
            viewpager.setAdapter(pagerFragmentAdapter);
            indicator_studentmanager.setViewPager(viewpager);
        } else {
            pagerFragmentAdapter.setFragments(pagerFragments);
        }
        // Jumps to the first student page: index groupPage, or 1 when groupPage is 0 because index
        // 0 holds the AddGroupFragment. For example, groupPage 2 selects item 2. With no groups
        // and no students, pages is 0 and the pager stays put.
        if (pages >= 1) {
            viewpager.setCurrentItem(groupPage == 0 ? 1 : groupPage);// 默认位置
        }
    }

    /**
     * The stored show's class id is what requestData sends, so it must be set before the request.
     */
    public void loadingData(HistoryCoursesShow show) {
        this.historyCoursesShow = show;
        requestData(responseListner);
    }

    public void setHistoryCoursesShow(HistoryCoursesShow historyCoursesShow) {
        this.historyCoursesShow = historyCoursesShow;
    }

    /**
     * Finds the first group, across group pages, whose student list contains the student, and
     * updates that group's points on its page, then stops. A student in no group changes nothing.
     */
    public void onAppraiseStudent(Student student) {
        Group group;
        for (Fragment fragment : pagerFragments) {
            if (fragment instanceof StudentGridViewFrament) {
                StudentGridViewFrament studentGridViewFrament = (StudentGridViewFrament) fragment;
                if (studentGridViewFrament.getPageType() == 2) {
                    ArrayList<StuZu> szs = studentGridViewFrament.getChildEntities();
                    if (szs != null) {
                        for (StuZu sz : szs) {
                            if (sz instanceof Group) {
                                group = (Group) sz;
                                if (group.getMobileStudent() != null && group.getMobileStudent().contains(student)) {
                                    LogUtils.i("找到学生所在的组：" + ((Group) group).getName());
                                    studentGridViewFrament.OnAppraiseStudentChangeGroupPoint(group);
                                    return;
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Returns the student's index in pagerFragments, which is the full adapter's ordering, or -1
     * when no student page contains it.
     */
    public int getFragmentPosByStudent(Student student) {
        StudentGridViewFrament studentGridViewFrament;
        ArrayList<StuZu> szs;
        for (Fragment fragment : pagerFragments) {
            if (fragment instanceof StudentGridViewFrament) {
                studentGridViewFrament = (StudentGridViewFrament) fragment;
                if (studentGridViewFrament.getPageType() == 3) {
                    szs = studentGridViewFrament.getChildEntities();
                    if (szs.contains(student)) {
                        return pagerFragments.indexOf(fragment);
                    }
                }
            }
        }
        return -1;
    }

    /**
     * pos matches pager positions while the full adapter is set, since it indexes pagerFragments.
     */
    public void onSearchedStudent(Student searchedStudent) {
        int pos = getFragmentPosByStudent(searchedStudent);
        LogUtils.i("pos:" + pos);
        if (pos != -1) {
            StudentGridViewFrament studentGridViewFrament = (StudentGridViewFrament) pagerFragments.get(pos);
            viewpager.setCurrentItem(pos, true);
            studentGridViewFrament.onSearchedStudent(searchedStudent);
        }
    }

    @Override
    protected void requestData(BatterLoadResponseListener responseListner) {
        // Only appraise type 2 loads class data over the network. Type 1 uses the ClassBean
        // already in RuntimeData (see onCreateViewEnd).
        if (isDailyType()) {
            NetInterface netInterface = HTA.getInstance().getNetInterface();
            String schoolId = AccountPresenter.getInstance().getMobileUser().getSchoolId();
            LogUtils.i("\uff0d\uff0d\uff0d\uff0d\uff0d\uff0d\uff0d\uff0d\uff0d\uff0d\uff0d\uff0d\uff0d\uff0d\uff0d\uff0d\uff0d\uff0d\uff0d\uff0d\uff0d");
            RequestParam requestParem = NetDataParam.getClassInfo("",
                    historyCoursesShow == null ? "" : historyCoursesShow.getClassId(), schoolId, 2);
            // The response is read as a JsonVo wrapping a map; parseData pulls its groupList and
            // studentList entries.
            final TypeToken<JsonVo<Map<String, Object>>> typeToken = new TypeToken<JsonVo<Map<String, Object>>>() {
            };
            // Final copy so the anonymous callback can read the request's cache key.
            final RequestParam finalRequestParam = requestParem;
            final RequestConfig<Map<String, Object>> rc = new RequestConfig<Map<String, Object>>(requestParem, typeToken) {
                @Override
                public void callBack(Map<String, Object> stringObjectMap) {
                    // The raw response is cached only when parseData succeeds, so a response that
                    // could not be applied (null map or detached fragment) does not serve later
                    // requests from memory.
                    boolean parsed = StudentManagerViewPagerFrament.this.parseData(stringObjectMap);
                    if (parsed) {
                        HTA.getInstance()
                                .addStringToMemoryCache(finalRequestParam.getCacheKey(), getRawResponseStr());
                        LogUtils.i("cacheKey:" + finalRequestParam.getCacheKey());
                    }
                }
            };
            // The memory cache is consulted first; on a hit, content is shown and parsed with no
            // network call and no cache write.
            Map<String, Object> response = (Map<String, Object>) HTA.getInstance().getTObjectFromMemCache(rc);
            if (response != null) {
                responseListner.showContent();
                parseData(response);
            } else {
                netInterface.askResult(rc, responseListner);
            }
        }
    }

    /**
     * Returns false when the map is null or the fragment has no activity. Each list is
     * round-tripped through JSON with Gson to turn the untyped map values into typed Group and
     * Student lists.
     */
    private boolean parseData(Map<String, Object> result) {
        LogUtils.i("******" + result);
        if (result != null && getActivity() != null) {
            Object object = result.get("groupList");
            Gson gson = new Gson();
            String group = gson.toJson(object);
            List<Group> groupObj = gson.fromJson(group, new TypeToken<List<Group>>() {
            }.getType());
            object = result.get("studentList");
            List<Student> student = gson.fromJson(gson.toJson(object),
                    new TypeToken<List<Student>>() {
                    }.getType());

            // A fresh ClassBean is built per response; without historyCoursesShow, both class id
            // fields are empty strings.
            ClassBean classBean = new ClassBean();
            classBean.setClassId((historyCoursesShow == null ? "" : historyCoursesShow.getClassId()));
            classBean.setAllStudents(student);
            classBean.setGroups(groupObj);
            classBean.setClassIdToStudent(historyCoursesShow == null ? "" : historyCoursesShow.getClassId());

            // buildRelation links each group to this bean; skipped when there are no groups.
            if (groupObj != null && !groupObj.isEmpty()) {
                for (Group g : groupObj) {
                    g.buildRelation(classBean);
                }
            }

            // The built ClassBean is also stored in RuntimeData, where the appraise-type-1 path
            // and notifyAddGroup read it.
            if (getActivity() != null) {
                // Lets the activity rebuild its options menu for the new data.
                getActivity().invalidateOptionsMenu();
                this.classBean = classBean;
                RuntimeData.getInstance().setClassBean(classBean);
                // If a groups-only or students-only adapter is on the pager, the pager goes back
                // to the full adapter first, because showViewByData updates only
                // pagerFragmentAdapter and the sub-adapters are dropped below.
                if (pagerFragmentAdapter != null && viewpager.getAdapter() != pagerFragmentAdapter) {
                    showAll();
                }
                showViewByData();

                // Dropped so showOnlyType rebuilds them from the new list and group page count.
                pagerFragmentAdapterZu = null;
                pagerFragmentAdapterAllStudents = null;
                indicator_studentmanager.notifyDataSetChanged();
                return true;
            }
        }
        return false;
    }

    /**
     * Sorts allStudents in place, then redistributes the students across the existing student
     * pages; group pages are untouched.
     */
    public void sortDataByName() {
        if (classBean != null && classBean.getAllStudents() != null) {
            ConvertData.sortDataByName(classBean.getAllStudents());
            beginSort();
        }
    }

    /**
     * Each student page gets the slice of the sorted list for its own page index. The number of
     * pages does not change, because sorting keeps the count of students.
     */
    private void beginSort() {
        final int countPerPage = getCountPerPage();

        for (Fragment f : pagerFragments) {
            if (f instanceof StudentGridViewFrament) {
                StudentGridViewFrament sf = (StudentGridViewFrament) f;
                if (sf.getPageType() == 3) {
                    ArrayList<StuZu> stuZus = getStuZuByPage(countPerPage, classBean.getAllStudents(), sf.getPageIndex());
                    LogUtils.i("stuZus" + stuZus.size());
                    logStuZu(stuZus);

                    sf.onSort(stuZus);

                }
            }
        }
    }

    public void logStuZu(List<StuZu> stuZus) {
        for (StuZu stu : stuZus) {
            LogUtils.i("sort after Name:" + stu.getName());
        }
    }

    /**
     * Orders by user name as a string, so comparison is lexicographic: "10" sorts before "9". Null
     * students or null names sort first.
     */
    public void sortDataByNumber() {
        if (classBean == null || classBean.getAllStudents() == null) {
            return;
        }

        for (Student stu : classBean.getAllStudents()) {
            LogUtils.i("number:" + stu.getUserName());
        }

        Collections.sort(classBean.getAllStudents(), new Comparator<Student>() {
            @Override
            public int compare(Student stu, Student stu2) {
                String n1 = stu == null ? null : stu.getUserName();
                String n2 = stu2 == null ? null : stu2.getUserName();
                if (n1 == null)
                    return n2 == null ? 0 : -1;
                if (n2 == null)
                    return 1;
                return n1.compareTo(n2);
            }
        });

        for (Student stu : classBean.getAllStudents()) {
            LogUtils.i("number:" + stu.getUserName());
        }

        beginSort();
    }

    /**
     * Unlike the page-change listener, this reports true for group pages too; only the
     * AddGroupFragment gives false.
     */
    private void activityShowMenu(int position) {
        if (pageSelectLis != null) {
            PagerFragmentAdapter pagerFragmentAdapter = (PagerFragmentAdapter) viewpager.getAdapter();
            Fragment fragment = pagerFragmentAdapter.getItem(position);
            if (fragment instanceof AddGroupFragment) {
                pageSelectLis.callBack(false);
            } else {
                pageSelectLis.callBack(true);
            }
        }
    }

    /**
     * Covers pagerFragments.subList(0, groupPage), the group pages only.
     */
    private void initZuAdapter() {
        pagerFragmentAdapterZu = new PagerFragmentAdapter(getChildFragmentManager());
        pagerFragmentAdapterZu.setFragments(this.pagerFragments.subList(0, groupPage));
    }

    /**
     * Starts at groupPage, or 1 when there are no groups, which skips the AddGroupFragment at
     * index 0.
     */
    private void initAllStudentAdapter() {
        pagerFragmentAdapterAllStudents = new PagerFragmentAdapter(getChildFragmentManager());
        pagerFragmentAdapterAllStudents.setFragments(this.pagerFragments.subList((groupPage == 0 ? 1 : groupPage),
                this.pagerFragments.size()));
    }

    /*
     * 判断当前是选择学生还是选择组 @return true 组数据被显示,false
     * 所有学生数据被显示
     */
    public boolean showOnlyType() {
        LogUtils.i("======================================");

        long l = System.currentTimeMillis();

        // Index in the adapter currently set, normally the full one.
        int currentPage = viewpager.getCurrentItem();

        // The groups view is chosen only when groups exist and the current page is a group page;
        // from the AddGroupFragment or any student page, the students view is chosen.
        if (currentPage < this.groupPage && groupPage != 0) {// 当前在分组页
            if (pagerFragmentAdapterZu == null) {// 首次创建
                initZuAdapter();
            }
            isShowZu = true;
            viewpager.setAdapter(pagerFragmentAdapterZu);
            viewpager.setTag(showZu);
        } else {
            if (pagerFragmentAdapterAllStudents == null) {
                initAllStudentAdapter();
            }

            LogUtils.i("showOnlyType time slap:" + (System.currentTimeMillis() - l));
            l = System.currentTimeMillis();
            isShowZu = false;
            viewpager.setAdapter(pagerFragmentAdapterAllStudents);
            viewpager.setTag(showStudents);
            LogUtils.i("time slap:" + (System.currentTimeMillis() - l));
        }

        l = System.currentTimeMillis();
        // Converts a full-adapter index to a students-only index by subtracting the offset: with
        // groupPage 2, page 3 becomes 1. Page 0 maps to 0.
        if (!isShowZu)
            indicator_studentmanager.setmSelectedIndex((currentPage == 0 ? 0 : currentPage
                    - (groupPage == 0 ? 1 : groupPage)));

        indicator_studentmanager.notifyDataSetChanged();
        LogUtils.i("time slap:" + (System.currentTimeMillis() - l));

        return isShowZu;
    }

    /**
     * From the students view, the indicator index is shifted back by the offset (groupPage 2, item
     * 1 → 3). The groups view needs no shift, because its indexes equal the full adapter's.
     */
    public void showAll() {
        Object o;
        if ((o = viewpager.getTag()) != null && o instanceof Integer) {
            Integer type = (Integer) viewpager.getTag();
            switch (type) {
                case showStudents:
                    int i = groupPage == 0 ? 1 : groupPage;
                    indicator_studentmanager.setmSelectedIndex(viewpager.getCurrentItem() + i);
                    break;
            }
        }
        viewpager.setAdapter(pagerFragmentAdapter);
        viewpager.setTag(showAll);
        indicator_studentmanager.notifyDataSetChanged();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The flag is removed as it is read, so each setting triggers one refresh.
        if (RuntimeData.getInstance().containsCacheObjAndRemove("REFRESH_ZU_PAGE")) {
            notifyAddGroup();
        }
    }

    /**
     * Requires classBean. groupPage counts groups + 1 for the trailing create-group cell. For
     * example, with 8 per page, 8 groups give calPage(9, 8) = 2 and 20 students give 3, so pages =
     * 5; the AddGroupFragment page is never counted.
     */
    private void initPage() {
        List<Student> datas = classBean.getAllStudents();// 获取 全部学生
        int countPerPage = getCountPerPage();// 单页数据
        if (datas != null && !datas.isEmpty()) {
            allStudentsPage = calPage(datas.size(), countPerPage);
        } else {
            allStudentsPage = 0;
        }
        if (classBean.getGroups() != null && !classBean.getGroups().isEmpty()) {
            groupPage = calPage((classBean.getGroups().size() + 1), countPerPage);
        } else {
            groupPage = 0;
        }
        pages = groupPage + allStudentsPage;
    }

    /**
     * Takes the last group in the RuntimeData ClassBean as the new one. The first group replaces
     * the AddGroupFragment. A group that still fits is added to the last group page. Otherwise
     * that page's create cell becomes the group and a new page holding only a create cell follows
     * it.
     */
    private void notifyAddGroup() {
        ClassBean classBean = RuntimeData.getInstance().getClassBean();
        if (classBean.getGroups() == null || classBean.getGroups().size() <= 0) {
            return;
        }
        int countPerPage = getCountPerPage();

        List<Group> groups = classBean.getGroups();

        // Index 0 held the AddGroupFragment; it is swapped for a page with the group plus a create
        // cell.
        if (this.groupPage == 0) {
            this.groupPage = 1;
            pagerFragments.remove(0);
            addRealGroupFragment(classBean.getGroups().get(0));
        } else {
            // Local count shadowing the field. With 8 per page, going from 7 to 8 groups gives
            // calPage(9, 8) = 2 against the old 1, so a new page is needed.
            int groupPage = (int) calPage((classBean.getGroups().size() + 1), countPerPage);
            StudentGridViewFrament lastFragment = (StudentGridViewFrament) this.pagerFragments.get(this.groupPage - 1);
            if (groupPage == this.groupPage) {// 不新建
                lastFragment.addGroup(groups.get(groups.size() - 1));
            } else {// 新建
                VirtualGroup virtualGroup = new VirtualGroup();
                lastFragment.replaceVirtualGroup(groups.get(groups.size() - 1));
                ArrayList<StuZu> pageIces = new ArrayList<StuZu>(countPerPage);
                pageIces.add(virtualGroup);

                StudentGridViewFrament fragment = new StudentGridViewFrament(pageIces, this);
                // Inserted at the old groupPage index, just before the first student page, and
                // then the field is updated.
                this.pagerFragments.add(this.groupPage, fragment);
                fragment.setPageProperty(this.groupPage, 2);
                this.groupPage = groupPage;
            }
        }
        // Here groupPage is the updated field, so the sub-adapters pick up the new split.
        if (pagerFragmentAdapterZu != null) {
            pagerFragmentAdapterZu.setFragments(this.pagerFragments.subList(0, groupPage));
        }
        if (pagerFragmentAdapterAllStudents != null) {
            pagerFragmentAdapterAllStudents.setFragments(this.pagerFragments.subList((groupPage == 0 ? 1 : groupPage),
                    this.pagerFragments.size()));
        }
        // Reports the menu state for the last group page.
        activityShowMenu(this.groupPage - 1);
        // Refreshes whichever adapter is on the pager; one must already be set.
        PagerFragmentAdapter adapter = (PagerFragmentAdapter) viewpager.getAdapter();
        adapter.notifyDataSetChanged();
        indicator_studentmanager.notifyDataSetChanged();
    }

    /**
     * Builds a page-0 group page holding the group and a create cell, placed at the front of
     * pagerFragments.
     */
    public void addRealGroupFragment(Group group) {
        ArrayList<StuZu> pageIces = new ArrayList<StuZu>();
        VirtualGroup virtualGroup = new VirtualGroup();
        pageIces.add(group);
        pageIces.add(virtualGroup);
        StudentGridViewFrament fragment = new StudentGridViewFrament(pageIces, this);
        fragment.setPageProperty(0, 2);
        pagerFragments.add(0, fragment);
    }

    /**
     * Ceiling division: for 17 items at 8 per page, 17/8 = 2 and 16 < 17, so 3. A size of 0 gives
     * 0, and a countPerPage of 0 throws ArithmeticException.
     */
    private int calPage(int size, int countPerPage) {
        int pages = (int) (size / countPerPage);
        if (pages * countPerPage < size)
            pages += 1;
        return pages;
    }

    /**
     * Items per page are the grid's columns × rows, taken from RuntimeData for this activity.
     */
    private int getCountPerPage() {
        return RuntimeData.getInstance().getGridViewInfo(getActivity()).getMaxColumns()
                * RuntimeData.getInstance().getGridViewInfo(getActivity()).getMaxRows();
    }

    /**
     * 依据每页maxCount 生成fragments StudentGridViewFrament
     *
     * @return
     */
    private ArrayList<Fragment> getFragments() {
        ArrayList<Fragment> fragments = new ArrayList<Fragment>();
        int countPerPage = getCountPerPage();
        LogUtils.i("countPerPage:" + countPerPage);
        LogUtils.i("ungroupPages:" + allStudentsPage);
        Group group;
        StudentGridViewFrament fragment;
        ArrayList<StuZu> pageIces;
        // With no groups, a single AddGroupFragment leads the list, and one is reused from the
        // previous list when present.
        if (groupPage == 0) {//显示add group page
            AddGroupFragment addGroupFragment = null;
            if (this.pagerFragments != null) {
                for (Fragment f : this.pagerFragments) {
                    if (f instanceof AddGroupFragment) {
                        addGroupFragment = (AddGroupFragment) f;
                        break;
                    }
                }
                if (addGroupFragment == null) {
                    addGroupFragment = new AddGroupFragment();
                }
            } else {
                addGroupFragment = new AddGroupFragment();
            }

            fragments.add(addGroupFragment);
        } else {/* 这个页面需要显示组 */
            List<Group> groups = classBean.getGroups();
            // Once groups exist, the old AddGroupFragment is removed from the previous list so
            // that reused indexes line up with the group pages.
            if (this.pagerFragments != null && this.pagerFragments.size() > 0
                    && this.pagerFragments.get(0) instanceof AddGroupFragment) {// 去掉AddGroupFragment
                this.pagerFragments.remove(0);
            }
            for (int i = 0; i < groupPage; i++) {
                pageIces = new ArrayList<StuZu>(countPerPage);
                for (int j = 0; j < countPerPage; j++) {
                    int index = i * countPerPage + j;
                    // The last group page may be partial.
                    if (index >= groups.size()) {
                        break;
                    }
                    group = groups.get(index);
                    pageIces.add(group);
                }
                // Only the last group page gets the create-group cell, matching the +1 in
                // initPage.
                if (i == (groupPage - 1)) {// 最后一页，附加 创建组按钮
                    VirtualGroup virtualGroup = new VirtualGroup();
                    pageIces.add(virtualGroup);
                }
                // Reuse is by position: the old fragment at the same index receives the new items
                // and is cast to a grid page.
                if (this.pagerFragments != null && i < this.pagerFragments.size()) {// 可重用
                    fragment = (StudentGridViewFrament) this.pagerFragments.get(i);
                    LogUtils.i("重用组fragment" + fragment);
                    fragment.setChildEntities(pageIces);
                } else {
                    fragment = new StudentGridViewFrament(pageIces, this);
                }
                fragment.setStudentManagerViewPagerFragment(this);
                fragment.setPageProperty(i, 2);
                fragments.add(fragment);
            }
        }

        List<Student> datas = classBean.getAllStudents();
        // Student page indexes restart at 0, which is the index beginSort uses to slice the list.
        for (int i = 0; i < allStudentsPage; i++) {
            pageIces = getStuZuByPage(countPerPage, datas, i);
            // Position of this student page in the previous list, e.g. 1 + i when there are no
            // groups, because the AddGroupFragment takes index 0.
            int curPos = (i + (groupPage == 0 ? 1 : groupPage));

            if (this.pagerFragments != null && this.pagerFragments.size() > curPos) {// 可重用
                fragment = (StudentGridViewFrament) this.pagerFragments.get(curPos);
                LogUtils.i("重用学生fragment" + fragment);
                fragment.setChildEntities(pageIces);
            } else {
                fragment = new StudentGridViewFrament(pageIces, this);
            }
            fragment.setPageProperty(i, 3);
            fragments.add(fragment);
        }
        return fragments;
    }

    /**
     * Returns indexes i*count up to (i+1)*count − 1, clipped to the list: with 8 per page, 20
     * students and i = 2, that is indexes 16 to 19. A page past the end gives an empty list.
     */
    private ArrayList<StuZu> getStuZuByPage(int countPerPage, List<Student> datas, int i) {
        ArrayList<StuZu> pageIces = new ArrayList<StuZu>(countPerPage);
        Student itemChildEntity;
        for (int j = 0; j < countPerPage; j++) {
            int index = i * countPerPage + j;
            if (index >= datas.size()) {
                break;
            }
            itemChildEntity = datas.get(index);
            pageIces.add(itemChildEntity);
        }
        return pageIces;
    }

    /**
     * Passing null turns off the menu callbacks.
     */
    public void setPageSelectLis(ICallBack<Boolean> lis) {
        this.pageSelectLis = lis;
    }
}
