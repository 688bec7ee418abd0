/*
 * Lets the user pick an evaluation item from a praise tab or a criticism tab, and shows a report
 * button when a student has been set. onCreateView asks the server for the evaluation list, with
 * parameters drawn from RuntimeData's current appraise type and from whether setStudent was
 * called. The response is stored in RuntimeData as a map: key 1 holds the items marked as praise,
 * and key -1 holds copies marked as criticism. The two page fragments are then created with
 * APPRAISE_TYPE 1 and -1, and both report a pick back through callBack. setTitle, setStudent and
 * setSelectLis must be called before the dialog's view is created.
 */
package com.obrilix.homeandschoolteacher.dialog;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.TextView;

import com.obrilix.homeandschoolteacher.ICallBack;
import com.obrilix.homeandschoolteacher.HTA;
import com.obrilix.homeandschoolteacher.R;
import com.obrilix.homeandschoolteacher.activity.StudentReportActivity;
import com.obrilix.homeandschoolteacher.fragment.StudentAppraiseFrament;
import com.obrilix.homeandschoolteacher.util.NetDataParam;
import com.obrilix.homeandschoolteacher.activity.BaseActivity;
import com.obrilix.homeandschoolteacher.bean.Evaluation;
import com.obrilix.homeandschoolteacher.bean.Student;
import com.obrilix.homeandschoolteacher.common.RuntimeData;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.util.LogUtils;
import com.ixlalin.batter.ioc.annotation.ViewInject;
import com.ixlalin.batter.net.NetInterface;
import com.ixlalin.batter.net.RequestConfig;
import com.ixlalin.batter.view.PagerSlidingTabStrip;
import com.ixlalin.batter.volley.JsonVo;
import com.ixlalin.batter.volley.Response;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class StudentAppraiseFragmentDialog extends DialogFragment implements ICallBack<Evaluation>, View.OnClickListener {

    private String[] TITLES_C;
    private TextView sa_tv_has_choose;
    private ImageButton sa_ib_close;
    private String title;
    private Student student;
    private ICallBack<Evaluation> evaluationSelectLis;
    private ViewPager viewPager;
    private boolean showStudentBtnReport;
    private List<Fragment> list = new ArrayList<Fragment>();

    /**
     * Read once in onCreateView, so a later call does not change the displayed text.
     */
    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * Calling this switches the query to student-level evaluations (honour type "1") and turns on
     * the report button, and the flag never switches back.
     */
    public void setStudent(Student student) {
        showStudentBtnReport = true;
        this.student = student;
    }

    @ViewInject(R.id.tab)
    private PagerSlidingTabStrip pst;

    public void setSelectLis(ICallBack<Evaluation> evaluationSelectLis) {
        this.evaluationSelectLis = evaluationSelectLis;
    }

    /**
     * The dialog closes first, and the pick is forwarded only when a listener is set.
     */
    @Override
    public void callBack(Evaluation evaluation) {
        dismiss();
        if (evaluationSelectLis != null) {
            evaluationSelectLis.callBack(evaluation);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        final View view = inflater.inflate(R.layout.student_appraise, null);
        sa_tv_has_choose = (TextView) view.findViewById(R.id.sa_tv_has_choose);
        sa_tv_has_choose.setText(title);
        sa_ib_close = (ImageButton) view.findViewById(R.id.sa_ib_close);
        sa_ib_close.setOnClickListener(this);
        // The tab count follows the length of this resource array, while getFragments builds pages
        // only for positions 0 and 1.
        TITLES_C = getResources().getStringArray(R.array.good_bad);

        NetInterface netInterface = HTA.getInstance().getNetInterface();
        RequestConfig<Evaluation> requestConfig = new RequestConfig<>();
        // Both start empty. In the history branch the class type id is never set, so it is sent as
        // an empty string.
        String passInClassTypeId = "", passInClassId = "";
        String passInHonourType;
        String passInUserType;
        // With appraise type 1 the class comes from the course info and the user type is "1". For
        // any other value the class comes from the current history course and the user type is
        // "2".
        if (RuntimeData.getInstance().getCur_appraise_type() == 1) {
            //教课
            if (RuntimeData.getInstance().getCouseInfo() != null) {
                passInClassId = RuntimeData.getInstance().getCouseInfo().getClassId();
                passInClassTypeId = RuntimeData.getInstance().getCouseInfo().getClassTypeId();
            }
            passInUserType = String.valueOf(1);//老师
            if (showStudentBtnReport) {
                passInHonourType = String.valueOf(1);// 显示学生评测
            } else {
                passInHonourType = String.valueOf(2);//班级评测 ，传入2
            }
        } else {
            //教课历史
            if (RuntimeData.getInstance().getCurHistoryCoursesShow() == null) {
                passInClassId = "";
            } else {
                passInClassId = RuntimeData.getInstance().getCurHistoryCoursesShow().getClassId();
            }
            //设为班主任
            passInUserType = String.valueOf(2);
            if (showStudentBtnReport) {
                passInHonourType = String.valueOf(1);// 显示学生评测
            } else {
                passInHonourType = String.valueOf(2);//班级评测 ，传入2
            }
        }
        // For example, appraise type 1 with a student set and course info present sends (class
        // type id, class id, "1", "1"). Any other type without a student sends ("", class id or
        // "", "2", "2").
        requestConfig.setRequestParem(NetDataParam.getEvalution(passInClassTypeId, passInClassId, passInHonourType, passInUserType));
        requestConfig.setTypeToken(new TypeToken<JsonVo<List<Evaluation>>>() {
        });
        if (getActivity() != null && getActivity() instanceof BaseActivity) {
            BaseActivity baseActivity = (BaseActivity) getActivity();
            baseActivity.addRCTag(requestConfig);
        }
        netInterface.askResult(getActivity(), requestConfig, new Response.Listener<List<Evaluation>>() {
            @Override
            public void onResponse(List<Evaluation> response) {
                // A null or empty response leaves the stored map unchanged and no tabs are built.
                if (response != null && response.size() > 0) {
                    LogUtils.i("======evalution size:" + response.size());
                    Map<Integer, List<Evaluation>> map = new HashMap<Integer, List<Evaluation>>();
                    List<Evaluation> negtavList = new ArrayList<Evaluation>(response.size());
                    for (Evaluation eva : response) {
                        // Each server item is marked as praise in place, and its clone is marked
                        // -1 so the criticism list holds separate objects.
                        eva.setType(1);//好评
                        Evaluation negEva;
                        try {
                            negEva = (Evaluation) eva.clone();
                            negEva.setHonourPoints(eva.getHonourPoints());
                            negEva.setType(-1);// 差评
                            negtavList.add(negEva);
                        } catch (CloneNotSupportedException e) {
                            e.printStackTrace();
                        }
                    }
                    map.put(1, response);
                    map.put(-1, negtavList);
                    // Stored on the RuntimeData singleton, keyed 1 and -1 to match the
                    // APPRAISE_TYPE values given to the two page fragments.
                    RuntimeData.getInstance().setEvasMap(map);

                    // The map is stored even when the dialog has already detached; only building
                    // the views needs an attached fragment.
                    if (isAdded())
                        showEvalution(view);

                }
            }
        });
        return view;
    }

    /**
     * The pager and tab strip are looked up here, after data exists, so both stay unset while the
     * request is pending.
     */
    private void showEvalution(View view) {
        viewPager = (ViewPager) view.findViewById(R.id.viewpager);
        pst = (PagerSlidingTabStrip) view.findViewById(R.id.tab);
        if (showStudentBtnReport) {
            TextView btn = (TextView) view.findViewById(R.id.sa_btn_report);
            // The button text comes from a format string filled with the student's name; student
            // is non-null here because showStudentBtnReport is set only by setStudent.
            btn.setText(String.format(getString(R.string.sm_somebody_of_report), student.getName()));
            btn.setVisibility(View.VISIBLE);
            btn.setOnClickListener(this);
        }
        viewPager.setAdapter(new TabPageAdapter());
        pst.setViewPager(viewPager);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.sa_btn_report:
                Intent intent = new Intent(getActivity(), StudentReportActivity.class);
                // The student is cached under this key before the report screen starts, then the
                // dialog closes.
                RuntimeData.getInstance().cachObj("CLASS_MANAGE_REPORT_STUDENT", student);
                startActivity(intent);
                dismiss();
                break;
            case R.id.sa_ib_close:
                dismiss();
                break;
        }
    }

    class TabPageAdapter extends FragmentPagerAdapter {

        public TabPageAdapter() {
            super(getChildFragmentManager());
        }

        @Override
        public Fragment getItem(int position) {
            return getFragments(position);
        }

        @Override
        public int getCount() {
            return TITLES_C.length;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return TITLES_C[position];
        }

    }

    @Override
    public void onStart() {
        super.onStart();
    }

    /**
     * On the first call it builds both pages: position 0 is praise (1) and position 1 is criticism
     * (-1). Each page sends its pick to this dialog's callBack, and later calls return the cached
     * pages.
     */
    public Fragment getFragments(int position) {
        if (list.size() == 0) {
            Bundle arg2 = new Bundle();
            arg2.putInt("APPRAISE_TYPE", 1);// 好评
            StudentAppraiseFrament fragemntGood = new StudentAppraiseFrament();
            fragemntGood.setArguments(arg2);

            Bundle arg3 = new Bundle();
            arg3.putInt("APPRAISE_TYPE", -1);// 差评
            StudentAppraiseFrament fragmentBad = new StudentAppraiseFrament();
            fragmentBad.setArguments(arg3);

            fragemntGood.setSelectLis(this);
            fragmentBad.setSelectLis(this);

            list.add(fragemntGood);
            list.add(fragmentBad);
        }
        return list.get(position);
    }

}
