/*
 * Lists the students of one class for one homework, each with avatar, name and a mark showing
 * whether they signed. It loads the whole list in a single unpaged request, and pull-up and
 * pull-down are both turned off. A header shows a coloured class or subject label and a "signed x
 * of y" line. After the first load, it counts the signed rows, fills that line, and passes the
 * total row count to any registered callback.
 */
package com.obrilix.homeandschoolteacher.homework;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.obrilix.homeandschoolteacher.ICallBack;
import com.cloud.common.util.ILoader;
import com.cloud.common.util.ShapeUtil;
import com.obrilix.homeandschoolteacher.R;
import com.obrilix.homeandschoolteacher.bean.MobileHomework;
import com.obrilix.homeandschoolteacher.util.NetDataParam;
import com.obrilix.homeandschoolteacher.util.NetUtil;
import com.obrilix.homeandschoolteacher.topical.PageLoadingFragment;
import com.obrilix.teapar.presenter.AccountPresenter;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.util.LogUtils;
import com.ixlalin.batter.net.RequestConfig;
import com.ixlalin.batter.view.CommonAdapter;
import com.ixlalin.batter.view.ViewHolder;
import com.ixlalin.batter.view.pullableview.PullToRefreshLayout;
import com.ixlalin.batter.volley.JsonVo;

import java.util.List;

public class HomeWorkDlSignFragment extends PageLoadingFragment<MobileHomework> {

    /**
     * Set when the header is inflated; onFirstGetData writes to it, so the header must exist
     * before the first data arrives.
     */
    TextView secTv;
    private ICallBack <Integer> onGetData;

    @Override
    public CommonAdapter <MobileHomework> getCommonAdapter(List<MobileHomework> dataContainer) {
        CommonAdapter<MobileHomework> commonAdapter = new CommonAdapter<MobileHomework>(
                getActivity(),dataContainer,R.layout.homework_sign_unsign_item_n
        ){
            @Override
            public void convert(ViewHolder cvh, MobileHomework mobileHomework) {
                super.convert(cvh, mobileHomework);
                TextView textView = (TextView) cvh.getView(R.id.text1);
                ImageView header = (ImageView) cvh.getView(R.id.imageview1);
                ImageView signImageView = (ImageView) cvh.getView(R.id.imageview2);
                textView.setText(mobileHomework.getStuName());

                ILoader.displayS(header, NetUtil.addPhotoPrefix(mobileHomework.getStuAver()));

                // INVISIBLE rather than GONE keeps the row layout the same whether or not the
                // student signed.
                signImageView.setVisibility(mobileHomework.hasSign() ? View.VISIBLE : View.INVISIBLE);
            }
        };


        return commonAdapter;
    }


    @Override
    public RequestConfig getRequestConfig() {
        RequestConfig rc = new RequestConfig();

        LogUtils.i("currentPage/searchKey" + currentPage + "  ");

        String classId = "";
        String homeworkId = "";

        // Both ids are read only when KEY_CLASSID is present; otherwise both are sent as empty
        // strings.
        if(getArguments()!=null&&getArguments().containsKey("KEY_CLASSID")){
            classId = getArguments().getString("KEY_CLASSID");
            homeworkId = getArguments().getString(HomeWorkDetailFra.HOME_WORK_ID);
        }


        rc.setRequestParem(NetDataParam.getHomeWorkSignUnSignlList(
                classId,AccountPresenter.getInstance().
                        getMobileUser().getSchoolId(),homeworkId));
        // The response is a plain list in JsonVo with no PageVo wrapper, so the whole roster comes
        // in one response.
        rc.setTypeToken(new TypeToken<JsonVo<List<MobileHomework>>>() {});
        return rc;
    }

    @Override protected void decoratePullView (PullToRefreshLayout frc_refresh)
    {
        super.decoratePullView (frc_refresh);
        // With both pulls disabled, the user has no gesture to load more or to refresh this list.
        frc_refresh.disablePullUp ();
        frc_refresh.disablePullDown ();
    }

    @Override protected void decorateListView (ListView list_view)
    {
        super.decorateListView (list_view);
        list_view.setDividerHeight (1);
    }

    @Override public void getExtraHeaderView (LinearLayout root)
    {
        // Inflating with a non-null root attaches the layout to root and returns root, so both
        // lookups below search inside root.
        View header = LayoutInflater.from (getContext ()).inflate (R.layout.homework_detail_header, root);
        TextView classSubTv =(TextView) header.findViewById (R.id.text1);
        secTv = (TextView) header.findViewById (R.id.text2);
        // An opaque white ARGB value, drawn on the coloured shape set below.
        classSubTv.setTextColor (0xFFFFFFFF);

        if(getArguments() != null){
            classSubTv.setText (getArguments ().getString (HomeWorkDetailFra.LV_TITLE_LEFT));
        classSubTv.setBackgroundDrawable (
                ShapeUtil.getShape (getActivity(), getArguments().getInt(HomeWorkDetailFra.SUB_COLOR)));}
    }

    @Override protected void onFirstGetData ()
    {
        super.onFirstGetData ();

        // Signed rows are counted across the whole loaded list; for example, 30 students with 12
        // signed fill the format with 12 and 30.
        int count = 0;
        for (MobileHomework mh : dataContainer)
        {
            if(mh.hasSign ())
            {
                count++;
            }
        }

        secTv.setText (String.format (getString (R.string.sign_someones_sum_someones), count, dataContainer.size ()));
        // The callback receives the total row count, 30 in that example, not the signed count.
        if(onGetData != null)
            onGetData.callBack (dataContainer.size ());
    }

    public void setOnGetData (ICallBack <Integer> onGetData)
    {
        this.onGetData = onGetData;
    }
}
