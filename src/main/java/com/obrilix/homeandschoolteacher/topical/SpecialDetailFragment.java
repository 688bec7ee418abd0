/*
 * Shows one special topic record as list headers, with the special's contributions in a paged list
 * below them. decorateListView takes the record cached in RuntimeData and adds an empty main
 * header. Each getRequestConfig call then fires a separate request for the full record by its
 * sysId. The response replaces the field, fills the main header and may add a vote header. The
 * call also returns the paged contribution request. Tapping like or dislike in the vote header
 * sends one vote answer. On success the vote header is removed and the counts are refreshed from
 * the returned vote items.
 */
package com.obrilix.homeandschoolteacher.topical;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.cloud.common.util.ILoader;
import com.obrilix.homeandschoolteacher.HTA;
import com.obrilix.homeandschoolteacher.R;
import com.obrilix.homeandschoolteacher.activity.TecentWebViewActivity;
import com.obrilix.homeandschoolteacher.bean.MobileStudentRecord;
import com.obrilix.homeandschoolteacher.util.NetDataParam;
import com.obrilix.homeandschoolteacher.util.NetUtil;
import com.obrilix.homeandschoolteacher.topical.TSicalContributionDetailActivity;
import com.obrilix.homeandschoolteacher.bean.MobileVote;
import com.obrilix.homeandschoolteacher.bean.MobileVoteAnswer;
import com.obrilix.homeandschoolteacher.bean.MobileVoteItem;
import com.obrilix.teapar.entity.PageVo;
import com.obrilix.homeandschoolteacher.bean.Repairandfiles;
import com.obrilix.homeandschoolteacher.topical.PageLoadingFragment;
import com.obrilix.homeandschoolteacher.topical.TopicalManagedFra;
import com.obrilix.homeandschoolteacher.common.RuntimeData;
import com.obrilix.homeandschoolteacher.topical.TAdapterHelper;
import com.obrilix.teapar.view.FlowLayout;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.util.LogUtils;
import com.ixlalin.batter.net.NetInterface;
import com.ixlalin.batter.net.RequestConfig;
import com.ixlalin.batter.view.CommonAdapter;
import com.ixlalin.batter.view.ViewHolder;
import com.ixlalin.batter.volley.JsonVo;
import com.ixlalin.batter.volley.Response;

import java.util.ArrayList;
import java.util.List;

public class SpecialDetailFragment extends PageLoadingFragment<MobileStudentRecord> implements View.OnClickListener{
    /**
     * Stores the int under "type" in the arguments; initData reads it back, defaulting to 0 when
     * no arguments are set.
     */
    public static Fragment getInstance(int i) {
        SpecialDetailFragment fra = new SpecialDetailFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("type", i);
        fra.setArguments(bundle);
        return fra;
    }


    private int type;
    private ListView listView;
    /**
     * header1 is the record summary, added in decorateListView; header2 is the vote prompt, added
     * only by showHeader2 and removed by onAppraiseSuccess.
     */
    View header1,header2;
    TextView tv_like,tv_dislike;
    private View.OnClickListener lis = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
        }
    };
    @Override
    protected void decorateListView(ListView list_view) {
        super.decorateListView(list_view);
        if(getActivity() != null) {
            listView = list_view;
            // Rows are separated by a background-coloured gap whose height comes from the q20
            // dimension.
            list_view.setDivider(new ColorDrawable(getResources().getColor(R.color.topical_manager_bg)));
            list_view.setDividerHeight((int) getResources().getDimension(R.dimen.q20));
            // The record handed over through RuntimeData is read here. If none is found,
            // getRequestConfig closes the activity instead of loading.
            record = (MobileStudentRecord) RuntimeData.getInstance().getCacheObjAndRemove(MobileStudentRecord.class.getSimpleName());

            // The header is inflated empty here and filled only later by showHeader1, once the
            // full record arrives from the request made in getRequestConfig.
            header1 = getActivity().getLayoutInflater().inflate(R.layout.topical_feature_lvitem,null);
            list_view.addHeaderView(header1);
        }
    }
    ImageView iv_dislike, iv_like;
    /**
     * Adds the vote header only when the vote has at least one item and the user has not voted
     * (isVote is 0). It also needs the list to not already hold two headers, which keeps a
     * repeated response from adding it twice, and the fragment to still be attached. Both buttons
     * carry the vote as their tag so onClick can pass it on.
     */
    private void showHeader2(MobileStudentRecord record) {
        if(record != null && record.getMobileVote() != null&& record.getMobileVote().getMobileVoteItemList() != null && record.getMobileVote().getMobileVoteItemList().size() > 0 && listView.getHeaderViewsCount() != 2 && record.getMobileVote().getIsVote()==0&&getActivity() != null) {
            header2 = getActivity().getLayoutInflater().inflate(R.layout.topical_feature_detail_sec_header,null);
            iv_dislike = (ImageView) header2.findViewById(R.id.iv_dislike);
            iv_like = (ImageView) header2.findViewById(R.id.iv_like);
            TextView tv_content = (TextView) header2.findViewById(R.id.text);
            iv_dislike.setOnClickListener(this);
            iv_like.setOnClickListener(this);
            iv_like.setTag(record.getMobileVote());
            iv_dislike.setTag(record.getMobileVote());
            tv_content.setText(record.getMobileVote().getVoteTitle() );
            listView.addHeaderView(header2);
        }

    }
    private void showHeader1(View header1, MobileStudentRecord record) {
        tv_dislike  = (TextView) header1.findViewById(R.id.tv_dislike);
        tv_like = (TextView) header1.findViewById(R.id.tv_like);
        TextView tv_content = (TextView) header1.findViewById(R.id.tv_content);
        TextView tv_title = (TextView) header1.findViewById(R.id.tv_title);
        ImageView iru_headiv = (ImageView) header1.findViewById(R.id.iru_headiv);
        if(record != null) {
            tv_title.setText(record.getRecordTitle());
            tv_content.setText(record.getRecordContent());
            // The dislike count comes from getSpecailLikeCount(false) and the like count from
            // getSpecailLikeCount(true).
            tv_dislike.setText(String.valueOf(record.getSpecailLikeCount(false)));
            tv_like.setText(String.valueOf(record.getSpecailLikeCount(true)));
            // Only the first attachment's thumbnail is shown, after NetUtil.addPhotoPrefix is
            // applied to it.
            if (record.getRepairandfilesList() != null && record.getRepairandfilesList().size() > 0) {
                ILoader.displayS(iru_headiv, NetUtil.addPhotoPrefix(record.getRepairandfilesList().get(0).getThumbnail()));
            }
        }
    }

    MobileStudentRecord record;

    public MobileStudentRecord getRecord() {
        return record;
    }

    @Override
    public CommonAdapter getCommonAdapter(List<MobileStudentRecord> dataContainer) {
        CommonAdapter<MobileStudentRecord> commonAdapter = new CommonAdapter<MobileStudentRecord>(getContext(),
                                                        dataContainer, R.layout.topical_lvitem, true) {
            // One helper is created per adapter and shared by every row it binds.
            final TAdapterHelper helper = new TAdapterHelper(getActivity(), this, false);

            @Override
            public void convert(ViewHolder cvh, MobileStudentRecord o, int position) {
                TextView tl_vote_persons = (TextView) cvh.getView(R.id.tl_vote_persons);
                helper.bindI2View(cvh, o, position, inflater);
                helper.handleNineGridView(o.getShowPic(), (FlowLayout) cvh.getView(R.id.hmcl_flowlayout));

                // Rows whose showType is non-empty open a web page instead of the native detail,
                // so some views are hidden for them.
                if (!TextUtils.isEmpty(o.getShowType())) {
                    //十周年校庆隐藏部分不用的view
                    helper.tenYearActHideSomeView(cvh);
                }

            }
        };
        return commonAdapter;
    }

    @Override
    protected void onItemClickCallBack(MobileStudentRecord o) {
        //此处添加跳转详情页面
        if (!TextUtils.isEmpty(o.getShowType())) {
            //组编数据
            Intent intent = new Intent(getActivity(), TecentWebViewActivity.class);
            // showType is used as the base of the page address and a query string is always
            // appended. For example, a showType of "a" with sysId 7 gives
            // "a?sysId=7&schoolId=…&userId=…&userType=1".
            StringBuilder stringBuilder = new StringBuilder(o.getShowType());
            stringBuilder.append("?sysId=").append(o.getSysId())
                    .append("&schoolId=").append(NetDataParam.getSchoolId())
                    .append("&userId=").append(NetDataParam.getUserId())
                    .append("&userType=").append(1);
            intent.putExtra("url", stringBuilder.toString());
            startActivity(intent);
        } else {
            Intent intent = new Intent(getActivity(), TSicalContributionDetailActivity.class);
            // The row is handed to the detail activity through RuntimeData. The key is the two
            // class simple names joined, so it does not clash with the key this fragment reads.
            RuntimeData.getInstance().cachObj(MobileStudentRecord.class.getSimpleName() + TSicalContributionDetailActivity.class.getSimpleName(), o);
            startActivity(intent);
        }
    }


    @Override
    public void onDetach() {
        super.onDetach();
        if (dataContainer != null && dataContainer.size() > 0) {
        }
    }

    @Override
    public RequestConfig getRequestConfig() {
        // Without a record there is nothing to load, so the host activity is closed and no request
        // config is returned.
        if(record ==null){
            getActivity().finish();
            return null;
        }
        // This side request runs every time getRequestConfig is called. Its response replaces the
        // record and redraws the headers, independently of the page request returned below.
        NetInterface instance = HTA.getInstance().getNetInterface();
        RequestConfig rczz = new RequestConfig<>();
        rczz.setTypeToken(new TypeToken<JsonVo<MobileStudentRecord>>(){});
        rczz.setRequestParem(NetDataParam.getRecordById(record.getSysId()));
        instance.askResult(rczz, new Response.Listener<MobileStudentRecord>() {
            @Override
            public void onResponse(MobileStudentRecord o) {
                if(o!=null) {
                    LogUtils.i("resonse:" + o);
                    record = o;
                    showHeader1(header1, o);
                    showHeader2(o);
                }
            }
        });

        RequestConfig rc = new RequestConfig<>();
        LogUtils.i("currentPage/searchKey" + currentPage + "  " );
        // Pages are requested one-based from currentPage, so a currentPage of 0 asks for page "1".
        // Contributions are filtered by the record's sysId.
        rc.setRequestParem(NetDataParam.specialContributionList(String.valueOf(currentPage+1), record.getSysId()));
        rc.setTypeToken(new TypeToken<JsonVo<PageVo<MobileStudentRecord>>>() {});
        return rc;
    }

    @Override
    public boolean usePageVo() {
        // Paged parsing is turned on here, matching the PageVo type token set above.
        return true;
    }

    @Override
    protected void initData() {
        super.initData();
        Bundle bundle = getArguments();
        if (bundle != null) {
            type = bundle.getInt("type", 0);
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.iv_dislike:
                // Both buttons are hidden at once, so a single tap sends one vote. likeThis's
                // error action shows them again.
                iv_dislike.setVisibility(View.GONE);
                iv_like.setVisibility(View.GONE);
                likeThis(false,(MobileVote) v.getTag());
                break;
            case R.id.iv_like:
                iv_dislike.setVisibility(View.GONE);
                iv_like.setVisibility(View.GONE);
                likeThis(true,(MobileVote) v.getTag());
                break;
        }

    }

    private void likeThis(boolean b, MobileVote tag) {
        NetInterface netInterface = HTA.getInstance().getNetInterface();
        RequestConfig rc = new RequestConfig<>();
        MobileVoteAnswer voteAnswer = new MobileVoteAnswer();
        // A like answers with the first vote item's sysId and a dislike with the second.
        // onAppraiseSuccess reads the counts back in that same order.
        voteAnswer.setVoteId(tag.getMobileVoteItemList().get(b?0:1).getSysId());
        voteAnswer.setUserId(NetDataParam.getUserId());
        // The vote's parent is the record being shown, so record must already be set when a button
        // is tapped.
        voteAnswer.setVoteParentId(record.getSysId());
        List<MobileVoteAnswer> voteAnswers = new ArrayList<MobileVoteAnswer>();
        voteAnswers.add(voteAnswer);
        rc.setRequestParem(NetDataParam.specialLikeDisLike(record.getSysId(),voteAnswers));
        rc.setTypeToken(new TypeToken<JsonVo<MobileVote>>(){});
        rc.setErrorAction(new Runnable() {
            @Override
            public void run() {
                iv_dislike.setVisibility(View.VISIBLE);
                iv_like.setVisibility(View.VISIBLE);
            }
        });
        netInterface.askResult(rc, new Response.Listener<MobileVote>() {
            @Override
            public void onResponse(MobileVote response) {
                LogUtils.i("response:"+response);
                if(response != null){
                    onAppraiseSuccess(response);

                }
            }
        });
    }

    private void onAppraiseSuccess(MobileVote mobileVote) {
        // Removing the vote header prevents a second vote. The counts are only rewritten when the
        // returned vote has exactly two items: the first is the like count and the second the
        // dislike count.
        listView.removeHeaderView(header2);
        if (mobileVote.getMobileVoteItemList() != null && mobileVote.getMobileVoteItemList().size()==2) {
            tv_like.setText(String.valueOf(mobileVote.getMobileVoteItemList().get(0).getVoteAnswer()));
            tv_dislike.setText(String.valueOf(mobileVote.getMobileVoteItemList().get(1).getVoteAnswer()));

        }
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        LogUtils.i("pic_video_requestCode/resultCode:" + requestCode+"  "+resultCode);
        // The list reloads only for request code 100 with RESULT_OK. frc_refresh is null-checked
        // because it may not exist yet.
        if(requestCode == 100 && resultCode == Activity.RESULT_OK){
            if(frc_refresh != null)
                frc_refresh.refrush();
        }
    }
}
