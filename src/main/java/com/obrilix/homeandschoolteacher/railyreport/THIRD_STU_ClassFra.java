/*
 * Shows one student's appraisal records for a class and date as cards, each with a score badge
 * and, where allowed, a revoke button. getRequestConfig reads the student, class and date from the
 * hosting StudentCardDetailsActivity, and reads a "TYPE" argument that defaults to 1. It asks for
 * the result to be parsed as a list of MobileAppraise. dealData passes the list to the base class
 * and, from the second delivery on, reports the sum of the records' integrals through
 * latestNumbers. A click on a revoke button goes to RailyReportHelper and sets the
 * isRevokeCarryOut flag.
 */
package com.obrilix.homeandschoolteacher.railyreport;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.obrilix.homeandschoolteacher.ICallBack;
import com.cloud.common.util.ILoader;
import com.obrilix.homeandschoolteacher.R;
import com.obrilix.homeandschoolteacher.bean.MobileAppraise;
import com.obrilix.homeandschoolteacher.util.NetDataParam;
import com.obrilix.homeandschoolteacher.util.NetUtil;
import com.obrilix.homeandschoolteacher.topical.PageLoadingFragment;
import com.google.gson.reflect.TypeToken;
import com.jauker.widget.BadgeView;
import com.ixlalin.batter.net.RequestConfig;
import com.ixlalin.batter.view.CommonAdapter;
import com.ixlalin.batter.view.ViewHolder;
import com.ixlalin.batter.volley.JsonVo;

import java.util.List;

public class THIRD_STU_ClassFra extends PageLoadingFragment<MobileAppraise> implements
        View.OnClickListener {

    /**
     * Becomes true on the first revoke click and is never reset in this class; isRevokeCarryOut()
     * exposes it to the host.
     */
    private boolean isRevokeCarryOut = false;
    /**
     * Receives the point total from dealData; it must be set through setLatestNumbers before a
     * second delivery of data, because dealData calls it directly.
     */
    private ICallBack<Integer> latestNumbers;

    public void setLatestNumbers(ICallBack<Integer> latestNumbers) {
        this.latestNumbers = latestNumbers;
    }

    @Override
    public CommonAdapter getCommonAdapter(List dataContainer) {
        // Pull-up loading is turned off whenever an adapter is built, so this list has no
        // load-more step.
        frc_refresh.disablePullUp();
        return new CommonAdapter<MobileAppraise>(getContext(), dataContainer,
                R.layout.student_card_detail_item, true) {
            @Override
            public void convert(ViewHolder cvh, MobileAppraise o, int position) {
                ImageView imageView = cvh.getView(R.id.iru_headiv);
                BadgeView scoreTv = cvh.getView(R.id.badgeview);
                TextView cardNameTv = cvh.getView(R.id.card_name_text);
                TextView teaNameTv = cvh.getView(R.id.teacher_name_text);
                Button revokeBtn = cvh.getView(R.id.btn1);
                teaNameTv.setText(o.getTeaName());
                ILoader.displayS(imageView, NetUtil.addPrefix(o.getHonorPhoto()));
                scoreTv.setText(String.valueOf(o.getAppraiseIntegral()));
                cardNameTv.setText(o.getRefAppraiseTypeName());
                RailyReportHelper.initBadgeView(o.getAppraiseIntegral(), scoreTv);

                // The record is stored as the button's tag so onClick can tell which appraisal the
                // button belongs to; INVISIBLE keeps the button's space in the row so rows with
                // and without it line up.
                if (o.canRevoke()) {
                    revokeBtn.setVisibility(View.VISIBLE);
                    revokeBtn.setTag(o);
                    revokeBtn.setOnClickListener(THIRD_STU_ClassFra.this);
                } else {
                    revokeBtn.setVisibility(View.INVISIBLE);
                }
            }
        };
    }

    public boolean isRevokeCarryOut() {
        return isRevokeCarryOut;
    }

    @Override
    public void onClick(View v) {
        // Passes false as the group flag and an empty callback, so this fragment does nothing of
        // its own after the helper finishes.
        RailyReportHelper.onClick(v, frc_refresh, this, false, new ICallBack<Integer>() {
            @Override
            public void callBack(Integer doById) {

            }
        });
        // Set after the helper call returns, whatever the helper did with the click.
        isRevokeCarryOut = true;
    }

    @Override
    protected void decorateListView(ListView list_view) {
        super.decorateListView(list_view);
        list_view.setDividerHeight(1);
    }

    @Override
    public boolean usePageVo() {
        return false;
    }

    @Override
    public RequestConfig getRequestConfig() {
        RequestConfig rc = new RequestConfig();
        String classId = ((StudentCardDetailsActivity) getActivity()).getCurClassId();
        String curDate = ((StudentCardDetailsActivity) getActivity()).getCurDate();
        String stuId = ((StudentCardDetailsActivity) getActivity()).getStuId();
        rc.setRequestParem(NetDataParam.getDailyThirdStu(stuId, classId, curDate, getArguments().getInt("TYPE", 1)));
        rc.setTypeToken(new TypeToken<JsonVo<List<MobileAppraise>>>() {
        });
        return rc;
    }

    @Override
    protected void initData() {
        super.initData();
    }

    @Override
    public void onResume() {
        super.onResume();
        commonAdapter.notifyDataSetChanged();
    }

    /**
     * Counts dealData calls, so the first load can be told apart from later reloads.
     */
    private int count = 0;

    @Override
    protected void dealData(List<MobileAppraise> s) {
        super.dealData(s);
        // Post-increment means the first call sees 0 and reports nothing; later calls report, e.g.
        // integrals 2, -1 and 3 give a total of 4, and an empty or null list gives 0.
        if (count++ > 0) {
            if (s == null || s.size() == 0) {
                latestNumbers.callBack(0);
            } else {
                int num = 0;
                for (MobileAppraise ma : s) {
                    num += ma.getAppraiseIntegral();
                }
                latestNumbers.callBack(num);
            }
        }
    }
}
