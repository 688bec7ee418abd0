/*
 * Home timetable fragment. initData requests the teacher's schedule and sizes the table from
 * screen metrics; the response is parsed into a grid of strings that initCourseView turns into
 * TableRows. Tapping a body cell fetches that lesson's detail, first from the memory cache and
 * otherwise over the network, and stores it in RuntimeData. It then requests the class's groups
 * and students, builds a ClassBean, sorts the students by the saved preference and opens
 * StudentManageActivity. Lesson detail, class data and the appraise type are passed to the next
 * screen through RuntimeData as well as the intent.
 */
package com.obrilix.homeandschoolteacher.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.cloud.common.util.DensityUtil;
import com.obrilix.homeandschoolteacher.HTA;
import com.obrilix.homeandschoolteacher.R;
import com.obrilix.homeandschoolteacher.activity.StudentManageActivity;
import com.obrilix.homeandschoolteacher.util.Datautil;
import com.obrilix.homeandschoolteacher.util.NetDataParam;
import com.obrilix.homeandschoolteacher.activity.BaseActivity;
import com.obrilix.teapar.entity.MobilePerson;
import com.obrilix.homeandschoolteacher.bean.Student;
import com.obrilix.homeandschoolteacher.bean.ClassBean;
import com.obrilix.homeandschoolteacher.bean.Group;
import com.obrilix.homeandschoolteacher.bean.MobileTeacherCurriculumSchedule;
import com.obrilix.teapar.entity.teacher.MobileTeacherCurriculumScheduleDetailed;
import com.obrilix.teapar.presenter.AccountPresenter;
import com.obrilix.homeandschoolteacher.common.RuntimeData;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.util.LogUtils;
import com.ixlalin.batter.base.BatterFragment;
import com.ixlalin.batter.ioc.annotation.ViewInject;
import com.ixlalin.batter.net.NetInterface;
import com.ixlalin.batter.net.RequestConfig;
import com.ixlalin.batter.view.listview.listviewfilter.ConvertData;
import com.ixlalin.batter.volley.JsonVo;
import com.ixlalin.batter.volley.Response;
import com.ixlalin.batter.volley.toolbox.RequestParam;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import static com.obrilix.homeandschoolteacher.HTA.screenWidth;

/**
 * 主页-课程表
 */
public class CourseFragment extends BatterFragment {

    @ViewInject(R.id.table)
    TableLayout table;
    /**
     * Column widths and row_height are computed once, on the first initCourseView call, and reused
     * afterwards.
     */
    private int firstColumnWidth;
    private int otherColumnWidth;
    /**
     * Zero until the first table build; initCourseView uses that to decide whether to compute the
     * sizes.
     */
    int row_height;
    @ViewInject(R.id.fc_tv_current_date)
    private TextView fc_tv_current_date;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_course;
    }

    /**
     * Grid of cell texts: row 0 is the header and column 0 holds the row labels; for body rows,
     * the row index also serves as the lesson number when a cell is tapped.
     */
    private List<List<String>> course = new ArrayList<List<String>>();
    /**
     * Indexed by lesson number minus one in getClassId; set only when a non-null schedule arrives.
     */
    List<MobileTeacherCurriculumSchedule> mobileTeacherCurriculumScheduleList;
    private int courseInfoTextSize;

    private boolean isFirst = true;

    private int course_content_height;

    @Override
    protected View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.initView(inflater, container, savedInstanceState);
    }

    /**
     * Subtracts status bar, toolbar, bottom tab, date label and one pixel from the screen height,
     * e.g. 1920 - 72 - 168 - 150 - 1 - 120 = 1409; the float result is truncated by the int cast.
     */
    private int calCourseContentHeight() {
        float statusBarHeight = DensityUtil.getStatusBarheight(getActivity());
        float toolbarHeight = getResources().getDimension(R.dimen.abc_action_bar_default_height_material);
        float bottom_tab_height = getResources().getDimension(R.dimen.bottom_tab_height);
        float date_tv_height = getResources().getDimension(R.dimen.course_fragment_date_height);
        DisplayMetrics dm = DensityUtil.getScreenSize(getActivity());
        int screen_height = dm.heightPixels;
        LogUtils.i("sH/statusBarHeight/toolbarHeight/bootomtabheight/datetvHeight:" + screen_height + "/"
                + statusBarHeight + "/" + toolbarHeight + "/" + bottom_tab_height + "/" + date_tv_height);
        int result = (int) (screen_height - statusBarHeight - toolbarHeight - bottom_tab_height - 1 - date_tv_height);
        LogUtils.i("calCourseContentHeight-->:" + result);
        return result;
    }

    @Override
    protected void initData() {
        super.initData();
        // initCourseView reads course_content_height and firstColumnWidth, which are assigned
        // below, so the schedule listener must not fire before initData returns.
        getCourseInfo();// 获取课程表
        course_content_height = calCourseContentHeight();
        firstColumnWidth = getResources().getDimensionPixelOffset(R.dimen.main_fragment_first_column_height);
        courseInfoTextSize = (int) getResources().getDimension(R.dimen.course_text_size);
        LogUtils.i("courseInfoTextSize" + courseInfoTextSize);
        Calendar cal = Calendar.getInstance();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        fc_tv_current_date.setText(sdf.format(cal.getTimeInMillis()));

    }

    private void initCourseView() {
        if (row_height <= 0) {
            // Splits the available height evenly across all rows, e.g. 1409 / 9 rows = 156 px per
            // row after truncation.
            row_height = (int) (course_content_height * 1.0f / course.size());
            LogUtils.i("course.size---------->" + course.size() + "     /" + row_height);
            LogUtils.i("allHeight:" + course_content_height + "     /   " + row_height * course.size());
            int otherColumnWidthTotal = screenWidth - firstColumnWidth;
            // The width left after the first column is shared by the other header columns, e.g.
            // (1080 - 120) / 7 = 137; row 0 needs at least two cells or this divides by zero.
            otherColumnWidth = otherColumnWidthTotal / (course.get(0).size() - 1);
        }
        // Rows are appended to the table; rows already in it are not removed.
        for (int i = 0; i < course.size(); i++) {
            appendRow(course.get(i), i);
        }
    }

    @SuppressLint("ResourceAsColor")
    private void appendRow(List<String> tvStrList, final int rowIndex) {
        // A detached fragment has no context to build views, so the row is skipped.
        if (getActivity() == null) {
            return;
        }
        TableRow row = new TableRow(getActivity());
        for (int i = 0; i < tvStrList.size(); i++) {
            final int j = i;
            final TextView text = new TextView(getActivity());
            text.setSingleLine(false);
            text.setVerticalScrollBarEnabled(true);
            text.setMovementMethod(ScrollingMovementMethod.getInstance());
            if (isFirst) {
                isFirst = false;
            }
            text.setBackgroundColor(getResources().getColor(R.color.white));
            text.setTextColor(getResources().getColor(R.color.app_toolbar_bg));

            text.setText(tvStrList.get(i));
            // The tag keeps the raw cell text, so the "today" prefix added below never reaches the
            // detail request.
            text.setTag(tvStrList.get(i));
            if (rowIndex == 0 && i == 1) {
                LogUtils.i("catch:" + tvStrList.get(i));
            }
            // The column whose index equals the number from Datautil.getWeek is highlighted, and
            // in the header row its text gets the "today" prefix.
            if (i == Integer.parseInt(Datautil.getWeek())) {
                text.setBackgroundColor(getResources().getColor(
                        R.color.course_current_day));
                if (rowIndex == 0) {
                    LogUtils.i(getString(R.string.today) + tvStrList.get(i));
                    text.setText(getString(R.string.today) + tvStrList.get(i));

                }

            }
            TableRow.LayoutParams tl = null;
            // Column 0 uses the narrow fixed width, and its body cells get the grey label colours.
            if (i == 0) {
                tl = new TableRow.LayoutParams(firstColumnWidth, row_height);
                if (rowIndex != 0) {
                    text.setBackgroundColor(getResources().getColor(R.color.course_sort_bg));
                    text.setTextColor(getResources().getColor(R.color.darkgray));

                }
            } else {
                tl = new TableRow.LayoutParams(otherColumnWidth, row_height);
                // Only body cells are clickable; header cells have no listener.
                if (rowIndex > 0) {
                    text.setClickable(true);
                    text.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            // Cells with empty text have no lesson, so taps on them are ignored.
                            if (text.getTag() != null && !TextUtils.isEmpty(text.getTag().toString())) {
                                LogUtils.i("rowIndex/j:" + rowIndex + "/" + j);
                                // 请求课程详情
                                getTeacherCScheduleDetailed(text.getTag().toString(), "" + rowIndex, "" + j);
                            }
                        }
                    });
                }

            }
            text.setTextSize(TypedValue.COMPLEX_UNIT_PX, courseInfoTextSize);
            text.setGravity(Gravity.CENTER);
            // Leaves a one-pixel gap on top and to the right of every cell.
            tl.setMargins(0, 1, 1, 0);
            tl.gravity = Gravity.CENTER_VERTICAL;
            row.addView(text, tl);

        }
        table.addView(row);
    }

    Button add;
    private SharedPreferences settings;

    private String getClassId(int classNumber) {
        // Returns "" when the list element is null; a lesson number of n reads element n - 1.
        return mobileTeacherCurriculumScheduleList.get(classNumber) == null ? ""
                : mobileTeacherCurriculumScheduleList.get(classNumber).getClassId();
    }

    /**
     * 课程安排详情
     *
     * @param CourseTitle
     * @param classNumber 课程节数
     * @param WeekDay     当前星期
     */
    protected void getTeacherCScheduleDetailed(final String CourseTitle, final String classNumber, final String WeekDay) {
        NetInterface netInterface = HTA.getInstance().getNetInterface();
        RequestParam requestParemW = NetDataParam.getCourseInfo(
                getClassId(Integer.valueOf(classNumber) - 1), classNumber, WeekDay);
        final RequestConfig rc = new RequestConfig<>(requestParemW,
                new TypeToken<JsonVo<MobileTeacherCurriculumScheduleDetailed>>() {
                });
        if (getActivity() != null && getActivity() instanceof BaseActivity) {
            BaseActivity baseActivity = (BaseActivity) getActivity();
            baseActivity.addRCTag(rc);
        }

        // A cached detail skips the network. Otherwise the raw response is cached under the
        // request's key only when onGetMD accepts it, so a null detail is never cached.
        MobileTeacherCurriculumScheduleDetailed md = (MobileTeacherCurriculumScheduleDetailed) HTA.getInstance().
                getTObjectFromMemCache(rc);
        if (md != null) {
            onGetMD(md, CourseTitle);
            LogUtils.i("save Wonce...");
        } else {
            netInterface.askResult(getActivity(), rc,
                    new Response.Listener<MobileTeacherCurriculumScheduleDetailed>() {
                        @Override
                        public void onResponse(
                                MobileTeacherCurriculumScheduleDetailed md) {
                            if (onGetMD(md, CourseTitle)) {
                                HTA.getInstance().addStringToMemoryCache(rc.getRequestParem().getCacheKey(),
                                        rc.getRawResponseStr());
                            }
                        }
                    });
        }
    }

    /**
     * Returns true whenever md is non-null and the class request has been started; the outcome of
     * that request does not affect the return value.
     */
    private boolean onGetMD(final MobileTeacherCurriculumScheduleDetailed md,
                            final String CourseTitle) {
        boolean couldCache = false;
        if (md != null) {
            LogUtils.i("MobileTeacherCurriculumScheduleDetailed classNumber WeekDay"
                    + md.getClassNumber() + "    " + md.getWeekday());

            // ------------------------------------开始获取班级学生信息------------------------------------//

            // 保存课程详情到cache
            RuntimeData.getInstance().setCouseInfo(md);
            String schoolId = AccountPresenter.getInstance().getMobileUser().getSchoolId();
            LogUtils.i("\uff0d\uff0d\uff0d\uff0d\uff0d\uff0d\uff0d\uff0d\uff0d\uff0d\uff0d\uff0d\uff0d\uff0d\uff0d\uff0d\uff0d\uff0d\uff0d\uff0d\uff0d");
            RequestParam requestParem = NetDataParam.getClassInfo(md.getClassTypeId(),
                    md.getClassId(), schoolId, 1);
            final RequestConfig rc = new RequestConfig<>(requestParem,
                    new TypeToken<JsonVo<Map<String, Object>>>() {
                    });
            if (getActivity() != null && getActivity() instanceof BaseActivity) {
                BaseActivity baseActivity = (BaseActivity) getActivity();
                baseActivity.addRCTag(rc);
            }
            couldCache = true;
            HTA.getInstance().getNetInterface()
                    .askResult(getActivity(),rc, new Response.Listener<Map<String, Object>>() {
                        @Override
                        public void onResponse(Map<String, Object> response) {
                            parseData(response, md, CourseTitle);
                        }
                    });
        } else {
            toast(getString(R.string.get_course_info_could_retry));
        }
        return couldCache;
    }

    private boolean parseData(Map<String, Object> response,
                              MobileTeacherCurriculumScheduleDetailed md, final String CourseTitle) {
        boolean couldCache = false;
        LogUtils.i("******" + response);
        // The response can arrive after the fragment is removed, and building the intent needs an
        // attached fragment.
        if (!isAdded()) {
            return couldCache;
        }
        if (response != null) {
            couldCache = true;
            // 从网上请求到了
            Object object = response.get("groupList");
            Gson gson = new Gson();
            // The map values are parsed generically, so each is serialized back to JSON and parsed
            // again into typed lists. A missing key becomes "null", which parses to a null list.
            String group = gson.toJson(object);
            List<Group> groupObj = gson.fromJson(group,
                    new TypeToken<List<Group>>() {
                    }.getType());
            object = response.get("studentList");
            List<Student> student = gson.fromJson(gson.toJson(object),
                    new TypeToken<List<Student>>() {
                    }.getType());
            if (null != student) {
                LogUtils.i("studentObj:" + student.size());
            }
            LogUtils.i("groupObj:" + (groupObj == null ? 0 : groupObj.size()));
            ClassBean classBean = new ClassBean();
            classBean.setAllStudents(student);
            classBean.setGroups(groupObj);
            classBean.setClassId(md.getClassId());
            classBean.setClassIdToStudent(md.getClassId());
            //组中添加学生数据
            if (null != groupObj && !groupObj.isEmpty()) {
                for (Group g : groupObj) {
                    g.buildRelation(classBean);
                }
            }
            RuntimeData.getInstance().setClassBean(classBean);
            // Sorting only matters with two or more students.
            if (classBean.getAllStudents().size() > 1) {
                // A saved value of 0 sorts by user name, 1 by display name, and any other value
                // keeps the server's order.
                final int sortType = HTA.getInstance()
                        .shareRead("sp_sort_type");

                if (sortType == 0) {
                    // 按学号排序
                    LogUtils.i("start sort by number");
                    Collections.sort(classBean.getAllStudents(),
                            new Comparator<Student>() {
                                @Override
                                public int compare(Student lhs, Student rhs) {
                                    // Null user names sort first, and the comparison is by string,
                                    // so "S10" comes before "S9".
                                    String n1 = lhs.getUserName();
                                    String n2 = rhs.getUserName();
                                    if (n1 == null)
                                        return n2 == null ? 0 : -1;
                                    if (n2 == null)
                                        return 1;
                                    return n1.compareTo(n2);
                                }
                            });

                } else if (sortType == 1) {
                    // 按姓名排序
                    LogUtils.i("start sort by name");
                    ConvertData.sortDataByName(classBean.getAllStudents());
                }
            }
            if (getActivity() == null) {
                return couldCache;
            }
            Intent intent = new Intent(getActivity(),
                    StudentManageActivity.class);
            // The appraise type 1 is set in both the intent and RuntimeData, and the two must stay
            // in step.
            intent.putExtra("APPRAISE_TYPE", 1);
            intent.putExtra("classTypeId", md.getClassTypeId());
            RuntimeData.getInstance().setCur_appraise_type(1);
            intent.putExtra("TITLE", CourseTitle);
            startActivity(intent);
        }
        return couldCache;

    }

    protected void getCourseInfo() {
        settings = getActivity().getSharedPreferences("setting", 0);
        MobilePerson users = AccountPresenter.
                getInstance().getMobileUser();
        NetInterface netInterface = HTA.getInstance().getNetInterface();
        netInterface.askResult(getActivity(),NetDataParam.getTeacherCSchedule(users.getUserId()),
                new TypeToken<JsonVo<List<MobileTeacherCurriculumSchedule>>>() {
                },
                new Response.Listener<List<MobileTeacherCurriculumSchedule>>() {
                    @Override
                    public void onResponse(
                            List<MobileTeacherCurriculumSchedule> MTCurriculumSList) {
                        if (MTCurriculumSList != null) {
                            mobileTeacherCurriculumScheduleList = MTCurriculumSList;
                            course = MobileTeacherCurriculumSchedule
                                    .parse(MTCurriculumSList,
                                            HTA.getInstance()
                                                    .getResources());
                            // At least a header and one lesson row are needed, since
                            // initCourseView divides the height by the row count and reads row 0.
                            if (null != course && course.size() > 1) {
                                initCourseView();
                            }
                        }
                    }

                });

    }

}
