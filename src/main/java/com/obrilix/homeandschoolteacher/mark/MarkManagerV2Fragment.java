/*
 * Shows one list that mixes marking tasks (MarkPace) with exam papers at some stage of marking
 * assignment (ExamPaper), both handled through the MM type. The reply is a map. onGetMap splits it
 * into its "markingTask" and "markingDistribute" lists, repeats each pace once per subjective
 * group, records in markPaceMap which group belongs to which row, and appends the papers after the
 * paces. The adapter chooses each row's layout from getShowStatus and wires the row's button to
 * onClick. onClick either caches a group for MarkActivity or opens MarkingAssignmentActivity.
 * onResume consumes RuntimeData flags to recount offline papers or to reload.
 */
package com.obrilix.homeandschoolteacher.mark;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.support.annotation.NonNull;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obrilix.homeandschoolteacher.HTA;
import com.obrilix.homeandschoolteacher.R;
import com.obrilix.homeandschoolteacher.util.NetDataParam;
import com.obrilix.teapar.CloudConst;
import com.obrilix.homeandschoolteacher.classmanager.OnlyRefreshTemplateFragment;
import com.obrilix.homeandschoolteacher.common.RuntimeData;
import com.cloud.common.util.ShapeUtil;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.util.LogUtils;
import com.ixlalin.batter.net.RequestConfig;
import com.ixlalin.batter.view.CommonAdapter;
import com.ixlalin.batter.view.ViewHolder;
import com.ixlalin.batter.volley.JsonVo;
import com.ixlalin.batter.volley.Response;
import com.ixlalin.batter.volley.toolbox.RequestParam;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MarkManagerV2Fragment extends OnlyRefreshTemplateFragment<MM> implements View.OnClickListener {

    /**
     * Background shared by the assign, continue-assign and go-mark buttons. It is created in
     * getCommonAdapter, so it is null until the adapter is built.
     */
    private GradientDrawable cBludeGD;

    /**
     * Background for the view button on assigned papers.
     */
    private GradientDrawable assignedGD;

    /**
     * Background for the marking-statistics button.
     */
    private GradientDrawable countGD;

    private GradientDrawable otherGD;

    //<editor-fold defaultstate="collapsed" desc="数据相关">
    public static final int type_mark_task = 1;

    /**
     * These codes and type_mark_task are matched against MM.getShowStatus() in convert and
     * onClick. Any other value gets a row with only its titles and an empty bottom area.
     */
    public static final int type_assigned = 4;

    public static final int type_assign = 5;

    public static final int type_assigning = 6;

    public static final int type_paper_count = 7;

    public static final int type_other_assigning = 11;

    /**
     * Colors are ARGB hex strings, read by Color.parseColor and ShapeUtil.getDrawable.
     */
    public static final String type_other_assigning_color = "#ffec8e13";

    public static final String cblue = "#ff418dd9";

    public static final String type_assigned_color = "#ff1fbba6";

    public static final String markCount = "#ffff5757";

    //</editor-fold>

    @Override
    public CommonAdapter getCommonAdapter() {
        // setDividerHeight takes pixels, so the cards are separated by transparent 10-pixel gaps.
        // The button drawables are made here, before the adapter, because convert uses them.
        listView.setDivider(new ColorDrawable(getContext().getResources().getColor(R.color.transparent)));
        listView.setDividerHeight(10);
        cBludeGD = ShapeUtil.getDrawable(cblue);
        assignedGD = ShapeUtil.getDrawable(type_assigned_color);
        countGD = ShapeUtil.getDrawable(markCount);
        // The adapter reads mms, not the base class container. Rows therefore change only when
        // onGetMap or onResume edits mms and calls notifyDataSetChanged.
        return new CommonAdapter<MM>(getActivity(), mms, R.layout.mark_manager_layout_item, true) {
            @Override
            public void convert(ViewHolder cvh, MM info, int position) {
                TextView subjectNameTV = cvh.getView(R.id.text1);
                TextView firstTitleTV = cvh.getView(R.id.text2);
                TextView endTimeTV = cvh.getView(R.id.text5);
                TextView secTitleTV = cvh.getView(R.id.text6);
                LinearLayout bottomContainer = cvh.getView(R.id.linear1);
                // Rows are recycled, so before each status case inflates its own views, the bottom
                // area is emptied and the end time text and second title color are reset.
                bottomContainer.removeAllViews();
                subjectNameTV.setText(info.getPaperName());
                endTimeTV.setText("");
                secTitleTV.setTextColor(Color.parseColor("#ff333333"));
                switch (info.getShowStatus()) {
                    case type_paper_count:// 阅卷统计
                        inflater.inflate(R.layout.mark_manager_layout_bottom_btn, bottomContainer, true);
                        subjectNameTV.setBackgroundResource(R.mipmap.mark_finished);
                        firstTitleTV.setText(info.getExamName());
                        // This case, the assigning case and the other-assigning case cast the row
                        // to ExamPaper, so these statuses must only arrive on paper rows.
                        // mm_mark_count is filled with the question-group count, the
                        // marking-person count and the total, in that order.
                        ExamPaper examPaper = (ExamPaper) info;
                        secTitleTV.setText(String.format(getString(R.string.mm_mark_count)
                                , examPaper.getRefQuestGroupNum(), examPaper.getRefMarkingPersonalNum()
                                , examPaper.getRefTotalNum()));
                        secTitleTV.setTextColor(Color.parseColor("#AAAAAA"));
                        // Child 0 of mark_manager_layout_bottom_btn is the button. The row itself
                        // is set as its tag so that onClick can read the status and the paper id.
                        Button btn = (Button) bottomContainer.getChildAt(0);
                        btn.setText(R.string.mark_count);
                        btn.setBackground(countGD);
                        btn.setOnClickListener(MarkManagerV2Fragment.this);
                        btn.setTag(info);
                        break;
                    case type_assign:// 分配
                        inflater.inflate(R.layout.mark_manager_layout_bottom_btn, bottomContainer, true);
                        subjectNameTV.setBackgroundResource(R.mipmap.mark_unassignment);
                        firstTitleTV.setText(info.getExamName());
                        secTitleTV.setText("（暂未分配）");
                        secTitleTV.setTextColor(Color.parseColor("#ff418dd9"));
                        Button assign = (Button) bottomContainer.getChildAt(0);
                        assign.setText(R.string.assign);
                        assign.setTag(info);
                        assign.setOnClickListener(MarkManagerV2Fragment.this);
                        assign.setBackground(cBludeGD);
                        break;
                    case type_assigning:// 参与分配的人
                        inflater.inflate(R.layout.mark_manager_layout_bottom_btn, bottomContainer, true);
                        subjectNameTV.setBackgroundResource(R.mipmap.mark_unassignment);
                        firstTitleTV.setText(info.getExamName());
                        ExamPaper ep = (ExamPaper) info;
                        // getYW fills mm_yf_wf with the question-group count and then the
                        // distribution question-group count.
                        secTitleTV.setText(getYW(ep.getRefQuestGroupNum(), ep.getRefDistributionQuestGroupNum()));
                        Button cassign = (Button) bottomContainer.getChildAt(0);
                        cassign.setText(R.string.continue_assign);
                        cassign.setTag(info);
                        cassign.setOnClickListener(MarkManagerV2Fragment.this);
                        cassign.setBackground(cBludeGD);
                        break;
                    case type_assigned:// 已分配
                        inflater.inflate(R.layout.mark_manager_layout_bottom_textview_btn, bottomContainer, true);
                        subjectNameTV.setBackgroundResource(R.mipmap.mark_assignmented);
                        firstTitleTV.setText(info.getExamName());
                        secTitleTV.setText("（阅卷已分配）");
                        secTitleTV.setTextColor(Color.parseColor("#ff1fbba6"));
                        // In the text-plus-button layout, child 0 shows the deadline and child 1
                        // is the view button.
                        TextView textView = (TextView) bottomContainer.getChildAt(0);
                        textView.setText(prefixDeadline(info.getEndTime()));
                        btn = (Button) bottomContainer.getChildAt(1);
                        btn.setText(R.string.view);
                        btn.setOnClickListener(MarkManagerV2Fragment.this);
                        btn.setBackground(assignedGD);
                        btn.setTag(info);
                        break;
                    case type_other_assigning: // 其他的阅卷分配人
                        // Papers that another user is assigning get no button, only a text naming
                        // the distributing user, so nothing in the row reacts to taps.
                        inflater.inflate(R.layout.mark_manager_layout_bottom_textview, bottomContainer, true);
                        subjectNameTV.setBackgroundResource(R.mipmap.mark_assignmenting);
                        secTitleTV.setText("（阅卷分配中......）");
                        firstTitleTV.setText(info.getExamName());
                        TextView tv = (TextView) bottomContainer.getChildAt(0);
                        tv.setTextColor(Color.parseColor(type_other_assigning_color));
                        ExamPaper epp = (ExamPaper) info;
                        tv.setText(String.format(getString(R.string.mm_assinging), epp.getRefMarkingDistributeUserName()));
                        break;
                    case type_mark_task: // 阅卷任务
                        subjectNameTV.setBackgroundResource(R.mipmap.mark_unassignment);
                        endTimeTV.setText(prefixDeadline(info.getEndTime()));
                        secTitleTV.setText(info.getExamName());
                        firstTitleTV.setText("(阅卷任务)");
                        // markPaceMap is keyed by adapter position. A task row gets the go-mark
                        // block only when onGetMap stored a group for that position, so a pace
                        // without groups shows just its titles and deadline. Child 2 of
                        // mark_manager_go_mark is the button, and its tag is the group.
                        if (markPaceMap.get(position) != null) {
                            SubjectiveGroup sg = markPaceMap.get(position);
                            inflater.inflate(R.layout.mark_manager_go_mark, bottomContainer, true);
                            Button markBtn = (Button) bottomContainer.getChildAt(2);
                            markBtn.setText(R.string.go_mark);
                            markBtn.setTag(sg);
                            markBtn.setBackground(cBludeGD);
                            markBtn.setOnClickListener(MarkManagerV2Fragment.this);
                            TextView subjectTv = (TextView) bottomContainer.findViewById(R.id.text3);
                            String tiZu = getString(R.string.mm_group);
                            subjectTv.setText(String.format(tiZu, sg.getName()));
                            TextView paperException = (TextView) bottomContainer.findViewById(R.id.text4);
                            paperException.setText(sg.getOnlineOffLine(resources));
                        }
                        break;
                }
            }
        };
    }

    /**
     * Fills mm_yf_wf with the two counts and colors the characters at indices 4 and 5 blue, since
     * the span end of 6 is exclusive. setSpan throws if the formatted text is shorter than 6
     * characters.
     */
    private SpannableString getYW(int yf, int wf) {
        String temp = String.format(resources.getString(R.string.mm_yf_wf), yf, wf);
        SpannableString ss = new SpannableString(temp);
        ForegroundColorSpan colorSpan = new ForegroundColorSpan(Color.parseColor(cblue));
        ss.setSpan(colorSpan, 4, 6, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        return ss;
    }

    /**
     * Wraps the end time in the mm_deadline format; task rows and assigned paper rows both use it.
     */
    public String prefixDeadline(String endTime) {
        return String.format(resources.getString(R.string.mm_deadline), endTime);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Same recount as the list screen. Only the MarkPace rows in mms are recounted.
        String groupId = (String) RuntimeData.getInstance().getCacheObjAndRemove("ADD_OFFLINE_PAPER_SIZE");
        LogUtils.i("groupId:" + groupId);
        if (!TextUtils.isEmpty(groupId)) {
            MarkPace mp = null;
            for (MM markPace : mms) {
                if (!(markPace instanceof MarkPace)) continue;
                int counter = 0;
                mp = (MarkPace) markPace;
                LogUtils.i("before AllOfflineCount:" + mp.getAllOfflineCount());
                if (mp.getRefsubjectiveGroup() != null) {
                    for (SubjectiveGroup subjectiveGroup : mp.getRefsubjectiveGroup()) {
                        counter += subjectiveGroup.getOffLinePapers();
                    }
                    mp.setAllOfflineCount(counter);
                }
            }
            if (mp != null) LogUtils.i("after AllOfflineCount:" + mp.getAllOfflineCount());
            ca.notifyDataSetChanged();
        }
        // The flag is removed when found, so one post causes exactly one reload.
        if (RuntimeData.getInstance().containsCacheObjAndRemove(MC.REFRESH_MARK_MANAGER)) {
            freshLayouts();
        }
    }

    /**
     * 考试阅卷列表
     */
    private List<MM> mms = new ArrayList<>();

    /**
     * 阅卷任务
     */
    private Map<Integer, SubjectiveGroup> markPaceMap;

    @Override
    @NonNull
    protected Response.Listener getListener() {
        // Replaces the base listener so that the reply map goes to onGetMap, which fills mms
        // itself.
        return new Response.Listener<Map<String, Object>>() {

            @Override
            public void onResponse(Map<String, Object> map) {
                onGetMap(map);
            }
        };
    }

    @SuppressWarnings({"unchecked", "deprecation"})
    private void onGetMap(Map<String, Object> map) {
        // Nothing happens once the fragment is detached, because getString requires an attached
        // fragment.
        if (isAdded()) {
            requestEnd(true);
            // A state of 1 or less, as set by the base class, marks a fresh load. Both lists are
            // cleared and markPaceMap is replaced below, while higher states append a page to what
            // is already there.
            if (state <= 1) {
                container.clear();
                mms.clear();
            }
            // A null or empty reply leaves the lists as they are (empty after a fresh load) and
            // shows the no-more toast. currentPage only advances for a non-empty reply.
            if (map == null || map.size() == 0) {
                toast(getString(R.string.no_more));
            } else {
                currentPage++;
                List<ExamPaper> papers = null;
                List<MarkPace> paces = null;
                if (map.get("markingDistribute") != null) {
                    // Gson returns nested values of a Map<String, Object> as generic maps and
                    // lists. Each part is therefore turned back into JSON and parsed again with a
                    // typed token.
                    papers = CloudConst.getGson().fromJson(CloudConst.toJson(map.get("markingDistribute")),
                            new TypeToken<List<ExamPaper>>() {
                            }.getType());
                }
                if (map.get("markingTask") != null) {
                    paces = CloudConst.getGson().fromJson(CloudConst.toJson(map.get("markingTask")),
                            new TypeToken<List<MarkPace>>() {
                            }.getType());
                }
                // dealPace runs before the rows are built and accepts null, so a reply holding
                // only papers still works.
                dealPace(paces);
                // index starts at the current size so that the markPaceMap keys equal adapter
                // positions even when a later page is appended. Example on a fresh load: pace A
                // has groups g1 and g2, and pace B has none. Rows 0 and 1 are A, mapped to g1 and
                // g2; row 2 is B with no entry; papers start at row 3.
                int index = mms.size();
                if (markPaceMap == null || state <= 1) markPaceMap = new HashMap<>();
                if (paces != null && paces.size() > 0) {
                    for (MarkPace mp : paces) {
                        List<SubjectiveGroup> sg = mp.getRefsubjectiveGroup();
                        if (sg != null && sg.size() > 0) {
                            for (SubjectiveGroup subjectiveGroup : sg) {
                                mms.add(mp);
                                markPaceMap.put(index++, subjectiveGroup);
                            }
                        } else {
                            mms.add(mp);
                            index++;
                        }
                    }
                }
                if (papers != null && papers.size() > 0) {
                    for (ExamPaper ep : papers) {
                        mms.add(ep);
                    }
                }
            }
            // Also runs for empty replies, so a list that was just cleared is redrawn.
            ca.notifyDataSetChanged();
        }
    }

    /**
     * Sets each group's back-link to its pace, then hands the whole list to MarkDBManager. A null
     * or empty list does nothing.
     */
    protected void dealPace(List<MarkPace> container) {
        if (container != null && container.size() != 0) {
            for (MarkPace mp : container) {
                if (mp.getRefsubjectiveGroup() != null) {
                    for (SubjectiveGroup subjectiveGroup : mp.getRefsubjectiveGroup()) {
                        subjectiveGroup.setMarPace(mp);
                    }
                }
            }
            MarkDBManager markDbManager = new MarkDBManager(RuntimeData.getInstance().getDbUtils());
            markDbManager.saveMarkPacesOrFindOffLinePaper(container);
        }
    }

    @SuppressWarnings({"rawtypes","unchecked"})
    @Override
    public void onClick(View v) {
        // Both buttons share this listener and are told apart by view id. btn1 carries a
        // SubjectiveGroup tag and btn3 carries an MM tag.
        switch (v.getId()) {
            case R.id.btn1:// 阅卷任务的 前往阅卷
                SubjectiveGroup ps = (SubjectiveGroup) v.getTag();
                // Groups for which cannotEnter is true only show a toast. Other groups reach
                // MarkActivity through the RuntimeData cache under PROBLEM_SET_CM, not through the
                // Intent.
                if (ps.cannotEnter()) {
                    toast(getString(R.string.mm_mark_all));
                } else {
                    RuntimeData.getInstance().cachObj(MC.PROBLEM_SET_CM, ps);
                    Intent intent = new Intent(getActivity(), MarkActivity.class);
                    startActivity(intent);
                }
                break;
            case R.id.btn3:// 阅卷已分配->查看 分配->；参与分配的人；待分配 ->分配；阅卷统计 ->查看阅卷统计
                final MM mm = (MM) v.getTag();
                if (mm instanceof ExamPaper) {
                    final ExamPaper examPaper = (ExamPaper) mm;
                    int status = mm.getShowStatus();
                    // For an unassigned paper, the getMarkExamPaperInfo2 request for this
                    // functionId is sent first. The assignment screen opens only in the success
                    // listener, and a failure toasts the server message held by the request
                    // config.
                    if (status == type_assign) {
                        final RequestConfig requestConfig = new RequestConfig<>();
                        requestConfig.setTypeToken(new TypeToken<JsonVo<String>>() {
                        });
                        requestConfig.setRequestParem(NetDataParam.getMarkExamPaperInfo2(getArguments().getString("functionId")));
                        requestConfig.setErrorAction(new Runnable() {
                            @Override
                            public void run() {
                                toast(requestConfig.getServerMsg());
                            }
                        });
                        HTA.getNI().askResult(getActivity(), requestConfig, new Response.Listener() {
                            @Override
                            public void onResponse(Object response) {
                                startAssign(examPaper);
                            }
                        });
                    } else if (status == type_assigning || status == type_assigned) {
                        // Papers that are being assigned or already assigned open the editable
                        // assignment screen directly.
                        startAssign(examPaper);
                    } else if (status == type_paper_count) {
                        // Statistics open the same activity with onlyView set to true and a title
                        // extra.
                        Intent intent = new Intent(getActivity(), MarkingAssignmentActivity.class);
                        intent.putExtra("epaperId", examPaper.getEpaperId());
                        intent.putExtra("onlyView", true);
                        intent.putExtra("title", getString(R.string.mark_count));
                        startActivity(intent);
                    }
                }
                break;
        }
    }

    /**
     * Opens MarkingAssignmentActivity in edit mode (onlyView false) for the paper id, without a
     * title extra.
     */
    private void startAssign(ExamPaper examPaper) {
        Intent intent = new Intent(getActivity(), MarkingAssignmentActivity.class);
        intent.putExtra("onlyView", false);
        intent.putExtra("epaperId", examPaper.getEpaperId());
        startActivity(intent);
    }


    @Override
    public RequestParam getRequestParem() {
        // Reads functionId from the fragment arguments, so the fragment must be created with an
        // arguments bundle.
        return NetDataParam.getMarkExamPaperInfo2(getArguments().getString("functionId"));
    }

    @Override
    protected TypeToken getTypeToken() {

        // The reply is parsed as a JsonVo wrapping a string-keyed map, which is the map onGetMap
        // reads.
        return new TypeToken<JsonVo<Map<String, Object>>>() {
        };
    }


    /**
     * Restarts loading through the refresh layout; onResume calls this when the reload flag is
     * present.
     */
    public void freshLayouts() {
        refreshLayout.refrush();
    }
}
