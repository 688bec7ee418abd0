/*
 * Shows the homework that students submitted for one assignment as a list. Each row has the
 * student's name, code, time and avatar, an optional audio recording, a grid of non-audio
 * attachments and label tags. The base page loader fetches the rows through getRequestConfig.
 * getCommonAdapter also requests the label types into staticType, and a row's button needs that
 * list before it can open a multi-choose popup. Confirming the chosen labels posts them with the
 * homework and, on success, updates that row. The header shows an uploaded/total count, and audio
 * playback keeps one Player at a time, which onDestroyView releases.
 */
package com.obrilix.homeandschoolteacher.homework;

import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.obrilix.homeandschoolteacher.util.ActivityUtils;
import com.cloud.common.util.ILoader;
import com.cloud.common.util.ShapeUtil;
import com.cloud.common.util.VideoUtil;
import com.obrilix.homeandschoolteacher.HTA;
import com.obrilix.homeandschoolteacher.R;
import com.obrilix.homeandschoolteacher.util.NetDataParam;
import com.obrilix.homeandschoolteacher.util.NetUtil;
import com.obrilix.teapar.CloudConst;
import com.obrilix.homeandschoolteacher.util.Player;
import com.obrilix.teapar.entity.HomeworkExcellent;
import com.obrilix.teapar.entity.LabelType;
import com.obrilix.homeandschoolteacher.bean.Repairandfiles;
import com.obrilix.homeandschoolteacher.topical.PageLoadingFragment;
import com.obrilix.teapar.util.NinePicHelper;
import com.obrilix.homeandschoolteacher.util.ActivityUtils;
import com.obrilix.homeandschoolteacher.topical.TAdapterHelper;
import com.obrilix.teapar.view.BottomMutilChooseView;
import com.obrilix.teapar.view.FlowLayout;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.util.LogUtils;
import com.ixlalin.batter.net.NetInterface;
import com.ixlalin.batter.net.RequestConfig;
import com.ixlalin.batter.view.CommonAdapter;
import com.ixlalin.batter.view.ViewHolder;
import com.ixlalin.batter.view.pullableview.PullToRefreshLayout;
import com.ixlalin.batter.volley.JsonVo;
import com.ixlalin.batter.volley.Response;

import java.util.ArrayList;
import java.util.List;

/**
 * 查看学生作业+老师点评
 */
public class HomeWorkDlUploadSignFra extends PageLoadingFragment<HomeworkExcellent> implements View.OnClickListener {
    /**
     * Argument key for the subject id read in getRequestConfig; the homework id uses the literal
     * key "HOME_WORK_ID" instead.
     */
    public static final String SUBJECT_ID = "SUBJECT_ID";
    /**
     * Header view for the uploaded/total text; it is assigned only in getExtraHeaderView, so
     * onFirstGetData and upadateClassPersons depend on the header being built first.
     */
    TextView secTv;
    /**
     * Button backgrounds shared by every row; they are built once in getCommonAdapter and reused
     * on each bind.
     */
    GradientDrawable bgDrawableAddExcellent;
    GradientDrawable cancelExcDrawable;
    /**
     * 优秀作业的标识
     */
    String excelFlag;
    /**
     * Lays out each row's attachment grid, sized from the 94 dp outer width set in
     * getCommonAdapter.
     */
    NinePicHelper helper;
    /**
     * A color resource id rather than a color value, which is why it goes through
     * ShapeUtil.getShapeRes.
     */
    int fillColor = R.color.add_friend_btn_color;

    /**
     * Header counts are kept as strings; they show "0" and "-" until the first data and the class
     * size arrive.
     */
    private String uploadPerson = "0";
    private String allPersons = "-";

    /**
     * Besides building the adapter, this starts the label-type request and initialises the
     * drawables, flag text and grid helper that convert reads, so they exist before any row is
     * bound.
     */
    @Override
    public CommonAdapter<HomeworkExcellent> getCommonAdapter(List<HomeworkExcellent> dataContainer) {
        int outWidth = ActivityUtils.dp2px(94, getResources());
        // Asynchronous: staticType stays null until the reply, and the label button ignores taps
        // until then.
        getStaticType();
        excelFlag = getString(R.string.excellent_homework);
        helper = new NinePicHelper(getActivity(), true);
        helper.initFlowParam(outWidth);
        bgDrawableAddExcellent = ShapeUtil.getShapeRes(getActivity(), fillColor);
        cancelExcDrawable = ShapeUtil.getShape(getActivity(), Color.WHITE, Color.GRAY);
        CommonAdapter<HomeworkExcellent> ca = new CommonAdapter<HomeworkExcellent>(getContext(), dataContainer, R.layout.homework_upload_item, true) {
            @Override
            public void convert(ViewHolder cvh, HomeworkExcellent homeworkExcellent, int position) {
                super.convert(cvh, homeworkExcellent, position);
                TextView name = cvh.getView(R.id.text1);
                TextView stu_code = cvh.getView(R.id.text2);
                TextView time = cvh.getView(R.id.text3);
                TextView audio_tv = cvh.getView(R.id.tv_chatcontent);
                FlowLayout lableFlowLayout = cvh.getView(R.id.flowlayout1);

                Button cancelBtn = cvh.getView(R.id.btn1);
                ImageView img1 = cvh.getView(R.id.imageview1);
                ImageView greateIv = cvh.getView(R.id.imageview2);
                FlowLayout fl = cvh.getView(R.id.flowlayout);
                name.setText(homeworkExcellent.getStuName());
                stu_code.setText(homeworkExcellent.getStuCode());
                time.setText(homeworkExcellent.getCreatetime());
                // Praised rows get gray text on the white/gray shape, others white text on the
                // filled color; within each branch only the API-level setter differs.
                if (homeworkExcellent.hasPraise()) {
                    cancelBtn.setTextColor(Color.GRAY);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        cancelBtn.setBackground(cancelExcDrawable);
                    } else {
                        cancelBtn.setBackgroundDrawable(cancelExcDrawable);
                    }
                } else {
                    cancelBtn.setTextColor(Color.WHITE);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        cancelBtn.setBackground(bgDrawableAddExcellent);
                    } else {
                        cancelBtn.setBackgroundDrawable(bgDrawableAddExcellent);
                    }
                }
                LogUtils.i("isExcelletn："+homeworkExcellent.isExcellentHomeWork(excelFlag));
                // INVISIBLE rather than GONE keeps the star's space, so rows line up whether or
                // not the homework is excellent.
                greateIv.setVisibility(homeworkExcellent.isExcellentHomeWork(excelFlag) ? View.VISIBLE : View.INVISIBLE);
                // Rows are recycled, so the tag and listener are reset on every bind; onClick
                // reads the tag to know which homework was tapped.
                cancelBtn.setTag(homeworkExcellent);
                cancelBtn.setOnClickListener(HomeWorkDlUploadSignFra.this);
                ILoader.displayS(img1, NetUtil.addPhotoPrefix(homeworkExcellent.getStuAver()));
                String mp3path = homeworkExcellent.getMp3RecordFile();
                // When there is no recording the view is hidden; otherwise the raw path is stored
                // as the tag and prefixed only when playRecord runs.
                audio_tv.setVisibility(mp3path == null ? View.GONE : View.VISIBLE);
                if (mp3path != null) {
                    audio_tv.setVisibility(View.VISIBLE);
                    audio_tv.setOnClickListener(HomeWorkDlUploadSignFra.this);
                    audio_tv.setTag(mp3path);
                    String text = VideoUtil.getRingDuringForSec(NetUtil.addPhotoPrefix(mp3path));
                    LogUtils.i("text:" + text);
                    audio_tv.setText(text);
                }
                // Audio files are filtered out here because the recording is shown separately in
                // audio_tv.
                helper.handleNineGridViewR(getPicVideoRepairFile(homeworkExcellent.getRepairandfiles()), fl);
                // Shows the labels currently on the homework; onClick preselects from this same
                // list and its success handler replaces it.
                TAdapterHelper.bindDataToFlowLayout(lableFlowLayout, homeworkExcellent.getRefListLable());
            }
        };
        return ca;
    }

    /**
     * Keeps order and drops audio entries, e.g. [image, audio, video] becomes [image, video]; a
     * null list would throw in the loop.
     */
    public List<Repairandfiles> getPicVideoRepairFile(List<Repairandfiles> repairandfiles) {
        List<Repairandfiles> result = new ArrayList<>();
        for (Repairandfiles rf : repairandfiles) {
            if (!rf.isAudio()) {
                result.add(rf);
            }
        }

        return result;
    }

    /**
     * Loads the selectable label types; a null or empty reply leaves the previous staticType
     * untouched.
     */
    private void getStaticType() {
        NetInterface netInterface = HTA.getInstance().getNetInterface();
        RequestConfig rc = new RequestConfig();
        rc.setRequestParem(NetDataParam.getHomeWorkExceType());
        rc.setTypeToken(new TypeToken<JsonVo<List<LabelType>>>() {
        });
        netInterface.askResult(rc, new Response.Listener<List<LabelType>>() {
            @Override
            public void onResponse(List<LabelType> response) {
                LogUtils.i("type:" + response);
                if (response != null && response.size() != 0) {
                    staticType = response;
                }
            }
        });
    }

    /**
     * The popup reports chosen items as positions into this list, so its order must stay the same
     * between opening the popup and the server reply.
     */
    List<LabelType> staticType;

    @Override
    public RequestConfig getRequestConfig() {
        RequestConfig rc = new RequestConfig();
        LogUtils.i("currentPage/searchKey" + currentPage + "  ");
        String homeWorkId = "", subjectId = "";
        if (getArguments() != null) {
            homeWorkId = getArguments().getString("HOME_WORK_ID");
            subjectId = getArguments().getString(SUBJECT_ID);
        }
        rc.setRequestParem(NetDataParam.getHomeWorkExcellentlList(homeWorkId, subjectId));
        rc.setTypeToken(new TypeToken<JsonVo<List<HomeworkExcellent>>>() {
        });
        return rc;
    }


    @Override
    protected void decoratePullView(PullToRefreshLayout frc_refresh) {
        super.decoratePullView(frc_refresh);
        frc_refresh.disablePullUp();
        frc_refresh.disablePullDown();
    }

    @Override
    protected void decorateListView(ListView list_view) {
        super.decorateListView(list_view);
        list_view.setDividerHeight(1);
    }

    @Override
    public void getExtraHeaderView(LinearLayout root) {
        View header = LayoutInflater.from(getContext()).inflate(R.layout.homework_detail_header, root);
        TextView classSubTv = (TextView) header.findViewById(R.id.text1);
        secTv = (TextView) header.findViewById(R.id.text2);
        classSubTv.setTextColor(Color.WHITE);
        if (getArguments() != null) {
            classSubTv.setBackgroundDrawable(ShapeUtil.getShape(getActivity(), getArguments().getInt("SUB_COLOR")));
            classSubTv.setText(getArguments().getString("LV_TITLE_LEFT"));
        }
    }


    @Override
    protected void onFirstGetData() {
        super.onFirstGetData();
        LogUtils.i("onFristGetData:"+isAdded());
        if (isAdded()){
            uploadPerson = String.valueOf(dataContainer.size());
            secTv.setText(String.format(getString(R.string.upload_someone_sum_someones), uploadPerson, allPersons));

        }
    }

    /**
     * Replaces only the total and keeps the last uploaded count, e.g. 30 after 12 rows gives "12"
     * and "30"; secTv is not null-checked, so call it after the header exists.
     */
    public void upadateClassPersons(int persons) {
        LogUtils.i("upadateClassPersons:" + uploadPerson + "/" + allPersons);
        allPersons = String.valueOf(persons);
        secTv.setText(String.format(getString(R.string.upload_someone_sum_someones), uploadPerson, allPersons));

    }

    /**
     * Holds the most recently opened chooser; its callbacks read this field, so opening another
     * popup replaces what they act on.
     */
    BottomMutilChooseView view;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_chatcontent:
                playRecord((TextView) v);
                break;
            case R.id.btn1:
                // Label editing is blocked until the label types have loaded.
                if (staticType == null || staticType.size() == 0) {
                    return;
                }
                final HomeworkExcellent he = (HomeworkExcellent) v.getTag();
                if (he != null) {
                    // All label titles in staticType order, plus the titles already on this
                    // homework, which the popup shows as preselected.
                    List<String> data = new ArrayList<String>();
                    for (LabelType lableType : staticType) {
                        data.add(lableType.getLableTitle());
                    }
                    List<String> chooseItem = new ArrayList<String>();
                    if (he.getRefListLable() != null && he.getRefListLable().size() > 0) {
                        for (LabelType lt : he.getRefListLable()) {
                            chooseItem.add(lt.getLableTitle());
                        }
                    }
                    view = ActivityUtils.showBottomMultiChoosePop(v, getActivity(), HTA.screenWidth, data, chooseItem, new BottomMutilChooseView.OnConfirmClick() {
                        @Override
                        public void onSelected(final List<Integer> items) {
                            // The popup shows loading until the request ends; the error action
                            // below resets its button.
                            view.onLoading();
                            NetInterface ni = HTA.getNI();
                            RequestConfig rc = new RequestConfig();
                            List<String> lableIds = new ArrayList<String>(items.size());
                            boolean isExceHomework=false;
                            // Maps chosen positions to sys ids and checks whether the label titled
                            // R.string.execell_homework is among them.
                            for (Integer pos : items) {
                                lableIds.add(staticType.get(pos).getSysId());
                                if(getString(R.string.execell_homework).equals(staticType.get(pos).getLableTitle())){
                                    isExceHomework=true;
                                }
                            }
                            // From here on: the recommend flag must change (excellent chosen, not yet recommended, or the reverse).
                            isExceHomework = isExceHomework != (he.getTeacherrecommed() == 1);
                            if(isExceHomework){
                                // The flag is flipped only while serialising, so the request
                                // carries the new state; the object is restored right after and
                                // keeps the old state until the server succeeds.
                                he.reverseTeacherrecommed();
                            }
                            rc.setRequestParem(NetDataParam.excellentHomeWork(CloudConst.toJsonExpose(he),CloudConst.toJson(lableIds),he.getHomeworkid()));
                            rc.setTypeToken(new TypeToken<JsonVo<List<HomeworkExcellent>>>() {
                            });
                            if(isExceHomework){
                                he.reverseTeacherrecommed();//恢复原状态
                            }
                            // On failure only the popup button is reset; the homework object and
                            // its labels are unchanged.
                            rc.setErrorAction(new Runnable() {
                                @Override
                                public void run() {
                                    view.resetBtn();
                                }
                            });
                            final boolean finalIsExceHomework = isExceHomework;
                            ni.askResult(rc, new Response.Listener() {
                                @Override
                                public void onResponse(Object response) {
                                    // On success the flip is applied for real and the labels
                                    // become the chosen types in chosen order; then the list is
                                    // refreshed and the popup, stored as the view's tag, is
                                    // dismissed.
                                    if(finalIsExceHomework){
                                        he.reverseTeacherrecommed();
                                    }
                                    List<LabelType> curLT = new ArrayList<>(items.size());
                                    for(Integer pos : items){
                                        curLT.add(staticType.get(pos));
                                    }
                                    he.setRefListLable(curLT);
                                    commonAdapter.notifyDataSetChanged();

                                    LogUtils.i("----------------------------------");
                                    PopupWindow pop = (PopupWindow) view.getTag();
                                    pop.dismiss();
                                }
                            });
                        }
                    });
                }
                break;
            default:
                break;
        }
    }

    Player player;
    private AnimationDrawable animationDrawable;

    /**
     * Stops and releases any earlier player and its animation first, so only one recording plays
     * at a time. The view's background must be an AnimationDrawable or the cast fails.
     */
    private void playRecord(final TextView tvVoice) {
        if (player != null) {
            player.stop();
            player.release();
            if (animationDrawable != null) {
                animationDrawable.stop();
            }
        }
        final AnimationDrawable animationDrawable = (AnimationDrawable) tvVoice.getBackground();
        this.animationDrawable = animationDrawable;
        player = new Player(tvVoice.getResources());
        player.setPt(new Player.PlayTime() {
            @Override
            public void time(String str) {
                // Progress text replaces the duration shown at bind time; on completion the text
                // is cleared to empty.
                tvVoice.setText(str);
            }
        });
        player.setOnStartPlayAction(new Runnable() {
            @Override
            public void run() {
                animationDrawable.start();
            }
        });
        player.setActionCompletion(new Runnable() {
            @Override
            public void run() {
                tvVoice.setText("");
                animationDrawable.stop();
            }
        });
        // The tag holds the raw path set in convert; the prefix is added here before playing.
        String mp3Url = (String) tvVoice.getTag();
        String voiceUrl = NetUtil.addPhotoPrefix(mp3Url);
        LogUtils.i("voiceUrl:" + voiceUrl);
        player.playUrl(voiceUrl);
    }

    @Override
    public void onDestroyView() {
        if (player != null) {
            player.stop();
            player.release();
            player = null;
        }
        if (animationDrawable != null) {
            animationDrawable.stop();
        }
        super.onDestroyView();
    }
}
