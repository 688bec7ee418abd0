/*
 * Builds and publishes a social-practice student record form: the teacher picks an activity type,
 * date, class, optional topic, evaluated students and labels, then types a title and content and
 * adds media. initDataF wires the rows, fills the class list and today's date, and loads the type
 * list through getType. onClick opens pickers whose results come back through onActivityResult
 * into the shared fields classId, speical_ID, SELECT_STU_IDS, answers, types and mediaResources.
 * publish runs check and then save, which uploads media if any was added and then calls submit.
 * submit posts the record and, when evaluations exist, posts them linked to the string the first
 * request returned before telling the host activity (cast to LoadingLis) that the save succeeded.
 */
package com.obrilix.homeandschoolteacher.fragment;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.cloud.common.entity.MediaResource;
import com.obrilix.homeandschoolteacher.ICallBack;
import com.obrilix.homeandschoolteacher.classmanager.IPublish;
import com.obrilix.homeandschoolteacher.LoadingLis;
import com.obrilix.homeandschoolteacher.bean.SimpleOnSelectComplete;
import com.obrilix.homeandschoolteacher.util.DateUtil;
import com.cloud.common.widget.DateWheelPop;
import com.obrilix.homeandschoolteacher.HTA;
import com.obrilix.homeandschoolteacher.R;
import com.obrilix.homeandschoolteacher.activity.SelectClassStudentActity;
import com.obrilix.homeandschoolteacher.bean.MobileStudentRecord;
import com.obrilix.homeandschoolteacher.common.HTAHelper;
import com.obrilix.homeandschoolteacher.topical.SpecialListActivity;
import com.obrilix.homeandschoolteacher.util.NetDataParam;
import com.obrilix.teapar.CloudConst;
import com.obrilix.teapar.act.ChooseLabelActivity;
import com.obrilix.teapar.act.VideoViewActivity;
import com.obrilix.teapar.entity.LabelType;
import com.obrilix.teapar.entity.LableRelation;
import com.obrilix.teapar.entity.MbTypeModel;
import com.obrilix.homeandschoolteacher.bean.MobileVoteAnswer;
import com.obrilix.teapar.entity.ResourceFile;
import com.obrilix.homeandschoolteacher.bean.HistoryCoursesShow;
import com.obrilix.teapar.presenter.AccountPresenter;
import com.obrilix.homeandschoolteacher.util.FileUploadMd5;
import com.obrilix.teapar.view.FlowLayout;
import com.obrilix.teapar.view.FlowRadioGroup;
import com.obrilix.teapar.view.LabelUtil;
import com.obrilix.homeandschoolteacher.view.MyLinearLayout;
import com.obrilix.teapar.view.adapter.VideoPicAdapter;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.util.LogUtils;
import com.ixlalin.batter.base.BatterFragment;
import com.ixlalin.batter.ioc.annotation.ViewInject;
import com.ixlalin.batter.net.NetInterface;
import com.ixlalin.batter.net.RequestConfig;
import com.ixlalin.batter.view.HorizontalListView;
import com.ixlalin.batter.view.ScrollViewInnerGridView;
import com.ixlalin.batter.volley.JsonVo;
import com.ixlalin.batter.volley.Response;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * 社会实践通用版
 */
public class SocialPractiseVariedFragment extends BatterFragment implements View.OnClickListener, IPublish {
    @ViewInject(R.id.type_linear_activity)
    private MyLinearLayout type_linear_activity;
    @ViewInject(R.id.type_linear_date)
    MyLinearLayout type_linear_date;
    @ViewInject(R.id.title_edit)
    private EditText title_edit;
    @ViewInject(R.id.content_edit)
    private EditText content_edit;
    @ViewInject(R.id.class_layout)
    private FlowRadioGroup classLayout;
    @ViewInject(R.id.type_linear_teacher_special)
    private MyLinearLayout type_linear_teacher_special;
    @ViewInject(R.id.type_linear_teacher_evaluate)
    private MyLinearLayout type_linear_teacher_evaluate;
    @ViewInject(R.id.noscroll_gridview)
    private ScrollViewInnerGridView noScrollgridview;
    @ViewInject(R.id.opl_hlv)
    private HorizontalListView opl_hlv;
    /**
     * Set by the class chooser callback; classId must be present before the student evaluation
     * screen can open, and both values are sent with the record.
     */
    String classId, className;
    /**
     * Selected-student id string handed back by SelectClassStudentActity and sent back to it on
     * the next visit so it can show the earlier selection; cleared whenever the class changes.
     */
    String SELECT_STU_IDS;

    /**
     * Request code handed to VideoPicAdapter for media picking; an OK result with this code and a
     * "data" path list is appended to mediaResources.
     */
    public static final int requestCode = 100;
    /**
     * JSON list of MobileVoteAnswer from the evaluation screen; check requires it to be non-empty,
     * and submit parses it only after the record itself is saved.
     */
    String answers;
    /**
     * Filled by getType's response; until then the type row ignores taps.
     */
    private List<MbTypeModel> mbTypeModels;
    /**
     * Defaults to the first loaded type and is replaced by whatever index the bottom pop returns;
     * its typeId goes into the record.
     */
    private MbTypeModel chooseType;
    @ViewInject(R.id.linear3)
    private MyLinearLayout chooseLabel;
    @ViewInject(R.id.flowlayout)
    private FlowLayout labelFlowlayout;
    @ViewInject(R.id.relative1)
    private RelativeLayout flowP;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Both the empty "choose label" row and the filled label area reopen the label picker,
            // passing the current selection so it can be edited; the result returns with code 101.
            case R.id.relative1:
            case R.id.linear3:
                Intent chooseLabelIntent = new Intent(getActivity(), ChooseLabelActivity.class);
                if (types != null)
                    chooseLabelIntent.putExtra("CHOOSE_LABEL", types);
                getActivity().startActivityForResult(chooseLabelIntent, 101);

                break;

            case R.id.type_linear_activity:

                if (mbTypeModels != null) {

                    // Titles are built in the same order as mbTypeModels, so the index the pop
                    // returns maps straight back to a model.
                    String types[] = new String[mbTypeModels.size()];
                    for (int i = 0; i < mbTypeModels.size(); i++) {
                        types[i] = mbTypeModels.get(i).getTitle();
                    }

                    type_linear_activity.showBottomPop(getRV(), getActivity(), new ICallBack<Integer>() {
                        @Override
                        public void callBack(Integer s) {
                            chooseType = mbTypeModels.get(s);

                        }
                    }, types);
                }

                break;
            case R.id.type_linear_date:
                // The row's current text is parsed back to millis; when parseStr returns -1 the
                // wheel opens without a start calendar, otherwise it opens at the shown date. The
                // SimpleOnSelectComplete writes the picked date back into the row's second text
                // view.
                String birthday = type_linear_date.getCurrentText().toString();
                long bir = DateUtil.getInstance().parseStr(birthday);
                DateWheelPop dp;
                if (bir != -1) {
                    Calendar calendar = Calendar.getInstance();
                    calendar.setTimeInMillis(bir);
                    dp = new DateWheelPop(getContext(), calendar, new SimpleOnSelectComplete(type_linear_date.getSecTextView(), getActivity()));
                } else {
                    dp = new DateWheelPop(getContext(), new SimpleOnSelectComplete(type_linear_date.getSecTextView(), getActivity()));
                }
                dp.show();
                break;
            case R.id.type_linear_teacher_evaluate:
                // An empty class group means there are no classes at all; otherwise a class must
                // be picked, because the student list depends on classId.
                if (classLayout.getChildCount() == 0) {
                    toast(getString(R.string.no_class_no_evaluate));
                    return;
                }
                if (TextUtils.isEmpty(classId)) {
                    toast(getString(R.string.choose_class));
                    return;
                }

                Intent intent = new Intent(getActivity(), SelectClassStudentActity.class);
                intent.putExtra("CLASS_ID", classId);
                if (SELECT_STU_IDS != null) {
                    intent.putExtra("SELECT_STU_IDS", SELECT_STU_IDS);
                }
                getActivity().startActivityForResult(intent, 1002);
                break;
            case R.id.type_linear_teacher_special:
                Intent intent1 = new Intent(getActivity(), SpecialListActivity.class);
                // useType 2 and the current classId are passed to the topic list; the chosen topic
                // comes back on code 1000 with R_ID and R_TITLE.
                intent1.putExtra("useType", 2);
                intent1.putExtra("CLASS_ID", classId);
                getActivity().startActivityForResult(intent1, 1000);
                break;
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.n1_socail_practise;
    }

    @Override
    protected void initData() {
        super.initData();
        initDataF();
    }

    protected void initDataF() {
        type_linear_date.setOnClickListener(this);
        type_linear_activity.setOnClickListener(this);
        type_linear_teacher_evaluate.setOnClickListener(this);
        type_linear_teacher_special.setOnClickListener(this);
        flowP.setOnClickListener(this);
        chooseLabel.setOnClickListener(this);
        // The date row starts at today in year-month-day form, so check's date test passes unless
        // the text is changed back to the placeholder.
        type_linear_date.setSecTextViewValue(DateUtil.getInstance().getSdfYMD().format(System.currentTimeMillis()));
        // Each class selection replaces className and classId and then clears the evaluation
        // state, since evaluations belong to the previous class's students.
        HTAHelper.addClassToFlowLayout(getActivity(), classLayout, new ICallBack<HistoryCoursesShow>() {
            @Override
            public void callBack(HistoryCoursesShow h) {
                if (h != null) {
                    className = h.getClassName();
                    classId = h.getClassId();
                    LogUtils.i("classId/className:" + classId + "       " + className);
                    onRechooseClass();
                }

            }
        });
        getType();

        // Media is shown in the horizontal list rather than the grid.
        noScrollgridview.setVisibility(View.GONE);
        opl_hlv.setVisibility(View.VISIBLE);
        mediaResources = new ArrayList<>();
        // placeholder "add" item kept at the end of the list
        mediaResources.add(new MediaResource("mipmap://2131558558"));
        // The adapter shares the mediaResources list, so onActivityResult edits that list and only
        // needs notifyDataSetChanged; requestCode routes its picker results back to this fragment.
        imageAdapter = new VideoPicAdapter(mediaResources, getActivity(), 9, requestCode, VideoViewActivity.getPlayClickLis(getActivity()));
        opl_hlv.setAdapter(imageAdapter);
    }

    @Override
    protected void onCreateViewEnd() {
        super.onCreateViewEnd();
    }

    /**
     * Loads the activity types. A null or empty response leaves the row text, chooseType and
     * mbTypeModels unchanged, so the type row stays inert. Otherwise the first type is shown and
     * preselected.
     */
    private void getType() {
        NetInterface netInterface = HTA.getInstance().getNetInterface();
        RequestConfig<List<MbTypeModel>> rc = new RequestConfig<>();
        rc.setRequestParem(NetDataParam.getOneStepType());
        rc.setTypeToken(new TypeToken<JsonVo<List<MbTypeModel>>>() {
        });
        netInterface.askResult(rc, new Response.Listener<List<MbTypeModel>>() {
            @Override
            public void onResponse(List<MbTypeModel> config) {
                LogUtils.i("type:" + config);
                if (config == null) return;
                if (config.size() == 0)
                    return;
                type_linear_activity.setSecTextViewValue(config.get(0).getTitle());
                chooseType = config.get(0);
                mbTypeModels = config;

            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1000 && resultCode == Activity.RESULT_OK) {
            // The topic id is later sent as the record's parent id; it stays null if no topic is
            // picked.
            speical_ID = data.getStringExtra("R_ID");
            type_linear_teacher_special.setSecTextViewValue(data.getStringExtra("R_TITLE"));
            LogUtils.i("special_ID/title:" + speical_ID + "    " + data.getStringExtra("R_TITLE"));
        } else if (resultCode == Activity.RESULT_OK && requestCode == SocialPractiseVariedFragment.requestCode && data != null) {
            List<String> paths = data.getStringArrayListExtra("data");
            LogUtils.i(String.valueOf(paths));
            if (paths != null && paths.size() > 0) {
                List<MediaResource> mrs = new ArrayList<>(paths.size());
                for (int j = 0; j < paths.size(); j++) {
                    mrs.add(new MediaResource(paths.get(j)));
                }
                // Inserting at size - 1 keeps the placeholder at the end; for example [add] with
                // two new paths becomes [p1, p2, add].
                mediaResources.addAll(mediaResources.size() - 1, mrs);
                imageAdapter.notifyDataSetChanged();
            }

        } else if (requestCode == 1002 && resultCode == Activity.RESULT_OK && data != null) {

            answers = data.getStringExtra("ANSWER_LIST");
            // STU_SIZE defaults to 0 when absent and only feeds the row's label.
            int size = data.getIntExtra("STU_SIZE", 0);
            SELECT_STU_IDS = data.getStringExtra("SELECT_STU_IDS");
            type_linear_teacher_evaluate.setSecTextViewValue(String.format(getString(R.string.evulate_som_stu), size));
            LogUtils.i("answers:" + answers + "   " + size);

        } else if (resultCode == Activity.RESULT_OK && requestCode == 101 && data != null) {
            // A non-empty label list replaces types, hides the choose row and redraws the flow
            // layout. An empty or missing list shows the choose row again, which makes check fail.
            ArrayList<LabelType> types = (ArrayList<LabelType>) data.getSerializableExtra("CHOOSE_LABEL");
            if (types != null && types.size() > 0) {
                this.types = types;
                chooseLabel.setVisibility(View.GONE);
                flowP.setVisibility(View.VISIBLE);

                labelFlowlayout.removeAllViews();
                LabelUtil.fillcheckBoxToFlowLayoutByType(types, labelFlowlayout, null, false);
                //设置快捷标签
            } else
                chooseLabel.setVisibility(View.VISIBLE);
        } else if (resultCode == Activity.RESULT_OK && imageAdapter.getIntentUtils() != null) {
            imageAdapter.getIntentUtils().onActivityResult(requestCode, resultCode, data);
        }
    }

    ArrayList<LabelType> types;
    private List<MediaResource> mediaResources = new ArrayList<>();
    private String speical_ID;
    VideoPicAdapter imageAdapter;

    /**
     * 班级切换 重新选择考评结果
     */
    private void onRechooseClass() {
        answers = null;
        SELECT_STU_IDS = null;
        // Puts the evaluation row back to its default label so the teacher can see a new
        // evaluation is needed.
        type_linear_teacher_evaluate.setSecTextViewValue(getString(R.string.teacher_evaluate));
    }

    /**
     * Tests the fields in a fixed order and toasts only the first failure. The type and date rows
     * fail while they still show the please_choose text. The label test fails while the choose row
     * is visible, meaning no label list has been accepted. Returns true only when every test
     * passes.
     */
    public boolean check() {
        String show = getString(R.string.please_choose);
        if (show.equals(type_linear_activity.getCurrentText())) {
            toast(R.string.please_choose_type);
        } else if (show.equals(type_linear_date.getCurrentText())) {
            toast(R.string.please_choose_date);
        } else if (TextUtils.isEmpty(title_edit.getText().toString())) {
            toast(R.string.please_input_title);
        } else if (TextUtils.isEmpty(content_edit.getText().toString())) {
            toast(R.string.please_input_cotent);
        } else if (TextUtils.isEmpty(answers)) {
            toast(R.string.please_choose_evulate);
        } else if (chooseLabel.getVisibility() == View.VISIBLE) {
            toast(R.string.choose_label);
        } else
            return true;
        return false;
    }

    /**
     * Shows the loading state first. A size above 1 means at least one real media item besides the
     * trailing placeholder, so an upload is needed. A null upload result ends loading and shows a
     * retry toast, and the getActivity checks skip UI work once the fragment is detached.
     */
    public void save() {
        ((LoadingLis) getActivity()).onLoading(null);
        if (mediaResources.size() > 1) {
            LogUtils.i("paths:" + mediaResources);
            FileUploadMd5 fileUploadMd5 = new FileUploadMd5(HTA.getInstance(), HTA.getNI(), AccountPresenter.getInstance().getMobileUser().getUserId());
            fileUploadMd5.setLis(new ICallBack<List<ResourceFile>>() {
                @Override
                public void callBack(List<ResourceFile> s) {
                    if (s == null) {
                        if (getActivity() != null) {
                            ((LoadingLis) getActivity()).endLoading();
                            toast(R.string.fail_upload_retry);
                        }
                    } else {
                        LogUtils.i("resourceFiles size:" + s.size());
                        submit(s);
                    }

                }
            });
            fileUploadMd5.uploadMediaResource(mediaResources);
        } else {
            submit(null);
        }
    }

    /**
     * Builds the record from the form state. Record type 4, grow-up flag "1" and user type 1 are
     * fixed values. resourceFiles is null when no media was added.
     */
    private void submit(List<ResourceFile> resourceFiles) {
        MobileStudentRecord record = new MobileStudentRecord();
        record.setRecordType(4);
        record.setTypeId(chooseType.getTypeId());
        record.setCreateUserId(NetDataParam.getUserId());
        record.setRecordContent(content_edit.getText().toString());
        record.setRecordTitle(title_edit.getText().toString());
        record.setClassName(className);
        record.setClassId(classId);
        record.setIsgrowUp(String.valueOf(1));
        record.setAirTime(type_linear_date.getCurrentText());
        record.setUserType(1);
        record.setRecordParentId(speical_ID);
        record.setSchoolId(NetDataParam.getSchoolId());


        NetInterface netInterface = HTA.getInstance().getNetInterface();
        final RequestConfig<String> rc = new RequestConfig<>();
        rc.setTypeToken(new TypeToken<JsonVo<String>>() {
        });

        // The same rc is reused for the evaluation request below, so this error handler covers
        // both requests.
        rc.setErrorAction(new Runnable() {
            @Override
            public void run() {
                if (getActivity() != null) {
                    ((LoadingLis) getActivity()).endLoading();
                    toast(getString(R.string.publish_fail));
                }
            }
        });

        List<LableRelation> relations;
        // When reached through publish, check has already required a non-empty label list, so
        // types is set here.
        relations = LabelUtil.getRelationsByLableType(types);


        rc.setRequestParem(NetDataParam.submitSpecialContributionCommmon(record, resourceFiles, relations));
        netInterface.askResult(rc, new Response.Listener<String>() {
            @Override
            public void onResponse(String config) {
                LogUtils.i("response:" + config + "       " + answers);

                // The string returned by the first request becomes each answer's voteParentId,
                // linking the evaluations to the new record. rc is then switched to a raw JsonVo
                // token for the second request, and success is reported only after that second
                // response.
                if (answers != null) {

                    TypeToken<List<MobileVoteAnswer>> typeToken = new TypeToken<List<MobileVoteAnswer>>() {
                    };
                    List<MobileVoteAnswer> ansersL = CloudConst.getGson().fromJson(answers, typeToken.getType());
                    LogUtils.i("ansersL size:" + ansersL.size());
                    for (MobileVoteAnswer m : ansersL) {
                        m.setVoteParentId(config);
                    }
                    rc.setTypeToken(new TypeToken<JsonVo>() {
                    });
                    rc.setRequestParem(NetDataParam.socialPracEva(ansersL));
                    netInterface.askResult(rc, new Response.Listener() {
                        @Override
                        public void onResponse(Object config) {
                            if (getActivity() != null)
                                ((LoadingLis) getActivity()).onSaveSuccess();

                        }
                    });
                } else {
                    // With no evaluations, success is reported as soon as the record is saved.
                    if (getActivity() != null)
                        ((LoadingLis) getActivity()).onSaveSuccess();
                }

            }
        });
    }

    /**
     * Entry point through IPublish: nothing is sent unless check passes.
     */
    @Override
    public void publish() {
        if (check())
            save();
    }
}
