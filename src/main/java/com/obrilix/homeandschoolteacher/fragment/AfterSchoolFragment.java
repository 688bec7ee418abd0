/*
 * Loads every student of one class into an indexed pinned-header list and turns the teacher's two
 * selection sets into records to save. The class name and id come from the arguments. Pulling to
 * refresh runs requestData, which keeps the server list as it came and hands a working copy to
 * showViewByData, where the UserAdapter is built and sorted. The adapter reports the two counts
 * back through callBack to update the summary line. The host calls save or saveSchoolSituation,
 * which send nothing until a load has succeeded and then read the adapter's first- and
 * second-level sets.
 */
package com.obrilix.homeandschoolteacher.fragment;

import android.graphics.Color;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import com.obrilix.homeandschoolteacher.HTA;
import com.obrilix.homeandschoolteacher.R;
import com.obrilix.homeandschoolteacher.activity.AttendanceActity;
import com.obrilix.homeandschoolteacher.adapter.UserAdapter;
import com.obrilix.homeandschoolteacher.bean.MobileAttendance;
import com.obrilix.homeandschoolteacher.bean.MobileSchoolsituation;
import com.obrilix.homeandschoolteacher.util.NetDataParam;
import com.obrilix.homeandschoolteacher.bean.Student;
import com.obrilix.teapar.entity.teacher.MobileTeacherCurriculumScheduleDetailed;
import com.obrilix.teapar.presenter.AccountPresenter;
import com.obrilix.homeandschoolteacher.MutiParamLis;
import com.obrilix.homeandschoolteacher.common.RuntimeData;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.util.LogUtils;
import com.ixlalin.batter.ioc.annotation.ViewInject;
import com.ixlalin.batter.net.NetInterface;
import com.ixlalin.batter.net.RequestConfig;
import com.ixlalin.batter.view.listview.listviewfilter.ConvertData;
import com.ixlalin.batter.view.listview.listviewfilter.ListHashMap;
import com.ixlalin.batter.view.listview.listviewfilter.PinnedHeaderListView;
import com.ixlalin.batter.view.pullableview.PullToRefreshLayout;
import com.ixlalin.batter.volley.JsonVo;
import com.ixlalin.batter.volley.Response;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Set;

/**
 * Description 课后等
 */
public class AfterSchoolFragment extends PageLoadingFragment implements MutiParamLis<Integer> {
    @ViewInject(R.id.frc_refresh)
    PullToRefreshLayout refreshLayout;
    @ViewInject(R.id.list_view)
    PinnedHeaderListView pinnedHeaderListView;
    @ViewInject(R.id.tvchilde)
    TextView tvchilde;
    @ViewInject(R.id.toolbar)
    private Toolbar toolbar;
    /**
     * 班级的全部学生，原始数据，不要做改动，只能保存的时候使用
     */
    List<Student> rawUsers;
    /**
     * 适配器用的列表数据
     */
    List<Student> adapterItems;
    /**
     * A new adapter is built on each successful load. Its first- and second-level sets are the
     * selections read when saving.
     */
    UserAdapter resourcesUserAdapter;
    /**
     * Read from the CLASS_ID argument and sent in the getAllStudent request. It stays null when no
     * arguments were given.
     */
    private String CLASS_ID;
    /**
     * 班级名字
     */
    private String className;

    @Override
    protected void onCreateViewEnd() {
        super.onCreateViewEnd();
        // Without arguments, both className and CLASS_ID stay null.
        if (getArguments() != null) {
            className = getArguments().getString("TITLE");
            CLASS_ID = getArguments().getString("CLASS_ID");
        }
        // The parent class's refreshLayout field is pointed at the injected view, so the base
        // class and this class work on the same layout.
        super.refreshLayout = refreshLayout;
        refreshLayout.setOnRefreshListener(this);
        // Only pull-down refresh is used. The request fetches the whole class at once, so there is
        // nothing further to load on pull-up.
        refreshLayout.disablePullUp();
        refreshLayout.refrush();
        toolbar.setVisibility(View.GONE);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_main_attendance;
    }

    @Override
    public void requestData() {
        NetInterface netInterface = HTA.getInstance().getNetInterface();
        // The runnable given to RequestConfig ends the request with false. The success listener
        // below ends it with true.
        RequestConfig<List<Student>> requestConfig = new RequestConfig<List<Student>>(true, "", new Runnable() {
            @Override
            public void run() {
                requestEnd(false);
            }
        }, NetDataParam.getAllStudent(CLASS_ID), new TypeToken<JsonVo<List<Student>>>() {
        });
        netInterface.askResult(requestConfig, new Response.Listener<List<Student>>() {

            @Override
            public void onResponse(List<Student> response) {
                // requestEnd(true) runs even when the body is null. In that case the lists and the
                // adapter are left as they were.
                requestEnd(true);
                if (response != null) {
                    // rawUsers holds the server list for saving. adapterItems is a separate list,
                    // so sorting and display never reorder rawUsers.
                    rawUsers = response;
                    // 对初始数据保存一份,需要编辑和增加结构信息
                    adapterItems = new ArrayList<Student>();
                    adapterItems.addAll(response);
                    showViewByData();
                }
            }
        });
    }

    protected void showViewByData() {
        // A response that arrives after the fragment has lost its activity is dropped here.
        if (getActivity() != null) {
            pinnedHeaderListView.setIndexBarBackgroundColor(Color.TRANSPARENT);
            ListHashMap<String, Integer> mapIndex = new ListHashMap<>();
            // The index map starts empty, and doWork fills the adapter's letter index below.
            resourcesUserAdapter = new UserAdapter(adapterItems, getActivity(), mapIndex);
            resourcesUserAdapter.setSelectLis(this);
            doWork(adapterItems);
            pinnedHeaderListView.setAdapter(resourcesUserAdapter);
            // Both counts start at 0 until the adapter reports selections through callBack.
            showInfo(String.valueOf(0), String.valueOf(0));
        }
    }

    /**
     * Becomes true only after a non-null response has arrived. The two save methods use it to
     * avoid sending before any data exists.
     */
    public boolean isLoadedData() {
        return adapterItems != null;
    }

    /**
     * 显示班级和学员数量统计信息
     */
    private void showInfo(String firstNum, String secNum) {
        // The summary is the class name, a dash, the total from rawUsers and the person label,
        // followed by two labelled counts. For example, 30 students with counts 3 and 1 reads as
        // the name, "-30", the person label, then 3 and 1 after their labels.
        StringBuilder sb = new StringBuilder(className + "-" + rawUsers.size() + getString(R.string.person));
        // Inside AttendanceActity the counts are labelled late and absence. In any other host they
        // are labelled with the two after-school states.
        if (getActivity() instanceof AttendanceActity) {
            sb.append(getString(R.string.late)).append(firstNum).append(getString(R.string.p_absence)).append(secNum);
        } else {
            sb.append(getString(R.string.after_school_stay)).append(firstNum).
                    append(getString(R.string.after_school_live)).append(secNum);
        }
        tvchilde.setText(sb);
    }

    @Override
    public void callBack(Integer firstNum, Object... args) {
        // Called by the adapter registered in showViewByData. firstNum is the first count and
        // args[0] is the second.
        showInfo(String.valueOf(firstNum), args[0].toString());
    }

    /**
     * 排序列表
     */
    private void doWork(List<Student> list) {
        ListHashMap<String, Integer> indexMaps = new ListHashMap<String, Integer>();
        // The sorted list and the letter index are both computed before the adapter's own list and
        // index are cleared and replaced.
        List<Student> tempStudent = ConvertData.convert(list, indexMaps, Student.class);
        resourcesUserAdapter.getList().clear();
        resourcesUserAdapter.getValidIndexLetters().clear();
        resourcesUserAdapter.getValidIndexLetters().putAll(indexMaps);
        resourcesUserAdapter.getList().addAll(tempStudent);
        resourcesUserAdapter.notifyDataSetChanged();
    }

    /**
     * 获取缺席、迟到的信息
     */
    public List<MobileAttendance> getAttendance() {
        List<MobileAttendance> mobileAttendances = new ArrayList<MobileAttendance>();
        // Students in the first-level set are sent with type "2". Their count is the one shown
        // first in the summary.
        Set<Student> Students = resourcesUserAdapter.getFirstLev();
        addAttendance(Students, "2", mobileAttendances);
        // Students in the second-level set are sent with type "1".
        Students = resourcesUserAdapter.getSecLev();
        addAttendance(Students, "1", mobileAttendances);
        return mobileAttendances;
    }

    /**
     * 获取 留校、走读 的信息
     */
    public List<MobileSchoolsituation> getSchoolSitu() {
        // First-level students get leave type "2", second-level students get "3", and each
        // rawUsers entry in neither set gets "1". For example, 30 students with 4 and 2 selected
        // give 4 + 2 + 24 = 30 records.
        List<MobileSchoolsituation> mobileAttendances = new ArrayList<MobileSchoolsituation>(rawUsers.size());
        List<Student> tempAll = new ArrayList<Student>(rawUsers.size());
        tempAll.addAll(rawUsers);
        // The school id comes from the logged-in account here, whereas addAttendance takes it from
        // each student.
        String schoolId = AccountPresenter.getInstance().getMobileUser().getSchoolId();
        Set<Student> Students = resourcesUserAdapter.getFirstLev();
        if (Students != null) {
            // Selected students are removed from the copy of rawUsers before their records are
            // built, so the last loop covers only the unselected ones. Removal matches by Student
            // equality.
            tempAll.removeAll(Students);
            for (Student stu : Students) {
                if (stu != null) {
                    MobileSchoolsituation mobileSchoolsituation = new MobileSchoolsituation();
                    mobileSchoolsituation.setStudentId(stu.getUserId());
                    mobileSchoolsituation.setSchoolId(schoolId);
                    mobileSchoolsituation.setCreateUser(NetDataParam.getUserId());
                    mobileSchoolsituation.setLeaveType("2");
                    mobileAttendances.add(mobileSchoolsituation);
                }
            }
        }
        Students = resourcesUserAdapter.getSecLev();
        if (Students != null) {
            tempAll.removeAll(Students);
            for (Student stu : Students) {
                if (stu != null) {
                    MobileSchoolsituation mobileSchoolsituation = new MobileSchoolsituation();
                    mobileSchoolsituation.setStudentId(stu.getUserId());
                    mobileSchoolsituation.setSchoolId(schoolId);
                    mobileSchoolsituation.setCreateUser(NetDataParam.getUserId());
                    mobileSchoolsituation.setLeaveType("3");
                    mobileAttendances.add(mobileSchoolsituation);
                }
            }
        }
        // Whatever is left in tempAll belongs to neither set and is recorded with the default type
        // "1".
        for (Student stu : tempAll) {
            MobileSchoolsituation mobileSchoolsituation = new MobileSchoolsituation();
            mobileSchoolsituation.setStudentId(stu.getUserId());
            mobileSchoolsituation.setSchoolId(schoolId);
            mobileSchoolsituation.setCreateUser(NetDataParam.getUserId());
            mobileSchoolsituation.setLeaveType("1");
            mobileAttendances.add(mobileSchoolsituation);
        }
        LogUtils.i("rawUsers size:" + rawUsers.size() + "mobileAttendances size:" + mobileAttendances.size() + "temp size:" + tempAll.size());
        return mobileAttendances;
    }

    private void addAttendance(Collection<Student> Students, String type, List<MobileAttendance> mobileAttendances) {
        MobileAttendance mobileAttendance;
        // Course info is read once per call and copied into every record built here.
        MobileTeacherCurriculumScheduleDetailed classInfo = RuntimeData.getInstance().getCouseInfo();
        if (Students.size() > 0) {
            for (Student Student : Students) {
                mobileAttendance = new MobileAttendance();
                mobileAttendance.setStudentid(Student.getUserId());
                mobileAttendance.setAttendancetype(type);
                mobileAttendance.setCreateuser(NetDataParam.getUserId());
                mobileAttendance.setSchoolid(Student.getSchoolId());
                // Without course info, the lesson, var1 and coursename fields are left unset.
                if (classInfo != null) {
                    mobileAttendance.setLesson(classInfo.getClassNumber());
                    mobileAttendance.setVar1(classInfo.getWeekday());
                    mobileAttendance.setCoursename(classInfo.getClassTypeId());
                }
                mobileAttendances.add(mobileAttendance);
            }
        }
    }

    /**
     * 保存缺席、迟到信息
     */
    public void save(final Runnable runnable) {
        // If no load has succeeded, no request is sent and the runnable never runs.
        if (isLoadedData()) {
            NetInterface netInterface = HTA.getInstance().getNetInterface();
            netInterface.askResult(getActivity(), NetDataParam.saveAttendance(getAttendance()), new TypeToken<JsonVo>() {
            }, new Response.Listener() {
                @Override
                public void onResponse(Object response) {
                    // The runnable runs only from the success listener, so a caller can use it to
                    // continue after a completed save.
                    if (runnable != null) {
                        runnable.run();
                    }
                }
            });
        }
    }

    /**
     * 保存 留校、走读 信息
     */
    public void saveSchoolSituation(final Runnable runnable) {
        // As with save, nothing is sent and the runnable is not run until isLoadedData is true.
        if (isLoadedData()) {
            NetInterface netInterface = HTA.getInstance().getNetInterface();
            netInterface.askResult(getActivity(), NetDataParam.saveSchoolSituation(getSchoolSitu()), new TypeToken<JsonVo>() {
            }, new Response.Listener() {
                @Override
                public void onResponse(Object response) {
                    if (runnable != null) {
                        runnable.run();
                    }
                }
            });
        }
    }
}
