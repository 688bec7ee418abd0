/*
 * Shows one student record in detail: a header card for the record, with a paged list below a
 * sticky tab bar. The tabs switch between comments, evaluations (only in three-tab mode) and
 * likes. initData takes the record from the RuntimeData cache and fixes how many tabs there are.
 * decorateListView and actTab build the tab header. getRequestConfig builds the request for the
 * current tab and tags it, so onResponse can update that tab's count. Switching tabs saves the
 * current rows in biaICacheMap and then restores the target tab's saved rows or reloads them. The
 * comment popup submits, updates counts, drops the saved comment rows and refreshes.
 */
package com.obrilix.homeandschoolteacher.topical;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RatingBar;
import android.widget.TextView;

import com.obrilix.homeandschoolteacher.HTA;
import com.obrilix.homeandschoolteacher.ICallBack;
import com.obrilix.homeandschoolteacher.R;
import com.obrilix.homeandschoolteacher.bean.MobileRecordComment;
import com.obrilix.homeandschoolteacher.bean.MobileRecordZambia;
import com.obrilix.homeandschoolteacher.bean.MobileStudentRecord;
import com.obrilix.homeandschoolteacher.bean.MobileVoteAnswer;
import com.obrilix.teapar.entity.PageVo;
import com.obrilix.homeandschoolteacher.common.RuntimeData;
import com.cloud.common.util.DensityUtil;
import com.cloud.common.util.ILoader;
import com.obrilix.homeandschoolteacher.util.NetDataParam;
import com.obrilix.homeandschoolteacher.util.NetUtil;
import com.obrilix.homeandschoolteacher.view.MyRelativeLayout;
import com.obrilix.homeandschoolteacher.view.TabLinearLayout;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.util.LogUtils;
import com.ixlalin.batter.net.NetInterface;
import com.ixlalin.batter.net.RequestConfig;
import com.ixlalin.batter.view.CommonAdapter;
import com.ixlalin.batter.view.DrawableCenterTextView;
import com.ixlalin.batter.view.RoundedImageViewAsy;
import com.ixlalin.batter.view.ViewHolder;
import com.ixlalin.batter.view.listview.stikyyheader.StikkyHeaderBuilder;
import com.ixlalin.batter.volley.JsonVo;
import com.ixlalin.batter.volley.Response;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * One list and adapter are shared by all tabs; currentContent decides which request is built and
 * which saved rows are in dataContainer.
 */
public class TSicalContributionDetaiFragment extends PageLoadingFragment<CommentZambiaI> implements View.OnClickListener {
    private DrawableCenterTextView bar_appraise;
    private DrawableCenterTextView bar_comment;
    private MobileStudentRecord record;
    private View hmcl_item_header;
    private int selectedTitleIndex;
    private TabLinearLayout tabLinearLayout;
    String currentUserId;
    String format_reply;
    /**
     * The three content codes are consecutive, so in three-tab mode a tab index maps to a code by
     * adding it to content_info_comment; each code is also the request tag and the cache key.
     */
    private final int content_info_comment = 10;
    private final int content_info_evaluate = 11;
    private final int content_info_appraise = 12;

    private int currentContent = content_info_comment;
    /**
     * Rows last shown per content code, saved when the user leaves a tab; a missing entry means
     * the tab must be loaded from the network.
     */
    private Map<Integer, List<CommentZambiaI>> biaICacheMap;
    /**
     * Last PageVo received per content code, used to restore paging state when switching back to a
     * tab.
     */
    private Map<Integer, PageVo> typePageVoMap;

    @Override
    public CommonAdapter getCommonAdapter(List<CommentZambiaI> dataContainer) {
        // Position 1 is the replied-to nickname and position 2 the text, e.g. nick "Ann" and
        // content "ok" give the reply string followed by "@Ann:    ok".
        format_reply = getString(R.string.reply) + "@%1$s:    %2$s";
        currentUserId = NetDataParam.getUserId();
        CommonAdapter commonAdapter = new CommonAdapter<CommentZambiaI>(getContext(), dataContainer, R.layout.topical_comment_lvitem) {
            @Override
            public void convert(ViewHolder cvh, CommentZambiaI o) {

                RoundedImageViewAsy iru_headiv = cvh.getView(R.id.iru_headiv);
                TextView tl_time = cvh.getView(R.id.tl_time);

                TextView tl_content = cvh.getView(R.id.tl_title);
                TextView tl_name = cvh.getView(R.id.tl_name);
                Button btn_reply = cvh.getView(R.id.btn_reply);
                RatingBar ratingBar = cvh.getView(R.id.dora_ratingBar);
                tl_name.setText(o.getName());
                tl_time.setText(o.getTime());
                ILoader.displayS(iru_headiv, NetUtil.addPhotoPrefix(o.getAvator()));
                // Rows are recycled across row types, so the rating bar is hidden here and shown
                // only for evaluation rows.
                ratingBar.setVisibility(View.GONE);

                if (o instanceof MobileRecordComment) {
                    MobileRecordComment comment = (MobileRecordComment) o;
                    // Your own comments get no reply button; other comments carry the comment
                    // object as the button's tag, which replyLis reads to open a reply popup.
                    if (comment.getCreateUserId().equals(currentUserId)) {
                        btn_reply.setVisibility(View.GONE);
                    } else {
                        btn_reply.setVisibility(View.VISIBLE);
                        btn_reply.setTag(o);
                        btn_reply.setOnClickListener(replyLis);
                    }

                    // Set back to visible because a recycled likes row may have left it GONE.
                    tl_content.setVisibility(View.VISIBLE);
                    // A non-empty commentUserId marks the comment as a reply, so it is shown with
                    // the reply prefix and the target's nickname.
                    if (!TextUtils.isEmpty(comment.getCommentUserId())) {
                        tl_content.setText(String.format(format_reply, comment.getCommentUserNickName(), o.getContent()));
                    } else {
                        tl_content.setText(o.getContent());
                    }

                } else if (o instanceof MobileRecordZambia) {
                    tl_content.setVisibility(View.GONE);
                    btn_reply.setVisibility(View.GONE);
                    tl_time.setVisibility(View.INVISIBLE);
                } else if (o instanceof MobileVoteAnswer) {
                    btn_reply.setVisibility(View.GONE);
                    ratingBar.setVisibility(View.VISIBLE);
                    tl_content.setVisibility(View.VISIBLE);
                    // The answer is parsed as a whole number of stars, e.g. "4" gives 4.0; text
                    // that is not an integer, null included, raises NumberFormatException and
                    // shows 0 stars.
                    try {
                        ratingBar.setRating(Float.valueOf(Integer.valueOf(((MobileVoteAnswer) o).getAnswer())));
                    } catch (NumberFormatException exception) {
                        ratingBar.setRating(0);
                    }
                    tl_content.setText(o.getContent());
                }

            }
        };
        return commonAdapter;
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    protected void initData() {
        super.initData();
        biaICacheMap = new HashMap<>();
        typePageVoMap = new HashMap<>();
        // The cache entry is keyed by the two simple class names joined together and is removed on
        // read, so the record is taken once per fragment instance.
        this.record = (MobileStudentRecord) RuntimeData.getInstance().getCacheObjAndRemove(MobileStudentRecord.class.getSimpleName() +
                TSicalContributionDetailActivity.class.getSimpleName());
        // Three tabs only when isgrowUp is "1" and the user type is 2; otherwise there are two
        // tabs, comments and likes.
        if (record != null && String.valueOf(1).equals(record.getIsgrowUp()) && record.getUserType() == 2) {
            isThreePage = true;
        }
    }

    @Override
    protected void decorateListView(ListView list_view) {
        super.decorateListView(list_view);
        // Without a record no sticky tab header is built.
        if (record != null) {
            View stickView = cacheView.findViewById(R.id.td_header_view);
            actTab(stickView);
            setMaxHeightToHeader((MyRelativeLayout) stickView);
            StikkyHeaderBuilder.stickTo(list_view)
                    .setHeader(stickView)
                    .minHeightHeaderDim(R.dimen.q100).build();
            // Makes the refresh layout use the list as its pullable view, now that the header is
            // attached to it.
            frc_refresh.setPullableViewOfAdapterView(list_view);
        }

    }

    /**
     * Rebuilds every tab title from the record's counts, in the same order as actTab; it returns
     * early until the tab bar exists.
     */
    private void updateTowTV() {
        if (record == null || tabLinearLayout == null) {
            return;
        }
        List<String> titles = new ArrayList<>();
        titles.add(String.format(getString(R.string.topical_comment_count), record.getCommentNum()));
        if (isThreePage) {
            titles.add(String.format(getString(R.string.topical_evaluate_count), record.getAssessNum()));
        }
        titles.add(String.format(getString(R.string.topical_appraise_count), record.getZanNum()));
        tabLinearLayout.updateTitleTxt(titles);
    }

    private void actTab(View stickView) {
        this.tabLinearLayout = (TabLinearLayout) stickView.findViewById(R.id.tab_linear);
        // Title order is the tab index order: comments, then evaluations if three-tab, then likes.
        List<String> titles = new ArrayList<>();
        titles.add(String.format(getString(R.string.topical_comment_count), record.getCommentNum()));
        if (isThreePage) {
            titles.add(String.format(getString(R.string.topical_evaluate_count), record.getAssessNum()));
        }
        titles.add(String.format(getString(R.string.topical_appraise_count), record.getZanNum()));
        this.tabLinearLayout.setListTitle(titles);

        this.tabLinearLayout.setOnSelectCallBack(new ICallBack<Integer>() {
            @Override
            public void callBack(Integer index) {
                LogUtils.i("click:" + index);
                // Saves a copy of the visible rows under the tab being left before currentContent
                // changes; adding the list itself would be altered by the later clear().
                List<CommentZambiaI> cis = new ArrayList<>();
                cis.addAll(dataContainer);
                biaICacheMap.put(currentContent, cis);
                // Three-tab index 0, 1, 2 maps to codes 10, 11, 12; two-tab index 0 maps to 10 and
                // 1 to 12, skipping evaluations. Any other index leaves currentContent unchanged.
                if (isThreePage) {
                    currentContent = content_info_comment + index;
                } else {
                    if (index == 0) {
                        currentContent = content_info_comment;
                    } else if (index == 1) {
                        currentContent = content_info_appraise;
                    }
                }
                // On a tab's first visit there is no PageVo yet, so null is passed on to both
                // calls.
                setHasLoadAll(typePageVoMap.get(currentContent));
                resetCurPageByPageVo(typePageVoMap.get(currentContent));
                // Saved rows are shown without a request; otherwise a refresh loads the tab
                // through getRequestConfig.
                if (biaICacheMap.get(currentContent) != null) {
                    dataContainer.clear();
                    dataContainer.addAll(biaICacheMap.get(currentContent));
                    commonAdapter.notifyDataSetChanged();
                } else {
                    frc_refresh.refrush();
                }
            }
        });

    }

    @Override
    protected void onResponse(PageVo<CommentZambiaI> vo, RequestConfig rc) {
        if (vo != null) {
            // The tag is the content code that getRequestConfig stored, so a response that arrives
            // after a tab switch still updates its own tab's title.
            int rcContent = Integer.valueOf(rc.getTag().toString());
            typePageVoMap.put(rcContent, vo);
            switch (rcContent) {
                case content_info_comment:
                    tabLinearLayout.updateTitleTxt(String.format(getString(R.string.topical_comment_count), vo.getCount()), 0);
                    break;
                case content_info_evaluate:
                    tabLinearLayout.updateTitleTxt(String.format(getString(R.string.topical_evaluate_count), vo.getCount()), 1);
                    break;
                case content_info_appraise:
                    // The likes tab sits at position 2 with three tabs and at 1 with two.
                    tabLinearLayout.updateTitleTxt(String.format(getString(R.string.topical_appraise_count), vo.getCount()), isThreePage ? 2 : 1);
                    break;
            }
        }
    }

    private boolean isThreePage = false;

    private void initHeaderByObj(TopicalBean bean, View header) {
    }

    @Override
    public RequestConfig getRequestConfig() {

        // The request page is one-based: currentPage 0 requests "1".
        RequestConfig rc = new RequestConfig<>();
        rc.setTag(String.valueOf(currentContent));
        if (currentContent == content_info_appraise) {
            rc.setRequestParem(NetDataParam.specialAppraisePersonsList(String.valueOf(currentPage + 1), record.getSysId()));
            // Each type token picks the row subtype the list is parsed into, which convert() tells
            // apart with instanceof.
            TypeToken<JsonVo<PageVo<MobileRecordZambia>>> typeToken = new TypeToken<JsonVo<PageVo<MobileRecordZambia>>>() {
            };
            rc.setTypeToken(typeToken);
        } else if (currentContent == content_info_evaluate) {
            rc.setRequestParem(NetDataParam.getAppraiseList(record.getSysId(), String.valueOf(currentPage + 1), record.getUserType() + "", false));
            TypeToken<JsonVo<PageVo<MobileVoteAnswer>>> typeToken = new TypeToken<JsonVo<PageVo<MobileVoteAnswer>>>() {
            };
            rc.setTypeToken(typeToken);
        } else if (currentContent == content_info_comment) {
            LogUtils.i("currentPage/searchKey" + currentPage + "  ");
            rc.setRequestParem(NetDataParam.specialCommentList(String.valueOf(currentPage + 1), record.getSysId()));
            TypeToken<JsonVo<PageVo<MobileRecordComment>>> typeToken = new TypeToken<JsonVo<PageVo<MobileRecordComment>>>() {
            };
            rc.setTypeToken(typeToken);
        }
        return rc;
    }

    @Override
    public boolean usePageVo() {
        return true;
    }

    @Override
    protected void onFirstGetData() {
        super.onFirstGetData();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.topical_detail_act;
    }

    private void setMaxHeightToHeader(MyRelativeLayout myRelativeLayout) {
        float statusBarHeight = DensityUtil.getStatusBarheight(getActivity());
        float toolbarHeight = getResources().getDimension(R.dimen.abc_action_bar_default_height_material);
        DisplayMetrics displayMetrics = DensityUtil.getScreenSize(getActivity());
        int screen_width = displayMetrics.widthPixels;
        int screen_height = displayMetrics.heightPixels;
        LogUtils.i("width/height/statusBarHeight/toolbarheihgt:" + screen_width + " " + screen_height + "   " + statusBarHeight + " " + toolbarHeight);
    }

    @Override
    protected void onCreateViewEnd() {
        super.onCreateViewEnd();
        this.bar_appraise = (DrawableCenterTextView) cacheView.findViewById(R.id.tl_tv_appraise);
        this.bar_comment = (DrawableCenterTextView) cacheView.findViewById(R.id.tl_comment);
        this.bar_appraise.setOnClickListener(this);
        this.bar_comment.setOnClickListener(this);
        updateTowTV();
        // The record is bound into the header with the same helper used for list items; its own
        // item header and any vote view are then hidden.
        View header = cacheView.findViewById(R.id.tda_first_header);
        this.hmcl_item_header = cacheView.findViewById(R.id.hmcl_item_header);
        Bundle bundle = getArguments();
        // The recommend view stays visible only when the arguments carry TDA_TOPICAL set to true.
        if (bundle == null || !bundle.getBoolean(TopicalC.TDA_TOPICAL)) {
            cacheView.findViewById(R.id.tl_recommend).setVisibility(View.GONE);
        }
        if (record != null) {
            ViewHolder viewHolder = new ViewHolder(header);
            TAdapterHelper helper = new TAdapterHelper(getActivity(), null);
            helper.bindI2View(viewHolder, record, 0, getActivity().getLayoutInflater());
            helper.handleNineGriw(record.getShowPic(), viewHolder);
            viewHolder.getView(R.id.hmcl_item_header).setVisibility(View.GONE);
            LinearLayout linearLayout = viewHolder.getView(R.id.tl_linear_varied);
            if (linearLayout != null && linearLayout.getChildCount() > 0) {
                View view = linearLayout.findViewById(R.id.tl_vote);
                if (view != null) {
                    view.setVisibility(View.INVISIBLE);
                }
            }
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tl_comment:
                // A null tag makes the submission a new comment, not a reply.
                showCommentPop(getRV(), false, null);
                break;

            case R.id.tl_tv_appraise:
                final TextView appraiseTv = (TextView) v;
                // The callback colors and swaps the like icon by the record's isZambia flag, 1
                // meaning liked, then refreshes the tab titles from the record's counts.
                TAdapterHelper.submitAppraise(record, appraiseTv, false, new ICallBack<Integer>() {
                    @Override
                    public void callBack(Integer commentNum) {
                        if (record.getIsZambia() == 1) {
                            LogUtils.i("setTextColor red");
                            appraiseTv.setTextColor(getResources().getColor(R.color.appraised_color));
                        } else {
                            LogUtils.i("setTextColor gray...");
                            appraiseTv.setTextColor(getResources().getColor(R.color.gray));
                        }
                        if (record.getIsZambia() == 1) {
                            appraiseTv.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.likes_t, 0, 0, 0);
                        } else {
                            appraiseTv.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.likes, 0, 0, 0);
                        }
                        updateTowTV();
                    }
                });
                break;
        }
    }


    /**
     * isReply only changes the hint; whether the submission is a reply depends on tag being
     * non-null.
     */
    public void showCommentPop(View rootView, boolean isReply, final MobileRecordComment tag) {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.comment_bottom_layout, null);
        final PopupWindow mPopupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Focusable so the EditText in the popup can receive keyboard input.
        mPopupWindow.setFocusable(true);
        ColorDrawable dw = new ColorDrawable(0xb0000000);
        mPopupWindow.setBackgroundDrawable(dw);
        final EditText tcal_et = (EditText) view.findViewById(R.id.tcal_et);
        if (isReply) {
            tcal_et.setHint(getString(R.string.reply));
        } else {
            tcal_et.setHint(getString(R.string.comment));
        }
        ImageButton sendBtn = (ImageButton) view.findViewById(R.id.tcal_btn_send);
        sendBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (record != null) {
                    String text = tcal_et.getText().toString();
                    submitComment(record, text, mPopupWindow, tag);
                }
            }
        });
        mPopupWindow.showAtLocation(rootView, Gravity.BOTTOM, 0, 0);
        // Posted so the keyboard toggle runs after the popup has been shown.
        tcal_et.postDelayed(new Runnable() {
            @Override
            public void run() {
                InputMethodManager im = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                im.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }, 0);
    }


    /**
     * With no tag the reply-to user id is empty; with a tag it is the creator of the comment being
     * answered.
     */
    private void submitComment(final TAdapterItemInterface o, String content, final PopupWindow mPopupWindow, final MobileRecordComment tag) {
        NetInterface netInterface = HTA.getInstance().getNetInterface();
        RequestConfig rc = new RequestConfig<Integer>();
        if (tag == null) {
            rc.setRequestParem(NetDataParam.recordCommentSubmit(o.getId(), content, ""));
        } else {
            rc.setRequestParem(NetDataParam.recordCommentSubmit(o.getId(), content, tag.getCreateUserId()));
        }
        TypeToken<JsonVo<Integer>> t = new TypeToken<JsonVo<Integer>>() {
        };
        rc.setTypeToken(t);
        netInterface.askResult(rc, new Response.Listener<Integer>() {
            @Override
            public void onResponse(Integer commentNum) {
                // The server's new comment count is stored on the record, with null treated as 0,
                // then the titles are rebuilt from it.
                Integer integer = commentNum == null ? 0 : commentNum;
                o.setCommentNum(integer);
                updateTowTV();
                mPopupWindow.dismiss();
                // Drops the saved comment rows so the comments tab reloads the next time it is
                // shown; the refresh reloads whichever tab is current.
                biaICacheMap.remove(content_info_comment);
                frc_refresh.refrush();
            }
        });
    }

    /**
     * Reads the comment that convert() stored as the reply button's tag.
     */
    private View.OnClickListener replyLis = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            showCommentPop(getRV(), true, (MobileRecordComment) v.getTag());
        }
    };

    @Override
    public void onResume() {
        super.onResume();
        // Shows hmcl_item_header again 1000 ms after each resume.
        hmcl_item_header.postDelayed(new Runnable() {
            @Override
            public void run() {
                hmcl_item_header.setVisibility(View.VISIBLE);
            }
        }, 1000);
    }
}
