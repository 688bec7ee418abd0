/*
 * Lets the user pick students from one class and return them to the calling screen as intent
 * extras. When the "enterFrom" extra names HonorAddActivity, a single confirm returns the chosen
 * student ids. Otherwise a first confirm swaps in a rating fragment, and a second confirm returns
 * one answer per rated student. The student fragment reports each selection change through
 * callBack, which relabels the confirm item with the current count. current_step and menuItem are
 * shared between the menu handlers, and menuItem is only set once onCreateOptionsMenu has run.
 */
package com.obrilix.homeandschoolteacher.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.obrilix.homeandschoolteacher.ICallBack;
import com.obrilix.homeandschoolteacher.R;
import com.obrilix.homeandschoolteacher.classmanager.HonorAddActivity;
import com.obrilix.homeandschoolteacher.fragment.SelectClassStudentFragment;
import com.obrilix.homeandschoolteacher.fragment.SelectClassStudentNSFragment;
import com.obrilix.homeandschoolteacher.util.NetDataParam;
import com.obrilix.teapar.CloudConst;
import com.obrilix.homeandschoolteacher.activity.BlankActivity;
import com.obrilix.homeandschoolteacher.bean.MobileVoteAnswer;
import com.obrilix.homeandschoolteacher.bean.Student;
import com.lidroid.xutils.util.LogUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class SelectClassStudentActity extends BlankActivity implements ICallBack<Integer> {

    private static final String fromHonor = "fromHonor";
    private static final String fromSocialPra = "fromSocialPra";

    /**
     * 0 while students are being picked and 1 once nextStep has shown the rating fragment; it
     * decides what the confirm item does.
     */
    private int current_step = 0;

    SelectClassStudentFragment studentFragment;
    SelectClassStudentNSFragment nsFragment;

    @Override
    protected Fragment getContentFragment() {
        studentFragment = new SelectClassStudentFragment();
        // Registers this activity as the fragment's callback, so every selection change reaches
        // callBack and updates the confirm count.
        studentFragment.setSelecNum(this);
        Bundle bundle = new Bundle();
        bundle.putString("CLASS_ID", getIntent().getStringExtra("CLASS_ID"));
        // Preselected ids are passed on only when the extra is non-empty, so the fragment sees no
        // "SELECT_STU_IDS" key at all otherwise.
        if (!TextUtils.isEmpty(getIntent().getStringExtra("SELECT_STU_IDS"))) {
            bundle.putString("SELECT_STU_IDS", getIntent().getStringExtra("SELECT_STU_IDS"));
        }
        studentFragment.setArguments(bundle);
        return studentFragment;
    }

    @Override
    protected String getToolBarTitle() {
        // The title and the single-step confirm path both depend on "enterFrom" matching
        // HonorAddActivity's simple class name exactly.
        if (HonorAddActivity.class.getSimpleName().equals(getIntent().getStringExtra("enterFrom"))) {
            return getString(R.string.please_choose_student);
        }
        return getString(R.string.join_student_list);
    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The first menu item selects every student, and the second is confirm, whose meaning
        // depends on the entry source and on current_step.
        switch (item.getItemId()) {
            case R.id.menu_model_item1:

                studentFragment.selectAll();

                break;

            case R.id.menu_model_item2:

                // Honor path: the ids of the selected students are returned as JSON along with
                // their count, and no rating step follows.
                if (HonorAddActivity.class.getSimpleName().equals(getIntent().getStringExtra("enterFrom"))) {
                    if (studentFragment.getSelectStudent().size() == 0) {
                        toast(R.string.please_choose_student);
                        return true;
                    }
                    Set<Student> students = studentFragment.getSelectStudent();
                    Iterator<Student> iterator = students.iterator();
                    List<String> ids = new ArrayList<String>();
                    while (iterator.hasNext()) {
                        Student student = iterator.next();
                        ids.add(student.getUserId());
                    }
                    // The result extras are written onto the intent that started this activity,
                    // and that same intent is handed back through setResult.
                    getIntent().putExtra("studentIdsJson", CloudConst.toJson(ids));
                    getIntent().putExtra("STU_SIZE", students.size());
                    setResult(RESULT_OK, getIntent());
                    finish();
                    return true;
                }

                // Two-step path: an empty selection shows a toast and stays on step 0, otherwise
                // the rating fragment is shown.
                if (current_step == 0) {
                    if (studentFragment.getSelectStudent().size() == 0) {
                        toast(R.string.please_choose_student);
                        return true;
                    }
                    nextStep(studentFragment.getSelectStudent());
                }else{
                    // If check() fails, nothing is returned and the rating screen stays open.
                    if(nsFragment.check()){
                        Map<Student, Integer> ratings = nsFragment.getRatingMap();
                        List<MobileVoteAnswer> answers = new ArrayList<MobileVoteAnswer>(ratings.size());
                        Iterator<Student> stuIte=ratings.keySet().iterator();
                        List<String>studentIds=new ArrayList<>();
                        while (stuIte.hasNext()) {
                            Student student = stuIte.next();
                            MobileVoteAnswer ans = new MobileVoteAnswer();
                            studentIds.add(student.getUserId());
                            // Each answer carries the current user's id and the student's id and
                            // class, with the rating integer as its answer string and
                            // self-assessment set to 0.
                            ans.setUserId(NetDataParam.getUserId());
                            ans.setStudentId(student.getUserId());
                            ans.setClassId(student.getClassId());
                            LogUtils.i("student.getClassId:"+student.getClassId());
                            ans.setAnswer(String.valueOf(ratings.get(student)));
                            ans.setSelfAssessment(0);
                            answers.add(ans);
                        }
                        // Three extras are returned: the answers serialized with the Gson instance
                        // from getGsonExpose, their count, and the rated student ids as JSON.
                        getIntent().putExtra("ANSWER_LIST", CloudConst.getGsonExpose().toJson(answers));
                        getIntent().putExtra("STU_SIZE", answers.size());
                        getIntent().putExtra("SELECT_STU_IDS", CloudConst.toJson(studentIds));
                        setResult(RESULT_OK,getIntent());
                        finish();
                    }
                }
                break;

        }

        // After the break, the click still falls through to the superclass handler.
        return super.onOptionsItemSelected(item);
    }

    /**
     * The rating fragment is built only on the first call, so its student list is fixed from the
     * selection made at that moment, and later calls reuse it.
     */
    private void nextStep(Set<Student> data) {
        if (nsFragment == null) {
            nsFragment = new SelectClassStudentNSFragment();
            nsFragment.setSelectStu(new ArrayList<Student>(data));
        }

        updateToolBarTitle(getString(R.string.teacher_evaluate));

        current_step = 1;

        getSupportFragmentManager().
                beginTransaction().
                replace(R.id.ba_framelayout, nsFragment).
                commitAllowingStateLoss();
        // Resets the confirm title to plain "confirm" for the rating step; this relies on menuItem
        // having been set by onCreateOptionsMenu.
        updateMenu(0);

        findViewById(R.id.menu_model_item1).setVisibility(View.INVISIBLE);

    }


    /**
     * A count of 0 shows the plain confirm text, and any other count is put into the confirm
     * format, e.g. 3 selected students give the format filled with 3.
     */
    private void updateMenu(int num) {
        if (num == 0)
            menuItem.setTitle(getString(R.string.confirm));
        else
            menuItem.setTitle(String.format(getString(R.string.confirm_format), num));
    }


    private MenuItem menuItem;

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_modelstudent, menu);
        // Index 1 is the confirm item kept for relabeling, and index 0 is select-all.
        menuItem = menu.getItem(1);
        menu.getItem(1).setTitle(getText(R.string.confirm));
        menu.getItem(0).setTitle(getText(R.string.selectall));
        return super.onCreateOptionsMenu(menu);
    }


    @Override
    public void callBack(Integer o) {
        // The argument is ignored, and the count is re-read from the fragment's current selection.
        updateMenu(studentFragment.getSelectStudent().size());
    }
}
