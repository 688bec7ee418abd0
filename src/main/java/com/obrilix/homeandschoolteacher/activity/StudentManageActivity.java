/*
 * Shows a student-management fragment whose arguments are a copy of the launching intent's extras,
 * with the toolbar title taken from the "TITLE" extra. Menu creation and every item click are
 * handed to that fragment. Through the SMFI interface the fragment asks this activity to turn the
 * toolbar title into a course switcher, and each course picked there is passed back to the
 * fragment's loadingData. Across recreation the class bean, course info and appraise type are
 * saved from RuntimeData and written back into it in onCreate.
 */
package com.obrilix.homeandschoolteacher.activity;

import android.os.Bundle;
import android.os.PersistableBundle;
import android.support.v4.app.Fragment;
import android.view.Menu;
import android.view.MenuItem;

import com.obrilix.homeandschoolteacher.ICallBack;
import com.obrilix.homeandschoolteacher.classmanager.StudentManageFra;
import com.obrilix.homeandschoolteacher.util.SwitClassUtil;
import com.obrilix.homeandschoolteacher.activity.BlankActivity;
import com.obrilix.homeandschoolteacher.bean.ClassBean;
import com.obrilix.homeandschoolteacher.bean.HistoryCoursesShow;
import com.obrilix.teapar.entity.teacher.MobileTeacherCurriculumScheduleDetailed;
import com.obrilix.homeandschoolteacher.common.RuntimeData;
import com.lidroid.xutils.util.LogUtils;

/**
 * Hosts StudentManageFra and forwards menu creation and item clicks to it. It also keeps
 * RuntimeData's class bean, course info and appraise type across recreation.
 */
public class StudentManageActivity extends BlankActivity implements StudentManageFra.SMFI {
    /**
     * Created in getContentFragment; onCreateOptionsMenu and onOptionsItemSelected both call it
     * directly, so it must exist before the menu is built.
     */
    StudentManageFra studentManageFra;
    /**
     * Empty until initLocalData reads the "TITLE" extra, and null if that extra is absent.
     */
    private String title = "";

    @Override
    protected Fragment getContentFragment() {
        LogUtils.i("getContentFragment----------");
        studentManageFra = new StudentManageFra();
        // The fragment gets its own Bundle copy of the intent extras rather than the intent's
        // bundle itself.
        final Bundle bundle = new Bundle(getIntent().getExtras());
        studentManageFra.setArguments(bundle);
        studentManageFra.setSmfi(this);

        return studentManageFra;
    }


    @Override
    protected String getToolBarTitle() {
        return title;
    }

    @Override
    protected void initLocalData() {
        super.initLocalData();
        title = getIntent().getStringExtra("TITLE");
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The fragment inflates the menu with this activity's resources and inflater and returns
        // the result.
        return studentManageFra.onCreateOptionsMenu1(getResources(), menu, getMenuInflater());
    }


    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // These values live only in the RuntimeData singleton, so they are written into the
        // instance state to survive the process being recreated.
        outState.putBundle("intentBundle", getIntent().getExtras());
        // The keys "CLASSBEAN", "COURSEINFO" and "CUR_APPRAISE_TYPE" are the ones onCreate looks
        // for when it writes the values back.
        outState.putSerializable("CLASSBEAN", RuntimeData.getInstance().getClassBean());
        outState.putSerializable("COURSEINFO", RuntimeData.getInstance().getCouseInfo());
        outState.putInt("CUR_APPRAISE_TYPE", RuntimeData.getInstance().getCur_appraise_type());
        LogUtils.i("StudentManageActivity onSaveInstanceState done");

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Each value is written back into RuntimeData only when its key is present, and this
        // happens after super.onCreate has run.
        if (savedInstanceState != null) {
            if (savedInstanceState.containsKey("CLASSBEAN")) {
                LogUtils.i("contain classBean:");
                RuntimeData.getInstance().setClassBean((ClassBean) savedInstanceState.getSerializable("CLASSBEAN"));
            }
            if (savedInstanceState.containsKey("COURSEINFO")) {
                LogUtils.i("COURSEINFO:");
                RuntimeData.getInstance().setCouseInfo((MobileTeacherCurriculumScheduleDetailed) savedInstanceState.getSerializable("COURSEINFO"));
            }
            if (savedInstanceState.containsKey("CUR_APPRAISE_TYPE")) {
                LogUtils.i("CUR_APPRAISE_TYPE:");
                RuntimeData.getInstance().setCur_appraise_type(savedInstanceState.getInt("CUR_APPRAISE_TYPE"));
            }
            // This assumes RuntimeData holds a class bean whenever saved state exists.
            LogUtils.i("classBean:" + RuntimeData.getInstance().getClassBean().getAllStudents().size());
            LogUtils.i("coureseInfo:" + RuntimeData.getInstance().getCouseInfo());
            LogUtils.i("appraise_type:" + RuntimeData.getInstance().getCur_appraise_type());
        }
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState, PersistableBundle persistentState) {
        super.onRestoreInstanceState(savedInstanceState, persistentState);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LogUtils.i("StudentManageActivity onDestroy");
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every item click goes to the fragment, whose return value becomes this method's result;
        // the superclass handler is not called.
        return studentManageFra.onOptionsItemSelected(item);
    }


    @Override
    public HistoryCoursesShow initTitleClickLis() {
        // The toolbar title view is handed to SwitClassUtil, and whatever it returns is given back
        // to the fragment that asked for it.
        return SwitClassUtil.initTitleClickLis(toolbartitle, new ICallBack<HistoryCoursesShow>() {
            @Override
            public void callBack(HistoryCoursesShow historyCoursesShow) {
                // The chosen course is stored in RuntimeData before the fragment reloads.
                RuntimeData.getInstance().setCurHistoryCoursesShow(historyCoursesShow);
                studentManageFra.loadingData(historyCoursesShow);
            }
        });
    }
}
