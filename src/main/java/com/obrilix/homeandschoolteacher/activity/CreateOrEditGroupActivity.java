/*
 * Creates a new student group for the class held in RuntimeData, or edits the group cached under
 * "MANAGE_GROUP". initLocalData reads the class name, id and student count, and picks edit mode
 * from whether that cache key exists. initView installs a GroupStudentFragment, which reports
 * selection changes back through callBack to refresh the chosen/total label. A save, from the menu
 * or from the back-button dialog, maps the chosen students to the class's own Student objects by
 * user id and posts the group through saveGroupToServer. On a response it updates the cached class
 * or calls a cached callback, then leaves, and onBackPressed clears both cache keys.
 */
package com.obrilix.homeandschoolteacher.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obrilix.homeandschoolteacher.ICallBack;
import com.obrilix.homeandschoolteacher.HTA;
import com.obrilix.homeandschoolteacher.R;
import com.obrilix.homeandschoolteacher.fragment.GroupStudentFragment;
import com.obrilix.homeandschoolteacher.util.NetDataParam;
import com.obrilix.teapar.CloudConst;
import com.obrilix.homeandschoolteacher.activity.BaseActivity;
import com.obrilix.homeandschoolteacher.bean.Student;
import com.obrilix.homeandschoolteacher.bean.ClassBean;
import com.obrilix.homeandschoolteacher.bean.Group;
import com.obrilix.teapar.entity.teacher.MobileTeacherCurriculumScheduleDetailed;
import com.obrilix.teapar.presenter.AccountPresenter;
import com.obrilix.homeandschoolteacher.common.RuntimeData;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.util.LogUtils;
import com.ixlalin.batter.ioc.annotation.ViewInject;
import com.ixlalin.batter.net.NetInterface;
import com.ixlalin.batter.volley.JsonVo;
import com.ixlalin.batter.volley.Response;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * 创建/编辑小组
 */
public class CreateOrEditGroupActivity extends BaseActivity implements ICallBack<Set<Student>> {


    @Override
    protected int getLayoutId() {
        return R.layout.activity_add_group;
    }

    @ViewInject(R.id.toolbar_left_btn)
    private Button toolbar_left_btn;

    @ViewInject(R.id.aag_tv_choose_state)
    private TextView aag_tv_choose_state;

    /**
     * 班级名字
     */
    private String className;
    /**
     * 班级id
     */
    private String classId;

    @ViewInject(R.id.aag_et_group_name)
    private EditText aag_et_group_name;

    /**
     * 其实就是这个班级的所有学生
     */
    private GroupStudentFragment allStudentFra;

    /**
     * 这个班级总共的学生数量
     */
    private int allStudentCount;
    /**
     * 显示的格式
     */
    private String formatStr;
    /**
     * 是否是编辑小组
     */
    private boolean isEdit;

    @ViewInject(R.id.aag_edit_group_name)
    private LinearLayout aag_edit_group_name;

    @Override
    protected void initLocalData() {
        super.initLocalData();

        // With no cached class bean, className and classId stay null and allStudentCount stays 0,
        // so the fragment later receives a null CLASS_ID.
        ClassBean cb = RuntimeData.getInstance().getClassBean();
        if (cb != null) {
            className = cb.getClassName();
            // A null class id becomes an empty string, so the group and the fragment argument
            // never carry null when a bean exists.
            classId = (cb.getClassId() == null ? ""
                    : cb.getClassId());
            allStudentCount = cb.getAllStudents().size();
        }

        // Edit mode depends only on a "MANAGE_GROUP" object being cached; onBackPressed removes it
        // again.
        isEdit = RuntimeData.getInstance().containsCacheObj("MANAGE_GROUP");
    }


    @Override
    public void callBack(Set<Student> object) {
        // The fragment calls this with its current selection, and formatStr is set in initView, so
        // it works only after initView has run.
        aag_tv_choose_state.setText(String.format(formatStr, allStudentCount, object.size()));
    }


    @Override
    protected void initView() {
        super.initView();

        formatStr = getString(R.string.add_group_class_info);
        // The label starts from two zero counts until the fragment reports a selection.
        aag_tv_choose_state.setText(String.format(formatStr, 0, 0));

        allStudentFra = new GroupStudentFragment();
        allStudentFra.setSelectLis(this);


        Bundle bundle = new Bundle();
        bundle.putString("CLASS_ID", classId);
        allStudentFra.setArguments(bundle);

        // commitAllowingStateLoss avoids the exception a plain commit throws after state is saved,
        // at the cost of the transaction possibly being lost on restore.
        getSupportFragmentManager().beginTransaction().replace(R.id.aag_framelayout, allStudentFra)
                .commitAllowingStateLoss();

        if (isEdit) { // 是编辑小组
            Group g = (Group) RuntimeData.getInstance().getCacheObj("MANAGE_GROUP");
            // Only the name is prefilled here; the cached group object itself is changed later, in
            // save.
            aag_et_group_name.setText(g.getGroupName());
        }

        simpleOptionsMenu(R.string.class_manage_save, new Runnable() {// 保存按钮
            @Override
            public void run() {
                save();
            }
        });

        toolbar_left_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With nothing chosen the screen just closes. In edit mode it closes without
                // asking. When creating with a selection, a dialog offers to give up or to save.
                Set<Student> choose = allStudentFra.getChooseStudent();
                if (choose == null || choose.size() == 0) {
                    onBackPressed();
                    return;
                }

                if (isEdit) {
                    onBackPressed();
                } else {
                    new AlertDialog.Builder(CreateOrEditGroupActivity.this).setNegativeButton(
                            getString(R.string.give_up),
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog,
                                                    int which) {
                                    onBackPressed();
                                }
                            }).setPositiveButton(getString(R.string.class_manage_save),
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    save();
                                }
                            }).setMessage(getString(R.string.do_you_want_give_up)).show();
                }
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();

    }

    /**
     * 保存
     */
    @Override
    protected void save() {
        // In edit mode a name is required, and the cached group is renamed in place before the
        // member check runs. Its member list is then cleared and rebuilt from the class's Student
        // objects, and chosen ids not found in the class are dropped.
        if (isEdit) { // 编辑
            String newName = aag_et_group_name.getText().toString();
            if (TextUtils.isEmpty(newName)) { // 必须得输入组名
                toast(getString(R.string.input_group_name));
            } else {
                Group g = (Group) RuntimeData.getInstance().getCacheObj("MANAGE_GROUP");
                g.setGroupName(newName);
                Set<Student> sts = allStudentFra.getChooseStudent();
                if (sts.size() == 0) {
                    toast(R.string.please_choose_at_least_one);
                } else {
                    Iterator<Student> iterator = sts.iterator();
                    g.getMobileStudent().clear();
                    ClassBean classBean = RuntimeData.getInstance().getClassBean();
                    while (iterator.hasNext()) {
                        Student next = iterator.next();
                        Student studentById = classBean.getStudentById(next.getUserId());
                        if (studentById != null) {
                            g.getMobileStudent().add(studentById);
                        }
                    }
                    saveGroupToServer(g, false);
                }
            }
        } else { // 创建
            // checkG has already shown a toast when it returns null, so nothing further is done
            // here.
            Group g = checkG();
            if (g != null)
                saveGroupToServer(g, true);
        }
    }

    public void saveGroupToServer(final Group g, final boolean isAdd) {
        // Appraise type 1 also copies the class type id from the current course info; the type
        // itself is stored on the group in every case.
        int type = RuntimeData.getInstance().getCur_appraise_type();
        if (type == 1) {
            MobileTeacherCurriculumScheduleDetailed couseInfo = RuntimeData.getInstance().getCouseInfo();
            g.setClassTypeId(couseInfo.getClassTypeId());
        }
        g.setAttributeType(type);

        List<Student> students = g.getMobileStudent();
        List<String> userids = new ArrayList<String>();
        // Null members are skipped, and the user ids are sent as a separate JSON list alongside
        // the group JSON.
        for (Student stu : students) {
            if (stu == null) continue;
            userids.add(stu.getUserId());
        }

        String ids = CloudConst.toJsonExpose(userids);
        String g_json = CloudConst.toJsonExpose(g);
        LogUtils.i("groupJson:" + g_json);
        LogUtils.i("userids:" + ids);
        NetInterface ni = HTA.getInstance().getNetInterface();
        // The reply is parsed as JsonVo<Group>, and its Group is passed to the listener.
        ni.askResult(this, NetDataParam.saveGroup(g_json, ids), new TypeToken<JsonVo<Group>>() {
        }, new Response.Listener<Group>() {

            @Override
            public void onResponse(Group response) {
                // Points are recalculated first, so the edit callback below receives the updated
                // g.getPoint().
                g.recalPoint();
                // The callback is taken out of the cache on every response, whether adding or
                // editing, so it fires at most once.
                Object o = RuntimeData.getInstance().getCacheObjAndRemove("REFRESH_ZU_PAGE_CHANGEPOINT");

                if (isAdd) {
                    // A new group takes the server's id when the response is non-null, is added to
                    // the cached class, and sets the REFRESH_ZU_PAGE flag.
                    if (response != null) g.setGroupId(response.getGroupId());
                    RuntimeData.getInstance().getClassBean().addGroup(g);
                    RuntimeData.getInstance().cachObj("REFRESH_ZU_PAGE", true);
                } else {
                    if (o != null) {
                        ICallBack<Integer> lis = (ICallBack<Integer>) o;
                        lis.callBack(g.getPoint());
                    }
                }
                // Leaving through onBackPressed also clears the cache keys.
                onBackPressed();
            }
        });

    }

    /**
     * 检查输入的信息
     *
     * @return null代表输入有误
     */
    public Group checkG() {
        // The name is checked only when creating. Members are mapped by user id to the class's
        // Student objects: with 3 students chosen and 1 of them not in the class, the group gets 2
        // members and groupMemberCount 2.
        Group g = new Group();
        if (!isEdit) {
            String groupname = aag_et_group_name.getText().toString();
            if (TextUtils.isEmpty(groupname)) {
                toast(getString(R.string.input_group_name));
                return null;
            }
            g.setGroupName(groupname);
        }
        if (!allStudentFra.hasChoose()) { // 组员至少得有一人
            toast(getString(R.string.choose_group_member));

            g = null;
        } else {
            ArrayList<Student> groupNumber = new ArrayList<Student>();

            Set<Student> choose = allStudentFra.getChooseStudent();
            Iterator<Student> iterator = choose.iterator();
            ClassBean classBean = RuntimeData.getInstance().getClassBean();
            while (iterator.hasNext()) {
                Student next = iterator.next();
                Student studentById = classBean.getStudentById(next.getUserId());
                if (studentById != null) {
                    groupNumber.add(studentById);
                }
            }
            g.setMobileStudent(groupNumber);
            g.setClassId(classId);
            // The creator is the logged-in account's user name.
            g.setCreateUser(AccountPresenter.getInstance().getMobileUser().getUserName());
            g.setGroupMemberCount(groupNumber.size());
        }
        return g;
    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();

        // Both keys are cleared on every exit, saved or not, so the next open starts in create
        // mode with no stale callback.
        RuntimeData.getInstance().removeCacheKey("MANAGE_GROUP");
        RuntimeData.getInstance().getCacheObjAndRemove("REFRESH_ZU_PAGE_CHANGEPOINT");
    }

    @Override
    protected String getToolBarTitle() {
        return className;
    }


}
