/*
 * Shows one tab's list of topical entries, loaded page by page through PageLoadingFragment, and
 * binds each entry to a row with its vote area, comment tag and picture grid. getInstance stores
 * the tab position under "type"; initData reads it back, and it keys a static cache shared by
 * every instance. When the fragment detaches with loaded data, that list is kept behind a weak
 * reference, and getCacheData hands it to the next instance of the same type if it has not been
 * collected. Tapping a row's vote button caches that row's bean in RuntimeData and opens
 * ParticipateInVoteActivity.
 */
package com.obrilix.homeandschoolteacher.topical;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewStub;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.obrilix.homeandschoolteacher.R;
import com.obrilix.homeandschoolteacher.common.RuntimeData;
import com.obrilix.homeandschoolteacher.util.NetDataParam;
import com.obrilix.teapar.view.FlowLayout;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.util.LogUtils;
import com.ixlalin.batter.net.RequestConfig;
import com.ixlalin.batter.view.CommonAdapter;
import com.ixlalin.batter.view.DrawableCenterTextView;
import com.ixlalin.batter.view.RoundedImageViewAsy;
import com.ixlalin.batter.view.ViewHolder;
import com.ixlalin.batter.volley.JsonVo;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TopicalManagedFra extends PageLoadingFragment<TopicalBean> {
    private int type;
    /**
     * Static, so it outlives each fragment. It is keyed by type so tabs keep separate lists, and
     * weak so the lists can still be collected, after which get() yields null.
     */
    private static Map<Integer,WeakReference<List<TopicalBean>>> cacheObj;
    /**
     * The position passed in becomes the "type" argument. Arguments survive fragment recreation,
     * so initData can read it back.
     */
    public static Fragment getInstance(int position) {
        Fragment fragment=new TopicalManagedFra();
        Bundle bundle=new Bundle();
        bundle.putInt("type", position);
        fragment.setArguments(bundle);
        return fragment;
    }
    private View.OnClickListener voteClick=new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if(getActivity()!=null){
                Intent intent=new Intent(getActivity(), ParticipateInVoteActivity.class);
                // jumpToComment is always true from this button.
                intent.putExtra("jumpToComment", true);
                // The clicked bean reaches the next screen through RuntimeData under
                // "cache_topical_bean", not through the Intent. The tag is set to the row's bean
                // each time the row is bound.
                RuntimeData.getInstance().cachObj("cache_topical_bean", v.getTag());
                startActivity(intent);
            }
        }
    };
    @Override
    protected void decorateListView(ListView list_view) {
        super.decorateListView(list_view);
        // Rows are separated by a divider in the topical_manager_bg colour, q20 high, truncated to
        // whole pixels.
        list_view.setDivider(new ColorDrawable(getResources().getColor(R.color.topical_manager_bg)));
        list_view.setDividerHeight((int) getResources().getDimension(R.dimen.q20));
    }
    @Override
    public CommonAdapter getCommonAdapter(List<TopicalBean> hw) {
        return new CommonAdapter<TopicalBean>(getContext(), hw, R.layout.topical_lvitem, true) {
            TAdapterHelper helper=new TAdapterHelper(getActivity(),this);
            @Override
            public void convert(ViewHolder cvh, TopicalBean o, int position) {
                TextView time = cvh.getView(R.id.tl_time);
                TextView title = cvh.getView(R.id.tl_title);
                TextView tv_endline = cvh.getView(R.id.tl_vote_persons);
                TextView tl_recommend = cvh.getView(R.id.tl_recommend);
                DrawableCenterTextView tl_comment = cvh.getView(R.id.tl_comment);
                DrawableCenterTextView tv_appraise = cvh.getView(R.id.tl_tv_appraise);
                FlowLayout flowLayout = cvh.getView(R.id.hmcl_flowlayout);
                ViewStub viewStub = cvh.getView(R.id.tl_viewstub_bottom);
                LinearLayout tl_linear_varied = cvh.getView(R.id.tl_linear_varied);
                // Called on every bind, before any field of the bean is read for this row.
                o.fillTestData(position);
                if (o.isHasVote()){
                    tl_linear_varied.setVisibility(View.VISIBLE);
                    // The vote layout is inflated only while the container is empty, so rebinding
                    // a reused row view does not stack copies; the listener is set only at that
                    // moment, while the tag is updated on every bind.
                    if(tl_linear_varied.getChildCount()==0) {
                        inflater.inflate(R.layout.topical_lv_item_varied_vote, tl_linear_varied);
                        TextView textView=tl_linear_varied.findViewById(R.id.tl_vote);
                        textView.setOnClickListener(voteClick);

                    }
                    tl_linear_varied.findViewById(R.id.tl_vote).setTag(o);
                }else{
                    tl_linear_varied.setVisibility(View.GONE);
                }
                RoundedImageViewAsy headImage = (RoundedImageViewAsy) cvh.getView(R.id.iru_headiv);
                // Making a ViewStub visible inflates its layout the first time; later binds of the
                // same row only keep it shown.
                viewStub.setVisibility(View.VISIBLE);
                TextView tv=cvh.getView(R.id.tl_comment);
                // The comment view carries the bean as its tag, as the vote button does, so a
                // listener can tell which entry was tapped.
                tv.setTag(o);
                helper.handleNineGriw(o.getPics(), cvh);
            }
        };
    }

    @Override
    protected void onItemClickCallBack(TopicalBean TopicalBean) {

    }
    
    @Override
    protected List<TopicalBean> getCacheData() {
        List<TopicalBean> list=null;

        // Returns null when nothing was cached for this type or when the weak reference was
        // cleared.
        if(cacheObj !=null&& cacheObj.containsKey(type)&& cacheObj.get(type)!=null) {
            LogUtils.i("cache ...");
            list = cacheObj.get(type).get();
        }

            return list;

    }
    @Override
    public void onDetach() {
        super.onDetach();
        // A null or empty list is not cached, so an earlier cached list of this type stays in
        // place.
        if (dataContainer!=null&& dataContainer.size()>0) {
            if(cacheObj ==null){
               cacheObj =new HashMap<>();
            }
            // A later detach of the same type replaces the entry. The weak reference wraps
            // dataContainer itself, so it sees later changes to that list.
            cacheObj.put(type,new WeakReference<>(dataContainer));
        }
    }

    @Override
    public RequestConfig getRequestConfig() {
        RequestConfig rc=new RequestConfig<List<TopicalBean>>();

        LogUtils.i("currentPage/searchKey"+currentPage+"  ");
        // The page is one past currentPage, so currentPage 0 requests page "1". The second
        // parameter is always empty.
        rc.setRequestParem(NetDataParam.findHomeWork(String.valueOf(currentPage+1), ""));
        // The anonymous TypeToken subclass keeps the generic type JsonVo<List<TopicalBean>> at run
        // time for parsing.
        rc.setTypeToken(new TypeToken<JsonVo<List<TopicalBean>>>() {
        });
        return rc;
    }
    @Override
    protected void initData() {
        super.initData();
        Bundle bundle=getArguments();
        if(bundle!=null){
            // Missing arguments or a missing key leave type at 0.
            type=bundle.getInt("type",0);
        };
    }

}
