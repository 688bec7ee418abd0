/*
 * Lets a user give each subjective question group of an exam paper a set of marking teachers and a
 * marking deadline, then submit it all in one request. On start it reads the paper id from the
 * intent and loads the paper (title, deadline). Only after that succeeds does it load the groups,
 * which are copied into GroupExpand rows under a scrolling header. Teachers are added through
 * ChooseTeaActivity with request code 100. The row whose add button was pressed is kept in fields
 * until the result comes back. With the "onlyView" extra set, the deadline picker and submit
 * button are not wired and rows are not editable.
 */
package com.obrilix.homeandschoolteacher.mark;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.cloud.common.interp.OnSelectComplete;
import com.obrilix.homeandschoolteacher.util.DateUtil;
import com.cloud.common.util.ILoader;
import com.cloud.common.widget.DateTimePop;
import com.obrilix.homeandschoolteacher.R;
import com.obrilix.homeandschoolteacher.bean.IName;
import com.obrilix.homeandschoolteacher.util.NetDataParam;
import com.obrilix.homeandschoolteacher.util.NetUtil;
import com.obrilix.homeandschoolteacher.view.MarkChooseTeacherLinearLayout;
import com.obrilix.teapar.CloudConst;
import com.obrilix.homeandschoolteacher.activity.UseChidViewActivity;
import com.obrilix.teapar.entity.UserCore;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.util.LogUtils;
import com.ixlalin.batter.ioc.annotation.ViewInject;
import com.ixlalin.batter.net.RequestConfig;
import com.ixlalin.batter.view.CommonAdapter;
import com.ixlalin.batter.view.ViewHolder;
import com.ixlalin.batter.volley.JsonVo;
import com.ixlalin.batter.volley.Response;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class MarkingAssignmentActivity extends UseChidViewActivity implements View.OnClickListener,MarkChooseTeacherLinearLayout.IDelCallBack{
    @ViewInject(R.id.header_linear)
    private LinearLayout header_linear;

    @ViewInject(R.id.ma_exam_name)
    private TextView ma_exam_name;

    @ViewInject(R.id.linear1)
    private LinearLayout chooseTime;

    @ViewInject(R.id.text1)
    private TextView endtimeTv;

    @ViewInject(R.id.btn2)
    private Button saveSubmit;



    /**
     * Row model for one group. teacherAndQuests is the same list object the SubjectiveGroup
     * returned and may be null. The delete callback and onActivityResult change it in place, and
     * saveAssingment sends its contents.
     */
    class GroupExpand{
        private String groupId;
        private String picUrl;
        private String groupName;
        private int count;
        private List teacherAndQuests;
    }
    @ViewInject(R.id.assign_listview)
    private ListView assignLv;
    private List<GroupExpand> groupExpands=new ArrayList<>();



    CommonAdapter<GroupExpand> groupExpandCommonAdapter;
    private String epaperId;
    String examId;
    ExamPaper examPaper;
    List<SubjectiveGroup> groups;
    @Override
    public int getChildView() {
        return R.layout.mark_assignment;
    }

    @Override
    protected String getToolBarTitle() {
        // Uses the "title" extra when it is non-empty; otherwise it falls back to the
        // marking-assignment string.
        return TextUtils.isEmpty(getIntent().getStringExtra("title"))? getString(R.string.marking_assignment):getIntent().getStringExtra("title");
    }
    boolean onlyView;
    @Override
    protected void initView() {
        super.initView();
        onlyView = getIntent().getBooleanExtra("onlyView",false);
        // In view-only mode the label shows the set-endtime string without its first two
        // characters. The deadline row and submit button get no listeners, so neither can be used.
        if (onlyView){
            saveSubmit.setVisibility(View.GONE);
            endtimeTv.setText(getString(R.string.mm_set_endtime).substring(2));
        }else {
            chooseTime.setOnClickListener(this);
            saveSubmit.setOnClickListener(this);
        }
        ((LinearLayout)header_linear.getParent()).removeView(header_linear);
        header_linear.setLayoutParams(new AbsListView.LayoutParams(-1,-2));
        assignLv.addHeaderView(header_linear);
        groupExpandCommonAdapter = new CommonAdapter<GroupExpand>(this,groupExpands,R.layout.mark_assign_lvitem) {
            @Override
            public void convert(ViewHolder cvh, final GroupExpand groupExpand) {
                super.convert(cvh,groupExpand);
                TextView groupNameTv = (TextView) cvh.getView(R.id.group_name);
                TextView countTv = (TextView) cvh.getView(R.id.left_count);
                ImageView cutPic = (ImageView) cvh.getView(R.id.imageview1);
                final MarkChooseTeacherLinearLayout markChooseTeacherLinearLayout = (MarkChooseTeacherLinearLayout) cvh.getView(R.id.linear1);
                // The GroupExpand is stored as the row layout's tag, and callBack casts the tag it
                // receives back to GroupExpand to find the row to edit.
                markChooseTeacherLinearLayout.setTag(groupExpand);
                // onlyView is set once in initView, so a recycled row never needs editing switched
                // back on.
                if (onlyView){
                    markChooseTeacherLinearLayout.setEditable(false);
                }
                // Routes the add-button click to onClick, where case btn1 casts the button's tag
                // to GroupExpand.
                markChooseTeacherLinearLayout.setAddLis(MarkingAssignmentActivity.this);
                markChooseTeacherLinearLayout.setDelCallBack(MarkingAssignmentActivity.this);
                markChooseTeacherLinearLayout.showNames(groupExpand.teacherAndQuests);
                groupNameTv.setText(groupExpand.groupName);
                countTv.setText(String.valueOf(groupExpand.count));
                // A group without a page image shows the placeholder. Otherwise the relative url
                // gets the photo prefix before loading.
                if (TextUtils.isEmpty(groupExpand.picUrl)){
                    cutPic.setImageResource(R.mipmap.view_pic);
                }else {
                    ILoader.displayS(cutPic, NetUtil.addPhotoPrefix(groupExpand.picUrl));
                }
            }
        };
        assignLv.setAdapter(groupExpandCommonAdapter);
        epaperId = getIntent().getStringExtra("epaperId");
        LogUtils.i("epaperId:" + epaperId);
        // Starts the load chain: paper first, then groups.
        getExamInfo(epaperId);
    }

    /**
     * On success it stores the paper, shows it, and only then requests the groups. So examPaper is
     * already set whenever group rows exist, which onClick and getTQByUserCore rely on for examId
     * and egradeId.
     */
    private void getExamInfo(final String epaperId) {
        RequestConfig rc = new RequestConfig<ExamPaper>();
        rc.setTypeToken(new TypeToken<JsonVo<ExamPaper>>() {
        });
        rc.setRequestParem(NetDataParam.getExamByPaperId(epaperId));
        askResult(rc, new Response.Listener<ExamPaper>() {
            @Override
            public void onResponse(ExamPaper examPaper) {
                MarkingAssignmentActivity.this.examPaper=examPaper;
                showExamPaper();
                getExamGroupInfo(epaperId);
            }
        },true);
    }

    private void getExamGroupInfo(String epaperId) {
        RequestConfig rc = new RequestConfig<List<SubjectiveGroup>>();
        rc.setTypeToken(new TypeToken<JsonVo<List<SubjectiveGroup>>>() {
        });
        rc.setRequestParem(NetDataParam.getExamGroupAndPicByPaperId(epaperId));
        askResult(rc, new Response.Listener<List<SubjectiveGroup>>() {
            @Override
            public void onResponse(List<SubjectiveGroup> examPaper) {
                MarkingAssignmentActivity.this.groups=examPaper;
                showExamGroup();
            }
        },true);
    }

    /**
     * Rebuilds the rows from groups. Clearing first keeps a repeated response from doubling the
     * list; a null response leaves the current rows as they are.
     */
    private void showExamGroup() {
        if (groups!=null){
            groupExpands.clear();

            for (SubjectiveGroup sg:groups){
                GroupExpand groupExpand= new GroupExpand();
                groupExpand.groupName=sg.getName();
                groupExpand.count=sg.getRefTotalNum();
                groupExpand.teacherAndQuests=sg.getRefTeacherList();
                groupExpand.groupId = sg.getGroupId();
                // When the group has no page, picUrl stays null and the row shows the placeholder
                // image.
                if (sg.getPage()!=null)
                    groupExpand.picUrl = sg.getPage().getPageView();
                groupExpands.add(groupExpand);
            }
            groupExpandCommonAdapter.notifyDataSetChanged();
        }
    }

    private void showExamPaper() {
        if (examPaper!=null){
            ma_exam_name.setText(examPaper.getPaperTitle());
            // A non-empty deadline from the server goes through showEndTime, which also sets
            // endTime, so checkValid passes without picking a time again.
            if (!TextUtils.isEmpty(examPaper.getMarkEndtime()))
                showEndTime(DateUtil.getInstance().parseStr(examPaper.getMarkEndtime()));
        }
    }

    //删除阅卷老师后回调
    @Override
    public void callBack(IName n, Object tag) {
        // The tag is the GroupExpand set in convert. The list is changed in place and the adapter
        // is not notified here.
        GroupExpand groupExpand  = (GroupExpand) tag;
        groupExpand.teacherAndQuests.remove(n);
    }

    /**
     * The pressed add button and its row, kept across startActivityForResult so onActivityResult
     * knows which row and which layout get the chosen teachers.
     */
    ImageButton addTeaBtn;
    GroupExpand groupExpandOfAddTeacher;
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btn1: {
                // Adding a teacher needs the paper's examId and egradeId, so the click is refused
                // with a toast until the paper has loaded.
                if (examPaper!=null) {
                    addTeaBtn = (ImageButton) v;
                    groupExpandOfAddTeacher = (GroupExpand) addTeaBtn.getTag();
                    Intent intent = new Intent(this, ChooseTeaActivity.class);
                    intent.putExtra("paperId", epaperId);
                    intent.putExtra("examId", examPaper.getExamId());
                    startActivityForResult(intent, 100);
                }else {
                    toast("尚未加载考试信息");
                }
            }
            break;
            case R.id.btn2:
                // Submits only when a deadline is set and every group has at least one teacher.
                if (checkValid()) {
                    saveAssingment();
                }
                break;
            case R.id.linear1:
                chooseTime();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 100 matches the ChooseTeaActivity launch in onClick; cancelled results are
        // ignored.
        if (resultCode==RESULT_OK&&requestCode==100){
            List<UserCore> userCores= (List<UserCore>) data.getSerializableExtra("cores");
            if (userCores!=null&&userCores.size()>0){
                List<IName> iNames = new ArrayList<>();
                for (UserCore uc:userCores) {
                    iNames.add(getTQByUserCore(uc));
                }
                // Groups that came from the server without teachers have a null list, so one is
                // created before appending.
                if (groupExpandOfAddTeacher.teacherAndQuests==null)  groupExpandOfAddTeacher.teacherAndQuests= new ArrayList<>();
                // The chosen teachers are appended as they come, after those already in the row.
                groupExpandOfAddTeacher.teacherAndQuests.addAll(iNames);
                // The add button's parent is the row's MarkChooseTeacherLinearLayout, so it is
                // redrawn directly without a full adapter refresh.
                if(addTeaBtn!=null) {((MarkChooseTeacherLinearLayout) addTeaBtn.getParent()).showNames(groupExpandOfAddTeacher.teacherAndQuests); }
            }
        }
    }

    /**
     * Turns a chosen user into a new assignment entry: dataStatus 1, checkNum 0, with exam, grade
     * and paper ids from the loaded paper and groupId from the row whose add button was pressed.
     */
    private TeacherAndQuest getTQByUserCore(UserCore uc){
        TeacherAndQuest teacherAndQuest = new TeacherAndQuest();
        teacherAndQuest.setDataStatus(1);
        teacherAndQuest.setRefuserNickname(uc.getUserNickname());
        teacherAndQuest.setRefuserAvatar(uc.getUserAvatar());
        teacherAndQuest.setTeacherId(uc.getUserId());
        teacherAndQuest.setExamId(examPaper.getExamId());
        teacherAndQuest.setGroupId(groupExpandOfAddTeacher.groupId);
        teacherAndQuest.setEpaperId(epaperId);
        teacherAndQuest.setCheckNum(0);
        teacherAndQuest.setEgradeId(examPaper.getEgradeId());
        return teacherAndQuest;
    }

    private void chooseTime() {
        // The picker opens at the next day's 8 o'clock from DateUtil. The chosen time in
        // milliseconds goes to showEndTime.
        DateTimePop startpop= new DateTimePop(MarkingAssignmentActivity.this, DateUtil.getInstance().getNextDay8Clock(), new OnSelectComplete<Long>() {
            @Override
            public void onChoose(Long result) {
                showEndTime(result);
            }

            @Override
            public View getRootView() {
                return getWindow().getDecorView();
            }
        });
        startpop.show();
    }

    /**
     * Stores the deadline in milliseconds and splits it into four labels; minutes are not shown.
     * For example, 14:30 on a January day shows month 1, because Calendar.MONTH gives 0, and hour
     * 14.
     */
    private void showEndTime(Long result){
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(new Date(result));
        endTime = result;
        // text1 is the same view as endtimeTv, so in view-only mode the year replaces the label
        // text once a deadline is shown.
        TextView textViewY = (TextView) chooseTime.findViewById(R.id.text1);
        TextView textViewM = (TextView) chooseTime.findViewById(R.id.text2);
        TextView textViewD = (TextView) chooseTime.findViewById(R.id.text3);
        TextView textViewH = (TextView) chooseTime.findViewById(R.id.text4);
        textViewY.setText(String.valueOf(calendar.get(Calendar.YEAR) ));
        // Calendar.MONTH is zero-based
        textViewM.setText(String.valueOf( calendar.get(Calendar.MONTH) + 1));
        textViewD.setText(String.valueOf(calendar.get(Calendar.DAY_OF_MONTH)));
        textViewH.setText(String.valueOf( calendar.get(Calendar.HOUR_OF_DAY)));
    }

    private boolean checkValid(){
        // endTime keeps the field default 0 until showEndTime runs, so 0 means no deadline was
        // chosen.
        if (endTime==0) {
            toast("请选择截止时间");
            return false;
        }
        // Stops at the first group with a null or empty teacher list and names that group in the
        // toast.
        for (GroupExpand ge:groupExpands) {
            if (ge.teacherAndQuests==null||ge.teacherAndQuests.size()==0){
                toast(ge.groupName+"尚未分配阅卷老师");
                return false;
            }
        }
        return true;
    }

    /**
     * Deadline in epoch milliseconds, set only by showEndTime.
     */
    private long endTime;

    @Override
    protected void initLocalData() {
        super.initLocalData();
    }

    /**
     * Merges every row's teacher list into one list, serialises it with toJsonExpose, and sends it
     * with the deadline and the constant 6. checkValid runs first, so none of the lists is null
     * here. On success it shows a toast and closes the activity.
     */
    private void saveAssingment() {
        RequestConfig requestConfig= new RequestConfig<>();
        requestConfig.setTypeToken(new TypeToken<JsonVo>(){});
        List<TeacherAndQuest> allTQ = new ArrayList<>();
        for (GroupExpand ge:groupExpands) {
            allTQ.addAll(ge.teacherAndQuests);
        }

        requestConfig.setRequestParem(NetDataParam.saveAssignment(endTime, CloudConst.toJsonExpose(allTQ),6));
        askResult(requestConfig, new Response.Listener() {
            @Override
            public void onResponse(Object response) {
                toast(R.string.save_suc);
                finish();
            }
        },true);
    }
}
