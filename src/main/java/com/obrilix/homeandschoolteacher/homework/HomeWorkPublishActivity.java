/*
 * Lets the user compose homework and publish it to one or more of their courses. The course list
 * is read from the current account: one checkbox is built per course that has a type name,
 * followed by a trailing "all" box, while the homework mark types and expected-time options load
 * asynchronously. Text, picked media and an optional voice recording are gathered. Publishing runs
 * checkStr, asks for confirmation, uploads any files through FileUploadMd5 and then posts
 * everything in startSubmitHomeWork. The state shared across these steps is the selected marks in
 * markIds/markTitles, the chosen time in mbTypeModelk, mediaResources (which keeps an add-button
 * placeholder last) and the flow layout, whose last child is always the "all" box.
 */
package com.obrilix.homeandschoolteacher.homework;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.cloud.common.entity.MediaResource;
import com.obrilix.homeandschoolteacher.ICallBack;
import com.obrilix.homeandschoolteacher.util.DateUtil;
import com.cloud.common.util.FileUtil;
import com.obrilix.homeandschoolteacher.HTA;
import com.obrilix.homeandschoolteacher.R;
import com.obrilix.homeandschoolteacher.util.NetDataParam;
import com.obrilix.homeandschoolteacher.util.checkimg.Bimp;
import com.obrilix.teapar.CloudConst;
import com.obrilix.homeandschoolteacher.activity.BaseActivity;
import com.obrilix.teapar.act.VideoViewActivity;
import com.obrilix.teapar.audio.RecordEvent;
import com.obrilix.homeandschoolteacher.dialog.CustomChooseDialog;
import com.obrilix.teapar.entity.MbTypeModel;
import com.obrilix.homeandschoolteacher.bean.MobileHomeworkContent;
import com.obrilix.teapar.entity.MobileHomeworkMark;
import com.obrilix.teapar.entity.ResourceFile;
import com.obrilix.homeandschoolteacher.bean.HistoryCoursesShow;
import com.obrilix.teapar.presenter.AccountPresenter;
import com.obrilix.homeandschoolteacher.util.FileUploadMd5;
import com.obrilix.teapar.view.FlowLayout;
import com.obrilix.homeandschoolteacher.view.MyLinearLayout;
import com.obrilix.teapar.view.adapter.VideoPicAdapter;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.util.LogUtils;
import com.ixlalin.batter.ioc.annotation.ViewInject;
import com.ixlalin.batter.net.NetInterface;
import com.ixlalin.batter.net.RequestConfig;
import com.ixlalin.batter.view.HorizontalListView;
import com.ixlalin.batter.volley.JsonVo;
import com.ixlalin.batter.volley.Response;

import java.util.ArrayList;
import java.util.List;

/**
 * Publishing screen built on BaseActivity; it listens for clicks on the mark-type and
 * expected-time rows itself.
 */
public class HomeWorkPublishActivity extends BaseActivity implements View.OnClickListener {

    @ViewInject(R.id.type_linear)
    private MyLinearLayout type_linear;
    @ViewInject(R.id.linear_expect)
    private MyLinearLayout linear_expect;
    @ViewInject(R.id.opl_hlv)
    private HorizontalListView opl_hlv;
    /**
     * Holds the comma-joined mark picks, or an empty mark after a fetch; checkStr only requires it
     * to be non-null.
     */
    private MobileHomeworkMark mobileHomeworkMark;
    /**
     * Chosen expected-time option, defaulted to the first fetched entry; its typeDescribe is what
     * gets published.
     */
    private MbTypeModel mbTypeModelk;
    /**
     * Stays null until a fetch returns a non-empty list; onClick treats null as "not loaded" and
     * refetches.
     */
    private List<MobileHomeworkMark> mobileHomeworkMarkList;
    private List<MbTypeModel> mbTypeModelkList;

    /**
     * Read once in initView; drives both the checkboxes and whether publishing is offered at all.
     */
    List<HistoryCoursesShow> historyCoursesShows;
    @ViewInject(R.id.amh_flowlayout)
    private FlowLayout amh_flowlayout;

    /**
     * Passed to the media adapter and matched in onActivityResult to recognise picker results.
     */
    public static final int requestCode = 100;
    private Intent mIntent;
    /**
     * An extra value of "0" selects the input_content hint for the text box; any other value
     * selects the growth hint.
     */
    private String flag;

    @ViewInject(R.id.selecting_edit)
    private EditText selecting_edit;
    @ViewInject(R.id.noscroll_gridview)
    private GridView noScrollgridview;
    /**
     * The last element is always the add-button placeholder, so a size above one means real media
     * was picked.
     */
    private List<MediaResource> mediaResources = new ArrayList<>();

    VideoPicAdapter imageAdapter;

    /**
     * Comma-joined sys ids and titles of the picked mark types; empty means nothing picked yet.
     */
    private String markIds = "";
    private String markTitles = "";
    /**
     * Disabled while a publish is in flight and re-enabled on cancel, upload failure, request
     * error or success.
     */
    private MenuItem clickMenuItem;

    /**
     * One-shot flag telling the "all" listener to ignore the next change, so that unticking one
     * course does not untick every course.
     */
    private boolean stopAllCheck;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_main_homework;
    }

    @Override
    protected String getToolBarTitle() {
        return getString(R.string.homework);
    }

    @ViewInject(R.id.tv_chatcontent)
    private TextView tvVoice;

    /**
     * Voice recorder; its getVoiceFilePath is read at publish time to decide whether a voice file
     * is uploaded.
     */
    RecordEvent re;

    @Override
    protected void initView() {
        super.initView();

        historyCoursesShows = AccountPresenter.getInstance().getMobileUser().getHistoryCoursesShowList();

        // Binds the recorder to the record button and the popup shown while recording.
        re = new RecordEvent(this, (ImageView) findViewById(R.id.btn_rcd), findViewById(R.id.rcChat_popup));

        re.setOnRecordFinish(new RecordEvent.OnRecordFinish() {
            @Override
            public void onFinish(String path, long time) {
                // Shows the recorded length as mm:ss and keeps the file path in the view tag for
                // playback.
                tvVoice.setVisibility(View.VISIBLE);
                tvVoice.setTag(path);
                tvVoice.setText(DateUtil.getInstance().mmss.format(time));
                tvVoice.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Playback only starts when the tagged path contains ".mp3".
                        if (((String) v.getTag()).contains(".mp3")) {
                            re.playMusic(tvVoice, path);
                        }
                    }
                });
            }
        });

        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // initData sets up the media list and starts the mark/time fetch; inflateCheckBox relies
        // on historyCoursesShows loaded just above.
        initData();
        inflateCheckBox();

        type_linear.setOnClickListener(this);
        linear_expect.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.type_linear:
                // The type list may not have arrived yet; the user is told, a new fetch starts,
                // and they must tap again.
                if (mobileHomeworkMarkList == null) {
                    toast(R.string.no_type);
                    initDatamarkandtime();
                    return;
                }
                // Titles keep the list order, so the index returned by the popup maps straight
                // back to mobileHomeworkMarkList.
                String[] array = new String[mobileHomeworkMarkList.size()];
                for (int i = 0; i < mobileHomeworkMarkList.size(); i++) {
                    array[i] = mobileHomeworkMarkList.get(i).getTitle();
                }
                type_linear.showBottomPop(getRV(), this, new ICallBack<Integer>() {
                    @Override
                    public void callBack(Integer integer) {
                        // Ids and titles build up as comma-joined strings across picks. A pick
                        // counts as already chosen when its id equals one of the joined ids.
                        if ("".equals(markIds) || markIds == null) {
                            //如果是第一次选择
                            markIds = mobileHomeworkMarkList.get(integer).getSysId();
                            markTitles = mobileHomeworkMarkList.get(integer).getTitle();
                        } else {
                            //不是第一次选择
                            if (("," + markIds + ",").indexOf("," + mobileHomeworkMarkList.get(integer).getSysId() + ",") < 0) {
                                //如果已经选择了,就不要添加了
                                markIds = markIds + "," + mobileHomeworkMarkList.get(integer).getSysId();
                                markTitles = markTitles + "," + mobileHomeworkMarkList.get(integer).getTitle();
                            }
                        }
                        // A fresh mark carries the joined ids and titles rather than one fetched
                        // entry, so several types can be sent together.
                        mobileHomeworkMark = new MobileHomeworkMark();
                        mobileHomeworkMark.setSysId(markIds);
                        mobileHomeworkMark.setTitle(markTitles);
                        type_linear.setSecTextViewValue(markTitles);
                    }
                }, array);
                break;
            case R.id.linear_expect:
                if (mbTypeModelkList == null) {
                    toast(R.string.homework_sign_no_complete_time);
                    initDatamarkandtime();
                    return;
                }
                String[] array1 = new String[mbTypeModelkList.size()];
                for (int i = 0; i < mbTypeModelkList.size(); i++) {
                    array1[i] = mbTypeModelkList.get(i).getTitle();
                }
                linear_expect.showBottomPop(getRV(), this, new ICallBack<Integer>() {
                    @Override
                    public void callBack(Integer integer) {
                        // Single choice: each pick replaces the earlier expected time.
                        mbTypeModelk = mbTypeModelkList.get(integer);
                    }
                }, array1);
                break;
        }
    }

    /**
     * Sends two independent requests whose responses may arrive in either order; a null or empty
     * response leaves the matching list null, so the next tap refetches.
     */
    private void initDatamarkandtime() {
        NetInterface ni = HTA.getInstance().getNetInterface();
        ni.askResult(this, NetDataParam.getHomeworkMarkList(),
                new TypeToken<JsonVo<List<MobileHomeworkMark>>>() {
                }, new Response.Listener<List<MobileHomeworkMark>>() {
                    @Override
                    public void onResponse(List<MobileHomeworkMark> response) {
                        // A fresh type list discards any earlier picks, resets the row label and
                        // leaves an empty mark so checkStr passes; startSubmitHomeWork then falls
                        // back to the first type's id.
                        if (response != null && response.size() > 0) {
                            type_linear.setSecTextViewValue("请选择");
                            mobileHomeworkMark = new MobileHomeworkMark();
                            markIds = "";
                            markTitles = "";
                            mobileHomeworkMark = mobileHomeworkMark;
                            mobileHomeworkMarkList = response;
                        }
                    }
                }
        );
        // Fetches the options listed under the "homework_time" key and preselects the first one.
        ni.askResult(this, NetDataParam.getPublishStaticTypeModel("homework_time"), new TypeToken<JsonVo<List<MbTypeModel>>>() {
                },
                new Response.Listener<List<MbTypeModel>>() {
                    @Override
                    public void onResponse(List<MbTypeModel> response) {
                        if (response != null && response.size() > 0) {
                            linear_expect.setSecTextViewValue(response.get(0).getTitle());
                            mbTypeModelk = response.get(0);
                            if (mbTypeModelk != null) {
                                linear_expect.setSecTextViewValue(mbTypeModelk.getTitle());
                            }
                            mbTypeModelkList = response;
                        }
                    }
                });
    }

    /**
     * Returns null when publishing is possible. Otherwise it returns the reason: no courses at
     * all, or every course has an empty class type name. Both inflateCheckBox and
     * onCreateOptionsMenu depend on this.
     */
    private String canPublishHomeWork() {
        String errorMsg = null;
        if (historyCoursesShows == null || historyCoursesShows.isEmpty()) {
            errorMsg = getString(R.string.no_course_no_homework);
        } else {
            boolean allSujectEmpty = true;
            for (HistoryCoursesShow h : historyCoursesShows) {
                if (!TextUtils.isEmpty(h.getClasstypename())) {
                    allSujectEmpty = false;
                }
            }
            if (allSujectEmpty) {
                errorMsg = getString(R.string.all_course_name_null);
            }
        }
        return errorMsg;
    }

    /**
     * Builds the course checkboxes and appends the "all" box last. Every later loop stops at
     * childCount - 1 and treats the last child as "all", so nothing may be added after it.
     */
    private void inflateCheckBox() {
        Resources r = getResources();
        if (canPublishHomeWork() != null) {
            return;
        }
        int margs = r.getDimensionPixelSize(R.dimen.q15);
        int padding = r.getDimensionPixelSize(R.dimen.q20);
        // One MarginLayoutParams instance is shared by every checkbox, so they all get the same
        // right and bottom margins.
        ViewGroup.MarginLayoutParams p = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        p.rightMargin = padding;
        p.bottomMargin = margs;

        for (final HistoryCoursesShow h : historyCoursesShows) {
            // Courses without a type name get no box, matching the rule canPublishHomeWork
            // applies.
            if (TextUtils.isEmpty(h.getClasstypename())) {
                continue;
            }
            // The label is the class name directly followed by the type name. The tag keeps the
            // course so checkStr and startSubmitHomeWork can read it back.
            final CheckBox checkBox = getCheckBox(p, h.getClassName() + h.getClasstypename(), padding);
            checkBox.setTag(h);
            checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    CheckBox allCB;
                    int length = amh_flowlayout.getChildCount();
                    // Ticking a course box ticks "all" once every course box is ticked. The course
                    // boxes are already ticked then, and the "all" listener only fires on a real
                    // state change, so nothing further happens.
                    if (isChecked) {
                        boolean isAllSelect = true;
                        for (int i = 0; i < length - 1; i++) {
                            CheckBox cb = (CheckBox) amh_flowlayout.getChildAt(i);
                            if (!cb.isChecked()) {
                                isAllSelect = false;
                            }
                        }
                        if (isAllSelect) {
                            allCB = (CheckBox) amh_flowlayout.getChildAt(length - 1);
                            allCB.setChecked(true);
                        }
                    } else {
                        // If "all" was ticked, the flag is set so that clearing it here does not
                        // clear the other courses. If "all" was already clear, setChecked(false)
                        // changes nothing and fires no listener, so the flag stays false.
                        allCB = (CheckBox) amh_flowlayout.getChildAt(length - 1);
                        if (allCB.isChecked()) {
                            stopAllCheck = true;
                        }
                        allCB = (CheckBox) amh_flowlayout.getChildAt(length - 1);
                        allCB.setChecked(false);
                    }
                }
            });
            amh_flowlayout.addView(checkBox);
        }
        final CheckBox checkBox = getCheckBox(p, getString(R.string.all), padding);
        checkBox.setTag("all");
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Consumes the flag set by a course box being unticked, leaving the other course
                // boxes as they are.
                if (stopAllCheck) {
                    stopAllCheck = false;
                    return;
                }
                // Counts only the course boxes before the trailing "all" box. Each change fires
                // that box's own listener, but "all" already holds the new state, so those calls
                // change nothing further.
                int count = amh_flowlayout.getChildCount() - 1;
                for (int i = 0; i < count; i++) {
                    CheckBox cb = (CheckBox) amh_flowlayout.getChildAt(i);
                    cb.setChecked(isChecked);
                }
            }
        });
        amh_flowlayout.addView(checkBox);
    }

    @NonNull
    private CheckBox getCheckBox(ViewGroup.MarginLayoutParams p, String className, int padding) {
        CheckBox checkBox = new CheckBox(this);
        checkBox.setBackgroundResource(R.drawable.checkbox_class_selector);
        checkBox.setGravity(Gravity.CENTER);
        checkBox.setLayoutParams(p);
        checkBox.setButtonDrawable(new ColorDrawable(Color.TRANSPARENT));
        checkBox.setText(className);
        checkBox.setPadding(padding, padding, padding, padding);
        return checkBox;
    }

    /**
     * Reads the launch flag, sets the hint, and swaps the grid for the horizontal list that shows
     * picked media.
     */
    public void  initData() {
        mIntent = getIntent();
        flag = mIntent.getStringExtra("flag");
        noScrollgridview.setSelector(new ColorDrawable(
                Color.TRANSPARENT));
        selecting_edit.setHint("0".equals(flag) ? R.string.input_content : R.string.growthup_hint);
        noScrollgridview.setVisibility(View.GONE);
        opl_hlv.setVisibility(View.VISIBLE);
        mediaResources = new ArrayList<>();
        // Seeds the list with the add-button placeholder; later picks are inserted in front of it.
        mediaResources.add(new MediaResource("mipmap://" + R.mipmap.addbt));

        imageAdapter = new VideoPicAdapter(mediaResources, this, 6, requestCode, VideoViewActivity.getPlayClickLis(this));
        opl_hlv.setAdapter(imageAdapter);

        // Starts the mark and expected-time fetch so the lists are usually ready before the first
        // tap.
        initDatamarkandtime();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Inflates the publish item only when canPublishHomeWork returns null; otherwise it shows the
     * reason and adds no item.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        boolean re;
        String errorMsg;
        if ((errorMsg = canPublishHomeWork()) != null) {
            toast(errorMsg);
            re = super.onCreateOptionsMenu(menu);
        } else {
            getMenuInflater().inflate(R.menu.menu_model, menu);
            MenuItem item = menu.getItem(0);
            item.setTitle(getText(R.string.fabu));
            re = super.onCreateOptionsMenu(menu);
        }
        return re;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        clickMenuItem = item;
        // The item is disabled before the dialog opens so it cannot be triggered twice, and every
        // exit path re-enables it.
        if (id == R.id.menu_model_item1) {
            String errorMsg;
            if ((errorMsg = checkStr()) == null) {
                clickMenuItem.setEnabled(false);
                CustomChooseDialog customChooseDialog = new CustomChooseDialog();
                customChooseDialog.setCcd_ivRes(R.mipmap.correct);
                customChooseDialog.setPosAction(new Runnable() {
                    @Override
                    public void run() {
                        List<MediaResource> allFile = new ArrayList<>();
                        // A recorded voice file is uploaded along with the media.
                        if (!TextUtils.isEmpty(re.getVoiceFilePath())) {
                            allFile.add(new MediaResource(re.getVoiceFilePath()));
                        }
                        // Uploads happen when media beyond the placeholder exists or a voice file
                        // was recorded. Otherwise the homework is submitted as text only, with a
                        // null file list.
                        if (mediaResources.size() > 1 || allFile.size() == 1) {
                            showLoading(getString(R.string.uploading), false);
                            final String s = selecting_edit.getText().toString();
                            if (mediaResources.size() > 1) {
                                allFile.addAll(mediaResources);
                            }
                            FileUploadMd5 picUpload = new FileUploadMd5(HTA.getInstance(), HTA.getNI(), AccountPresenter.getInstance().getMobileUser().getUserId());
                            picUpload.setLis(new ICallBack<List<ResourceFile>>() {
                                @Override
                                public void callBack(List<ResourceFile> ret) {
                                    // A null result means the upload failed: loading ends, the
                                    // item is re-enabled and a retry hint is shown.
                                    if (ret != null) {
                                        startSubmitHomeWork(ret);
                                    } else {
                                        endLoading();
                                        clickMenuItem.setEnabled(true);
                                        toast(getString(R.string.fail_upload_retry));
                                    }
                                }
                            });
                            picUpload.uploadMediaResource(allFile);
                        } else {
                            startSubmitHomeWork(null);
                        }
                    }
                });
                customChooseDialog.setNegAction(new Runnable() {
                    @Override
                    public void run() {
                        clickMenuItem.setEnabled(true);
                    }
                });
                customChooseDialog.setMessage(getString(R.string.save_cannot_modify));
                customChooseDialog.show(getSupportFragmentManager(), "");
                // Returning true consumes the click; after a validation failure the code shows the
                // message and falls through to super.
                return true;
            } else {
                toast(errorMsg);
            }
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Builds the content list: the text first with content type 1, then one entry per uploaded
     * file holding its URL. The note is the thumbnail when the file type is 3 and the URL
     * otherwise. Example: text plus one type-3 file gives two entries, the second with content set
     * to the URL and note set to the thumbnail.
     */
    private void startSubmitHomeWork(List<ResourceFile> ret) {
        NetInterface ni = HTA.getInstance().getNetInterface();
        final String s = selecting_edit.getText().toString();
        MobileHomeworkContent mhc = new MobileHomeworkContent();
        mhc.setContent(s);
        mhc.setContentType(1);
        List<MobileHomeworkContent> ls = new ArrayList<>();
        ls.add(mhc);
        if (ret != null && ret.size() > 0) {
            for (int i = 0; i < ret.size(); i++) {
                ResourceFile readF = ret.get(i);
                mhc = new MobileHomeworkContent();
                mhc.setContent(ret.get(i).getFileUrl());
                mhc.setContentNote((3 == readF.getFileType().intValue()) ? ret.get(i).getThumbnail() : ret.get(i).getFileUrl());
                mhc.setContentType(readF.getFileType());
                ls.add(mhc);
            }
        }

        // Collects the class id of every ticked course. The subject sent is the class type id of
        // the first ticked course, which is valid because checkStr rejects a mix of type names.
        List<String> selectClass = new ArrayList<>();
        int count = amh_flowlayout.getChildCount();
        HistoryCoursesShow hcsTour = null;
        for (int i = 0; i < count - 1; i++) {
            CheckBox cb = (CheckBox) amh_flowlayout.getChildAt(i);
            if (cb.isChecked()) {
                if (hcsTour == null) {
                    hcsTour = (HistoryCoursesShow) cb.getTag();
                }
                selectClass.add(((HistoryCoursesShow) cb.getTag()).getClassId());
            }
        }
        //此处只需要取第一个选择框里面的classtypeid
        String contentJson = CloudConst.toJsonExpose(ls);
        String classIsJson = CloudConst.toJson(selectClass);
        LogUtils.i("contentJson:" + contentJson);
        LogUtils.i("classIsJson:" + classIsJson);
        LogUtils.i("subjectId:" + hcsTour.getClasstypeid());
        RequestConfig rc = new RequestConfig<JsonVo>();
        // A failed request ends loading and re-enables the publish item so the user can retry.
        rc.setErrorAction(new Runnable() {
            @Override
            public void run() {
                endLoading();
                clickMenuItem.setEnabled(true);
            }
        });
        rc.setTypeToken(new TypeToken<JsonVo>() {
        });
        rc.setShowProgressBar(false);
        // When no type was picked, the first fetched type's id is sent.
        if (markIds == null || markIds.equals("")){
            markIds = mobileHomeworkMarkList.get(0).getSysId();
        }
        // Sends the joined mark ids, the class id JSON, the expected time's typeDescribe and the
        // subject id.
        rc.setRequestParem(NetDataParam.publishHomeWork(contentJson, markIds, classIsJson, mbTypeModelk.getTypeDescribe(), hcsTour.getClasstypeid()));
        ni.askResult(rc, new Response.Listener() {
            @Override
            public void onResponse(Object response) {
                // On success the code confirms, restores the menu item and hands off to
                // onSaveSuccess.
                toast(getString(R.string.publish_success));
                endLoading();
                clickMenuItem.setEnabled(true);
                onSaveSuccess();
            }
        });
    }

    /**
     * Returns the first failing rule's message, or null when all pass. The checks run in this
     * order: at least one course, a single type name, a mark object present, an expected time
     * chosen, then non-empty text.
     */
    private String checkStr() {
        int count = amh_flowlayout.getChildCount();
        boolean unCheck = true;
        boolean diffClassTypeName = false;
        HistoryCoursesShow hcsTour = null;
        for (int i = 0; i < count - 1; i++) {
            CheckBox cb = (CheckBox) amh_flowlayout.getChildAt(i);
            if (cb.isChecked()) {
                unCheck = false;
                if (hcsTour == null) {
                    hcsTour = (HistoryCoursesShow) cb.getTag();
                } else {
                    HistoryCoursesShow hcsSec = (HistoryCoursesShow) cb.getTag();
                    // Comparing each ticked course to the first one flags a second, different type
                    // name.
                    if (!hcsSec.getClasstypename().equals(hcsTour.getClasstypename())) {
                        diffClassTypeName = true;
                    }
                }
            }
        }
        String errorMsg = null;
        if (unCheck) {
            errorMsg = getString(R.string.choose_class);
            return errorMsg;
        } else if (diffClassTypeName) {
            errorMsg = getString(R.string.once_time_once_couse);
            return errorMsg;
        } else if (mobileHomeworkMark == null) {
            errorMsg = getString(R.string.homework_type_null);
            return errorMsg;
        } else if (mbTypeModelk == null) {
            errorMsg = getString(R.string.please_choose_expect_time);
            return errorMsg;
        }
        final String s = selecting_edit.getText().toString();
        // Text equal to either hint string counts as no content.
        if (!TextUtils.isEmpty(s) && !s.equals(getString(R.string.input_content))
                && !s.equals(getString(R.string.growthup_hint))) {
            return errorMsg;
        } else {
            errorMsg = getString(R.string.input_homework_content);
            return errorMsg;
        }
    }

    public String getString(String s) {
        if (s == null) {
            return "";
        }
        for (int i = s.length() - 1; i > 0; i--) {
            s.charAt(i);
        }
        return null;
    }
    @Override
    public void onRestart() {
        super.onRestart();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {//requestCode  请求码  传递给其他Activity
        // Picker results that match this screen's request code are handled here. Their paths go
        // just before the placeholder: [add] with picks [a, b] becomes [a, b, add].
        if (resultCode == RESULT_OK && requestCode == HomeWorkPublishActivity.requestCode && data != null) {
            List<String> paths = data.getStringArrayListExtra("data");
            LogUtils.i(String.valueOf(paths));
            if (paths != null && paths.size() > 0) {
                List<MediaResource> mrs = new ArrayList<>(paths.size());
                for (int j = 0; j < paths.size(); j++) {
                    mrs.add(new MediaResource(paths.get(j)));
                }
                mediaResources.addAll(mediaResources.size() - 1, mrs);
                imageAdapter.notifyDataSetChanged();
            }
        } else {
            if (resultCode == RESULT_OK) {
                // Other successful results go to the adapter's IntentUtils when one exists.
                if (imageAdapter.getIntentUtils() != null) {
                    imageAdapter.getIntentUtils().onActivityResult(requestCode, resultCode, data);
                }
            }
        }
    }

    //关闭当前activity的时候，清除缓存的图片
    @Override
    public void finish() {
        // The Bimp lists and counter are static, so they would outlive this screen unless cleared
        // here; the cache directory is also removed through FileUtil.
        Bimp.bmp.clear();
        Bimp.drr.clear();
        Bimp.max = 0;
        FileUtil.deleteDir();
        super.finish();
    }

}
