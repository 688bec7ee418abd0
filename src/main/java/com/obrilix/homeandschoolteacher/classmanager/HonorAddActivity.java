/*
 * Form screen for adding an honor record: it loads honor types and levels from the server, lets
 * the user pick students, a date, labels and images, checks the fields and submits them. initView
 * inflates the two ViewStubs before looking up the type, class and student rows, so those lookups
 * depend on that order. initLocalData then requests the types, and their arrival selects the first
 * one and shows either the student picker or the current class. The confirm menu runs check and
 * then save, which uploads images through FileUploadMd5 when any were picked and then calls
 * submit. Picker results return through onActivityResult.
 */
package com.obrilix.homeandschoolteacher.classmanager;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewStub;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.obrilix.homeandschoolteacher.ICallBack;
import com.obrilix.homeandschoolteacher.bean.SimpleOnSelectComplete;
import com.obrilix.homeandschoolteacher.util.DateUtil;
import com.cloud.common.widget.DateWheelPop;
import com.obrilix.homeandschoolteacher.HTA;
import com.obrilix.homeandschoolteacher.R;
import com.obrilix.homeandschoolteacher.activity.SelectClassStudentActity;
import com.obrilix.homeandschoolteacher.util.NetDataParam;
import com.obrilix.teapar.CloudConst;
import com.obrilix.homeandschoolteacher.activity.UseChidViewActivity;
import com.obrilix.teapar.act.ChooseLabelActivity;
import com.obrilix.teapar.entity.LabelType;
import com.obrilix.teapar.entity.LableRelation;
import com.obrilix.teapar.entity.MbTypeModel;
import com.obrilix.homeandschoolteacher.bean.MobileHonor;
import com.obrilix.teapar.entity.ResourceFile;
import com.obrilix.teapar.presenter.AccountPresenter;
import com.obrilix.homeandschoolteacher.util.FileUploadMd5;
import com.obrilix.teapar.util.MbTypeViewBinder;
import com.obrilix.homeandschoolteacher.common.RuntimeData;
import com.obrilix.teapar.view.FlowLayout;
import com.obrilix.teapar.view.LabelUtil;
import com.obrilix.homeandschoolteacher.view.MyLinearLayout;
import com.obrilix.homeandschoolteacher.adapter.ChooseImageAdapter;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.util.LogUtils;
import com.ixlalin.batter.ioc.annotation.ViewInject;
import com.ixlalin.batter.net.NetInterface;
import com.ixlalin.batter.net.RequestConfig;
import com.ixlalin.batter.view.HorizontalListView;
import com.ixlalin.batter.volley.JsonVo;
import com.ixlalin.batter.volley.Response;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class HonorAddActivity extends UseChidViewActivity implements View.OnClickListener
{
    /**
     * Request code for ChooseLabelActivity; the student picker uses 1002 and image results use 100
     * in onActivityResult.
     */
    private static final int CHOOSE_LABEL = 101;

    @ViewInject(R.id.content_edit)
    private EditText content_edit;

    @ViewInject(R.id.et)
    private EditText activityName;
    @ViewInject(R.id.honor_time)
    private MyLinearLayout honor_time;
    // inflated from the view stubs
    private MyLinearLayout cur_class, choose_student, honor_type;
    @ViewInject(R.id.linear1)
    private MyLinearLayout honorLevel;
    @ViewInject(R.id.linear2)
    private MyLinearLayout honorOrg;
    @ViewInject(R.id.linear3)
    private MyLinearLayout chooseLabel;
    @ViewInject(R.id.relative1)
    private RelativeLayout flowP;
    @ViewInject(R.id.flowlayout)
    private FlowLayout labelFlowlayout;// 标签

    @Override
    protected String getToolBarTitle()
    {

        return getString(R.string.add_honor);
    }
    /** add grand photo **/
    @ViewInject(R.id.opl_hlv)
    private HorizontalListView       opl_hlv;
    /*** add grand photo end **/
    @Override
    public int getChildView()
    {
        return R.layout.cloud_honor_add;
    }
    String classId, className;
    ChooseImageAdapter imageAdapter;
    /**
     * Starts with one fixed entry added in initLocalData and picked paths go in before it, so a
     * size above 1 means at least one picked image.
     */
    private List<String> imagePathList = new ArrayList<>();
    @Override
    protected void initView()
    {
        super.initView();
        // The type and class rows are compared against perHonor to detect a personal honor.
        perHonor = getString(R.string.personal_honor);
        simpleOptionsMenu(R.string.confirm, new Runnable()
        {
            @Override
            public void run()
            {
                if (check())
                    save();
            }
        });
        // The stubs must be inflated before findViewById, since type_linear, cur_class and
        // choose_student live in their layouts.
        viewStub1.inflate();
        viewStub2.inflate();
        honor_type = (MyLinearLayout) findViewById(R.id.type_linear);
        cur_class = (MyLinearLayout) findViewById(R.id.cur_class);
        choose_student = (MyLinearLayout) findViewById(R.id.choose_student);
        honor_time.setOnClickListener(this);
        honor_type.setOnClickListener(this);
        choose_student.setOnClickListener(this);
        honor_time.setOnClickListener(this);
        honorLevel.setOnClickListener(this);
        flowP.setOnClickListener(this);
        // levelBinder loads level choices for honorLevel via gethonorLevel; submit later reads its
        // chosen title.
        levelBinder = new MbTypeViewBinder(HTA.getNI(), NetDataParam.gethonorLevel(), honorLevel, this);
        chooseLabel.setOnClickListener(this);
    }
    MbTypeViewBinder levelBinder;
    @Override
    protected void initLocalData()
    {
        // Defaults to today in the getSdfYMD format, which the honor_time click handler parses
        // back.
        honor_time.setSecTextViewValue(DateUtil.getInstance()
                .getSdfYMD()
                .format(System.currentTimeMillis()));
        inithonortype();
        // The list begins with this single mipmap entry; later picks are inserted before it.
        imagePathList.add("mipmap://2131558558");
        imageAdapter = new ChooseImageAdapter(imagePathList, this, 9);
        // classId and className come from the starting intent and are sent as they are in submit.
        classId = getIntent().getStringExtra("classId");
        className = getIntent().getStringExtra("className");

        opl_hlv.setAdapter(imageAdapter);
    }
    String perHonor = "";

    @Override
    public boolean check()
    {
        // Checks run in order and stop at the first problem; result becomes true only when every
        // branch passes. A personal honor with no studentIdsJson fails first, then a missing type,
        // then empty content.
        boolean result = false;

        if (perHonor.equals(honor_type.getCurrentText())&&TextUtils.isEmpty(studentIdsJson)){
            toast(R.string.please_choose_student);
        }else if (mbTypeModelk==null) {
            toast(R.string.please_choose_type);
        } else if (TextUtils.isEmpty(content_edit.getText().toString())) {
            toast(R.string.input_honor_content);
        } else if (honor_time.isSecTVEmpty(R.string.honoradd_hint_time)
                || honorLevel.isSecTVEmpty(R.string.honoradd_hint_level)
                || honorOrg.isSecETEmpty(R.string.honoradd_hint_org)
                || isEditTextEmpty(activityName, R.string.honoradd_hint_act_name)
                || isEditTextEmpty(content_edit, R.string.input_honor_content))
        {
        }
        else if (chooseLabel.getVisibility() == View.VISIBLE)
        {
            toast(R.string.choose_label);
        }
        else
            result = true;
        return result;
    }
    @Override
    protected void save()
    {
        // The whole list, including the initial mipmap entry, is passed to uploadByPaths.
        if (imagePathList.size() > 1)
        {
            LogUtils.i("paths:" + imagePathList);
            FileUploadMd5 fileUploadMd5 = new FileUploadMd5(HTA.getInstance(), HTA.getNI(), AccountPresenter.getInstance().getMobileUser()
                    .getUserId());
            fileUploadMd5.setLis(new ICallBack<List<ResourceFile>>()
            {
                @Override
                public void callBack(List<ResourceFile> resourceFiles)
                {
                    // A null list counts as a failed upload: only a toast shows and nothing is
                    // submitted, so the user can confirm again.
                    if (resourceFiles == null) {
                        toast(R.string.fail_upload_retry);
                    } else {
                        LogUtils.i("resourceFiles size:" + resourceFiles.size());
                        submit(resourceFiles);
                    }
                }
            });
            fileUploadMd5.uploadByPaths(imagePathList);
        }
        else submit(null);
    }
    /**
     * resourceFiles is null when no images were picked and is then sent as an empty string.
     */
    private void submit(List<ResourceFile> resourceFiles){
        MobileHonor mobileHonor = new MobileHonor();
        mobileHonor.setClassid(classId);
        mobileHonor.setClassname(className);
        mobileHonor.setCreateUser(NetDataParam.getUserId());
        mobileHonor.setHonorcontent(content_edit.getText().toString());
        mobileHonor.setGaintime(honor_time.getCurrentText());

        // TypeDescribe must be a number string or Integer.valueOf throws; mbTypeModelk is non-null
        // because check rejects a missing type.
        mobileHonor.setHonortype(Integer.valueOf(mbTypeModelk.getTypeDescribe()));
        mobileHonor.setHonorleavel(levelBinder.getChooseType().getTitle());
        LogUtils.i("title:"+mobileHonor.getHonorleavel());
        mobileHonor.setActivityname(activityName.getText().toString());
        mobileHonor.setHonorcompany(honorOrg.getCurrentText());
        List<LableRelation> relations = new ArrayList<>();
        // One LableRelation per chosen label, carrying only its SysId.
        for (LabelType labelType : types)
        {
            LableRelation relation = new LableRelation();
            relation.setLableId(labelType.getSysId());
            relations.add(relation);
        }
        RequestConfig<JsonVo> rc = new RequestConfig<>(true);
        // Images go as JSON of the uploaded ResourceFile list, the honor via toJsonExpose, and
        // students as the JSON string from the picker.
        rc.setRequestParem(NetDataParam.addHonor(resourceFiles==null?"":CloudConst.toJson(resourceFiles), CloudConst.toJsonExpose(mobileHonor), studentIdsJson,
                relations));
        rc.setTypeToken(new TypeToken<JsonVo>()
        {
        });

        NetInterface netInterface = HTA.getInstance().getNetInterface();
        addRCTag(rc);
        netInterface.askResult(this, rc, new Response.Listener()
        {
            @Override
            public void onResponse(Object response)
            {
                LogUtils.i("ok:" + response);
                // Caching true under REFRESH_KEY_ADD_HONOR_SUC before finish leaves a success flag
                // in RuntimeData for other screens to read.
                RuntimeData.getInstance().cachObj(REFRESH_KEY_ADD_HONOR_SUC, true);
                finish();
            }
        });
    }
    public static final String REFRESH_KEY_ADD_HONOR_SUC = "REFRESH_KEY_ADD_HONOR_SUC";
    /**
     * Holds all types from the server for the chooser; mbTypeModelk is the current pick and stays
     * null until the types arrive.
     */
    private List<MbTypeModel> mbTypeModelkList;
    private MbTypeModel mbTypeModelk;

    private void inithonortype()
    {
        NetInterface netInterface = HTA.getInstance().getNetInterface();
        netInterface.askResult(this, NetDataParam.gethonorType(), new TypeToken<JsonVo<List<MbTypeModel>>>()
        {
        }, new Response.Listener<List<MbTypeModel>>()
        {
            @Override
            public void onResponse(List<MbTypeModel> response)
            {
                // A null or empty reply leaves no type chosen, so check asks for one and the type
                // chooser does nothing.
                if (response != null && response.size() > 0)
                {
                    honor_type.setSecTextViewValue(response.get(0)
                            .getTitle());
                    mbTypeModelk = response.get(0);
                    mbTypeModelkList = response;
                    // Called after the text is set, because visibleChooseStuLinear compares the
                    // row's current text with perHonor.
                    visibleChooseStuLinear();
                }
            }
        });
    }

    @ViewInject(R.id.viewStub1)
    private ViewStub viewStub1;
    @ViewInject(R.id.viewStub2)
    private ViewStub viewStub2;

    /* personal honors pick students, other honors show the current class */
    private void visibleChooseStuLinear(){
        // Visibility is changed on the parent layouts so the whole row hides, not only the inner
        // view.
        LinearLayout cp = (LinearLayout)choose_student.getParent();
        LinearLayout classP = (LinearLayout)cur_class.getParent();
        // Example: if the type title equals the personal_honor string, the student row shows and
        // the class row hides; any other title shows the class row with className.
        if (perHonor.equals(honor_type.getCurrentText())){
            cp.setVisibility(View.VISIBLE);
            classP.setVisibility(View.GONE);
        }else {
            classP.setVisibility(View.VISIBLE);
            cur_class.setSecTextViewValue(className);
            cp.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v)
    {

        switch (v.getId())
        {
            case R.id.choose_student:
                Intent intent = new Intent(this, SelectClassStudentActity.class);
                intent.putExtra("enterFrom", HonorAddActivity.class.getSimpleName());
                // Code 1002 marks this request; onActivityResult reads studentIdsJson and STU_SIZE
                // from its result.
                intent.putExtra("CLASS_ID", classId);
                startActivityForResult(intent, 1002);
                break;
            case R.id.type_linear:
                if (mbTypeModelkList != null)
                {
                    // Titles are copied in list order, so the index chosen in the bottom pop maps
                    // straight back into mbTypeModelkList.
                    String[] array = new String[mbTypeModelkList.size()];
                    for (int i = 0; i < mbTypeModelkList.size(); i++)
                    {
                        array[i] = mbTypeModelkList.get(i)
                                .getTitle();
                    }

                    honor_type.showBottomPop(getRV(), this, new ICallBack<Integer>()
                    {
                        @Override
                        public void callBack(Integer integer)
                        {

                            mbTypeModelk = mbTypeModelkList.get(integer);
                            // Re-evaluates which row to show after a new type is picked.
                            visibleChooseStuLinear();
                        }
                    }, array);
                }

                break;

            case R.id.honor_time:
                String birthday = honor_time.getSecTextView()
                        .getText()
                        .toString();
                // A result of -1 opens the picker without a start date; otherwise it starts at the
                // date shown.
                long time = DateUtil.getInstance()
                        .parseStr(birthday);

                DateWheelPop dateWheelPop;
                if (time != -1)
                {
                    Calendar calendar = Calendar.getInstance();
                    calendar.setTimeInMillis(time);
                    dateWheelPop = new DateWheelPop(this, calendar, new SimpleOnSelectComplete(honor_time.getSecTextView(), this));
                }
                else dateWheelPop = new DateWheelPop(this, new SimpleOnSelectComplete(honor_time.getSecTextView(), this)
                {
                    @Override
                    public void onChoose(String result)
                    {
                        super.onChoose(result);
                    }
                });
                dateWheelPop.show();
                break;
            case R.id.linear3:
            case R.id.relative1:
                Intent i = new Intent(this, ChooseLabelActivity.class);
                // Previously chosen labels, if any, are sent under CHOOSE_LABEL.
                if (types != null)
                {
                    i.putExtra("CHOOSE_LABEL", types);
                }
                startActivityForResult(i, CHOOSE_LABEL);
                break;
        }
    }
    String          studentIdsJson;
    ArrayList<LabelType> types;
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // Code 100: picked paths are inserted at size-1, before the last entry; for example [m]
        // plus [a, b] becomes [a, b, m], keeping the initial entry last.
        if (resultCode == Activity.RESULT_OK && requestCode == 100 && data != null)
        {
            List<String> paths = data.getStringArrayListExtra("data");
            LogUtils.i(String.valueOf(paths));
            if (paths != null && paths.size() > 0)
            {
                imagePathList.addAll(imagePathList.size() - 1, paths);
                imageAdapter.notifyDataSetChanged();

            }
        }
        else if (resultCode == Activity.RESULT_OK && requestCode == CHOOSE_LABEL && data != null)
        {
            // This local shadows the field, which is replaced only by a non-empty list; an empty
            // or missing list shows chooseLabel again, so check then fails on labels.
            ArrayList<LabelType> types = (ArrayList<LabelType>) data.getSerializableExtra("CHOOSE_LABEL");
            if (types != null && types.size() > 0)
            {
                this.types = types;
                chooseLabel.setVisibility(View.GONE);
                flowP.setVisibility(View.VISIBLE);
                // Old chips are cleared before refilling, so only the latest selection shows.
                labelFlowlayout.removeAllViews();
                LabelUtil.fillcheckBoxToFlowLayoutByType(types, labelFlowlayout,null, false);
            }
            else chooseLabel.setVisibility(View.VISIBLE);
        }

        else if ((requestCode == 1002) && (resultCode == Activity.RESULT_OK) && (null != data))
        {
            studentIdsJson = data.getStringExtra("studentIdsJson");
            int size = data.getIntExtra("STU_SIZE", 0);
            // STU_SIZE defaults to 0 and fills the choose_som_stu format string; for example 3 is
            // inserted into that text.
            choose_student.setSecTextViewValue(String.format(getString(R.string.choose_som_stu), size));
            LogUtils.i("answers:" + studentIdsJson + "   " + size);
        }
    }
}
