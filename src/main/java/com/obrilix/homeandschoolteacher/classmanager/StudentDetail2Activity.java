/*
 * Shows one student's profile and lets the teacher edit it field by field, sending the whole
 * student to the server after each change. The Student object read from the RuntimeData cache in
 * initView is the shared state every handler changes. onClick routes each row to another screen,
 * to ChangeFieldActivity (request codes 200, 201 and 202), to a bottom pop for gender, to a date
 * wheel for birthday, or to a picture picker. Edits come back through onActivityResult or inline
 * callbacks, are written into student, and then saveStudent posts it.
 */
package com.obrilix.homeandschoolteacher.classmanager;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.obrilix.homeandschoolteacher.ICallBack;
import com.obrilix.homeandschoolteacher.bean.SimpleOnSelectComplete;
import com.obrilix.homeandschoolteacher.util.DateUtil;
import com.cloud.common.util.ILoader;
import com.cloud.common.widget.DateWheelPop;
import com.obrilix.homeandschoolteacher.HTA;
import com.obrilix.homeandschoolteacher.R;
import com.obrilix.homeandschoolteacher.activity.ChangeFieldActivity;
import com.obrilix.homeandschoolteacher.util.NetDataParam;
import com.obrilix.homeandschoolteacher.util.NetUtil;
import com.obrilix.homeandschoolteacher.activity.UseChidViewActivity;
import com.obrilix.teapar.entity.ResourceFile;
import com.obrilix.homeandschoolteacher.bean.Student;
import com.obrilix.teapar.presenter.AccountPresenter;
import com.obrilix.homeandschoolteacher.util.FileUploadMd5;
import com.obrilix.homeandschoolteacher.util.ActivityUtils;
import com.obrilix.homeandschoolteacher.common.RuntimeData;
import com.obrilix.homeandschoolteacher.view.MyLinearLayout;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.util.LogUtils;
import com.ixlalin.batter.ioc.annotation.ViewInject;
import com.ixlalin.batter.net.NetInterface;
import com.ixlalin.batter.net.RequestConfig;
import com.ixlalin.batter.view.RoundedImageViewAsy;
import com.ixlalin.batter.volley.JsonVo;
import com.ixlalin.batter.volley.Response;

import java.util.Calendar;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class StudentDetail2Activity extends UseChidViewActivity implements View.OnClickListener {


    @ViewInject(R.id.parent_code)
    private MyLinearLayout parent_code;
    @ViewInject(R.id.attendance_sitution)
    private MyLinearLayout attendance_sitution;
    @ViewInject(R.id.birthday)
    private MyLinearLayout birthday;
    @ViewInject(R.id.gender)
    private MyLinearLayout gender;
    @ViewInject(R.id.tcv_telphone)
    private MyLinearLayout tcv_telphone;
    @ViewInject(R.id.name)
    private MyLinearLayout name;
    @ViewInject(R.id.stunum)
    private MyLinearLayout stunum;
    @ViewInject(R.id.head)
    RoundedImageViewAsy head;
    @ViewInject(R.id.smcv_status_in_school)
    private MyLinearLayout smcv_status_in_school;

    /**
     * Cached student shared by every handler; edits change it in place, and saveStudent sends all
     * its fields, not just the changed one.
     */
    Student student;


    @Override
    protected String getToolBarTitle() {
        return getString(R.string.detail);
    }


    @Override
    public int getChildView() {
        return R.layout.class_manager_student_detail;
    }

    @Override
    protected void initView() {
        super.initView();
        attendance_sitution.setOnClickListener(this);
        stunum.setOnClickListener(this);
        tcv_telphone.setOnClickListener(this);
        smcv_status_in_school.setOnClickListener(this);
        head.setOnClickListener(this);
        name.setOnClickListener(this);
        gender.setOnClickListener(this);
        birthday.setOnClickListener(this);
        parent_code.setOnClickListener(this);

        // The student is handed over through the RuntimeData cache under "STUDENT_KEY", not
        // through the intent. Without it the screen closes, because every handler reads student.
        student = (Student) RuntimeData.getInstance().getCacheObj("STUDENT_KEY");
        if (student != null) {
            name.setSecTextViewValue(student.getUserNickName());
            stunum.setSecTextViewValue(student.getUserName());
            // The stored sex code 1 shows as female; every other value, including 0, shows as
            // male.
            gender.setSecTextViewValue(student.getUserSex() == 1 ? getString(R.string.female) : getString(R.string.male));
            birthday.setSecTextViewValue(student.getUserBirthday());
            tcv_telphone.setSecTextViewValue(student.getUserMobile());
            // An empty or null avatar leaves the default head image; otherwise the stored value
            // gets the photo prefix before it is loaded.
            if (!TextUtils.isEmpty(student.getUserAvatar()))
                ILoader.displayS(head, NetUtil.addPhotoPrefix(student.getUserAvatar()));

        } else {
            finish();
        }


    }

    /**
     * Last value picked in the gender pop; it is only written here, then copied into student.
     */
    private Integer sexPos;

    @Override
    public void onClick(View v) {
        // One intent is built for every click, but only the three text fields use it; their
        // request codes 200, 201 and 202 are what onActivityResult matches to know which field
        // came back.
        Intent intent = new Intent(this, ChangeFieldActivity.class);
        switch (v.getId()) {
            case R.id.attendance_sitution:
                enterAL();
                break;
            case R.id.tcv_telphone:
                intent.putExtra("KEY_TITLE", getString(R.string.personalPhone));
                startActivityForResult(intent, 202);
                break;
            case R.id.name:
                intent.putExtra("KEY_TITLE", getString(R.string.name));
                startActivityForResult(intent, 200);
                break;
            case R.id.stunum:
                intent.putExtra("KEY_TITLE", getString(R.string.student_id));
                startActivityForResult(intent, 201);
                break;
            case R.id.gender:
                final String[] array = getResources().getStringArray(R.array.sexes);
                // The Integer handed back by the pop is stored unchanged as the sex code and saved
                // at once, so it has to use the codes initView displays.
                gender.showBottomPop(getRV(), this, new ICallBack<Integer>() {
                    @Override
                    public void callBack(Integer integer) {
                        sexPos = integer;
                        StudentDetail2Activity.this.student.setUserSex(sexPos);
                        saveStudent();
                    }
                }, array);
                break;
            case R.id.birthday:
                DateWheelPop dateWheelPop;
                String currentText = birthday.getCurrentText().toString();
                // The current birthday text is parsed so the wheel opens on that date; when
                // parseStr gives -1, the wheel is built without a starting calendar.
                long l = DateUtil.getInstance().parseStr(currentText);
                if (l != -1) {
                    Calendar calendar = Calendar.getInstance();
                    calendar.setTimeInMillis(l);
                    dateWheelPop = new DateWheelPop(this, calendar, new SimpleOnSelectComplete(birthday.getSecTextView(), this) {
                        @Override
                        public void onChoose(String value) {
                            // super.onChoose runs first with the birthday text view it was given;
                            // then the chosen string is stored unchanged as the birthday and
                            // saved.
                            super.onChoose(value);
                            StudentDetail2Activity.this.student.setUserBirthday(value);
                            saveStudent();
                        }
                    });
                } else {
                    dateWheelPop = new DateWheelPop(this,
                            new SimpleOnSelectComplete(birthday.getSecTextView(), this) {
                                @Override
                                public void onChoose(String value) {
                                    super.onChoose(value);
                                    StudentDetail2Activity.this.student.setUserBirthday(value);
                                    saveStudent();
                                }
                            });
                }
                dateWheelPop.show();
                break;
            case R.id.head:
                // Picking a picture hands the result to onActivityResult, where the upload and
                // save happen.
                ActivityUtils.choosePic(this, 1);
                break;
            case R.id.parent_code:
                parentcode();
                break;
            case R.id.smcv_status_in_school:
                enterISSA();
                break;
            default:
                break;
        }
    }

    public void parentcode() {
        if (student != null) {
            Intent intent = new Intent(this, ParentManagerActivity.class);
            // The student goes to ParentManagerActivity as a sticky EventBus event, which stays
            // posted so a subscriber that registers after the screen starts still receives it; the
            // id is also sent as an extra.
            EventBus.getDefault().postSticky(student);
            intent.putExtra("StudentId", student.getUserId());
            startActivity(intent);
        }
    }

    public void enterAL() {
        if (student != null) {
            // Attendance history and in-school situation get the same two extras: the avatar value
            // and the user id.
            Intent intent = new Intent(this, AttendceHistoryActivity.class);
            intent.putExtra("StudentPIC", student.getUserAvatar());
            intent.putExtra("StudentId", student.getUserId());
            startActivity(intent);
        }
    }

    public void enterISSA() {
        if (student != null) {
            Intent intent = new Intent(this, InSchoolSituationActivity.class);
            intent.putExtra("StudentPIC", student.getUserAvatar());
            intent.putExtra("StudentId", student.getUserId());
            startActivity(intent);
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The new text is read from any returned intent first, since the three text-field branches
        // below all use it.
        String str = null;
        if (data != null) {
            str = data.getStringExtra("key__new_field");
            LogUtils.i("str:" + str);
        }
        // Request 100 carries a list of local picture paths; anything else, including a cancelled
        // or failed 100, falls to the else branch, where it ends without saving.
        if (resultCode == RESULT_OK && requestCode == 100 && data != null) {
            List<String> selectedList = data.getStringArrayListExtra("data");
            LogUtils.i(String.valueOf(selectedList));
            if (selectedList != null && selectedList.size() > 0) {

                String photoPath = "file:///" + selectedList.get(0);
                ILoader.displayS(head, photoPath);
                LogUtils.i("photoLocalPaths:" + selectedList);
                // Uploads are made under the logged-in user's id, not the student's.
                FileUploadMd5 fileUploadMd5 = new FileUploadMd5(HTA.getInstance(), HTA.getNI(), AccountPresenter.getInstance().getMobileUser().getUserId());
                fileUploadMd5.setLis(new ICallBack<List<ResourceFile>>() {
                    @Override
                    public void callBack(List<ResourceFile> resourceFiles) {
                        // A null list means the upload failed and the avatar keeps its old value;
                        // otherwise the first file's URL becomes the avatar and the student is
                        // saved.
                        if (resourceFiles == null) {
                            toast(R.string.fail_upload_retry);
                        } else {
                            LogUtils.i("resourceFiles size:" + resourceFiles.size());
                            StudentDetail2Activity.this.student.setUserAvatar(resourceFiles.get(0).getFileUrl());
                            saveStudent();
                        }
                    }
                });
                fileUploadMd5.uploadByPaths(selectedList);
            }

        } else {
            // Codes 200, 201 and 202 update nickname, user name and mobile, both in the view and
            // in student; the screen labels for them are name, student id and phone.
            if (resultCode == RESULT_OK && requestCode == 200 && data != null) {
                name.setSecTextViewValue(str);
                student.setUserNickName(str);
            } else if (resultCode == RESULT_OK && requestCode == 201 && data != null) {
                stunum.setSecTextViewValue(str);
                student.setUserName(str);
            } else if (resultCode == RESULT_OK && requestCode == 202 && data != null) {
                tcv_telphone.setSecTextViewValue(str);
                student.setUserMobile(str);
            } else {
                // Any other code or result leaves student unchanged and skips the save.
                return;
            }
            saveStudent();
        }
    }

    /**
     * Each call posts the full cached student; a failure only shows a toast, so the screen keeps
     * the edited value even though the server did not take it.
     */
    private void saveStudent() {
        NetInterface netInterface = HTA.getInstance().getNetInterface();
        RequestConfig requestConfig = new RequestConfig();
        requestConfig.setTypeToken(new TypeToken<JsonVo>() {
        });
        requestConfig.setErrorAction(new Runnable() {
            @Override
            public void run() {
                toast(R.string.update_fail);
            }
        });
        requestConfig.setRequestParem(NetDataParam.saveStudent(student));
        netInterface.askResult(requestConfig, new Response.Listener() {
            // Any successful reply sets the refresh flag, whatever field was changed and whatever
            // the reply holds.
            @Override
            public void onResponse(Object response) {
                // the student list redraws the changed row when it shows again
                RuntimeData.getInstance().cachObj(CM_C.refresh_head_pic, true);
            }
        });
    }


}
