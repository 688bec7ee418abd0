/*
 * Loads appraisal records for a class and date and shows them as a flat list, where each top-level
 * record is followed by its sub-records. getRequestConfig picks the request from the
 * "EK_StudentDetailCardViewI_TYPE" argument and stores that type for later use. dealData replaces
 * the base handling: it clears or appends rows, reports the header point total, and flattens the
 * response into dataContainer. titleMa keeps the top-level records, so convert can draw them as
 * headers and draw all other rows as indented children. Revoke clicks on child rows go to
 * RailyReportHelper, together with the group flag from the arguments and onRevokeSucOne.
 */
package com.obrilix.homeandschoolteacher.railyreport;

import android.graphics.Color;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.obrilix.homeandschoolteacher.ICallBack;
import com.obrilix.homeandschoolteacher.util.ActivityUtils;
import com.cloud.common.util.ILoader;
import com.obrilix.homeandschoolteacher.Constant;
import com.obrilix.homeandschoolteacher.R;
import com.obrilix.homeandschoolteacher.bean.MobileAppraise;
import com.obrilix.homeandschoolteacher.util.NetDataParam;
import com.obrilix.homeandschoolteacher.util.NetUtil;
import com.obrilix.homeandschoolteacher.topical.PageLoadingFragment;
import com.google.gson.reflect.TypeToken;
import com.jauker.widget.BadgeView;
import com.lidroid.xutils.util.LogUtils;
import com.ixlalin.batter.net.RequestConfig;
import com.ixlalin.batter.view.CommonAdapter;
import com.ixlalin.batter.view.ViewHolder;
import com.ixlalin.batter.volley.JsonVo;

import java.util.ArrayList;
import java.util.List;

public class ThirdCommonFra extends PageLoadingFragment<StudentDetailCardViewI> implements
        View.OnClickListener {

    /**
     * Set true on the first revoke click and never reset here; read by the host through
     * isRevokeCarryOut().
     */
    private boolean isRevokeCarryOut;
    /**
     * 10dp converted to pixels; child rows use it as the left indent so they sit under their
     * header.
     */
    private int titlePaddingLeft;
    private ICallBack<Integer> onRevokeSucOne;
    private ICallBack<Integer> latestNumbers;

    public void setOnRevokeSucOne(ICallBack<Integer> onRevokeSucOne) {
        this.onRevokeSucOne = onRevokeSucOne;
    }

    public void setLatestNumbers(ICallBack<Integer> latestNumbers) {
        this.latestNumbers = latestNumbers;
    }

    @Override
    public CommonAdapter getCommonAdapter(List<StudentDetailCardViewI> dataContainer) {
        // Computed when the adapter is built, so the value is ready before any row is bound.
        titlePaddingLeft = ActivityUtils.dp2px(10, getResources());
        frc_refresh.disablePullUp();
        return new CommonAdapter<StudentDetailCardViewI>(getContext(), dataContainer,
                R.layout.daily_itemclick_common_fra) {
            @Override
            public void convert(ViewHolder cvh, StudentDetailCardViewI o) {

                super.convert(cvh, o);
                ImageView iru_headiv = cvh.getView(R.id.iru_headiv);
                TextView content = cvh.getView(R.id.text1);
                TextView pTv = cvh.getView(R.id.text2);
                BadgeView badgeView = cvh.getView(R.id.badgeview);
                Button revokeBtn = cvh.getView(R.id.btn1);
                // Rows are recycled, so every bind first hides the button, badge and avatar; each
                // branch below then shows only what its kind of row needs.
                revokeBtn.setVisibility(View.GONE);
                badgeView.setVisibility(View.GONE);
                iru_headiv.setVisibility(View.INVISIBLE);
                revokeBtn.setTag(o);
                // List.contains uses equals, so a row counts as a header only if it is one of the
                // top-level records from the last non-empty response.
                if (titleMa.contains(o)) {
                    iru_headiv.setVisibility(View.VISIBLE);
                    content.setTextColor(Color.BLACK);
                    content.setPadding(0, 0, 0, 0);
                    content.setText(o.getInfo(true, type));
                    pTv.setVisibility(View.INVISIBLE);
                    badgeView.setVisibility(View.VISIBLE);
                    RailyReportHelper.initBadgeView(o.getPoint(true, type), badgeView);
                    ILoader.displayS(iru_headiv, NetUtil.addPrefix(o.getHeadUrl(type)));
                    // Clears any listener left from an earlier child binding of this recycled
                    // view; the button stays GONE on header rows.
                    revokeBtn.setOnClickListener(null);
                } else {
                    content.setPadding(titlePaddingLeft, 0, 0, 0);
                    content.setTextColor(Color.GRAY);
                    content.setText(o.getInfo(false, type));
                    pTv.setVisibility(View.VISIBLE);
                    // The sign picks the colour: -2 uses negBgColor, while 0 and positive values
                    // use posBgColor.
                    int point = o.getPoint(false, type);
                    pTv.setTextColor(point >= 0 ? Constant.posBgColor : Constant.negBgColor);
                    pTv.setText(String.valueOf(point));
                    // The listener is attached to every child row, but the button is only visible
                    // when the record can be revoked.
                    revokeBtn.setVisibility(o.canRevoke() ? View.VISIBLE : View.GONE);
                    revokeBtn.setOnClickListener(ThirdCommonFra.this);
                }
            }
        };
    }

    /**
     * Stays 0 until getRequestConfig reads it; convert and dealData both pass it to getInfo and
     * getPoint.
     */
    private int type;

    @Override
    public RequestConfig getRequestConfig() {
        type = getArguments().getInt("EK_StudentDetailCardViewI_TYPE");
        LogUtils.i("type:"+type);
        RequestConfig rc = new RequestConfig();
        String classId = getArguments().getString("INIT_CLASSID");
        String date = getArguments().getString("INIT_DATE");
        String attributeType = getArguments().getString("EK_attributeType");
        // Type 1 asks for a group's answer list; types 2 and 3 use the same by-item request with
        // "1" or "2" as the last argument. Any other type leaves the request parameters unset.
        if (type == 1) {
            String groupId = getArguments().getString("EK_GROUPID");
            rc.setRequestParem(NetDataParam.getGroupAppraiseAnswerList(groupId, classId, date,
                    attributeType));
        } else if (type == 3) {
            rc.setRequestParem(NetDataParam.getAppraiseByItem(getArguments().getString("EK_CARD_NAME"),
                    classId, date, attributeType, "2"));
        } else if (type == 2) {
            rc.setRequestParem(NetDataParam.getAppraiseByItem(getArguments().getString("EK_CARD_NAME"),
                    classId, date, attributeType, "1"));
        }
        // The result is parsed as MobileAppraise even though the fragment works with
        // StudentDetailCardViewI; dealData relies on this when it casts each element back.
        rc.setTypeToken(new TypeToken<JsonVo<List<MobileAppraise>>>() {
        });
        return rc;
    }

    /**
     * Counts deliveries so the first load is not reported through latestNumbers.
     */
    private int count = 0;
    /**
     * Top-level records from the last non-empty response; an empty response leaves the earlier
     * value in place.
     */
    List<StudentDetailCardViewI> titleMa;

    @Override
    protected void dealData(List<StudentDetailCardViewI> s) {
        // Reports a successful end of the request before the rows are rebuilt.
        requestEnd(true);
        if (dataContainer != null) {
            // A base-class state of 0 or 1 replaces the rows; any higher state appends to them.
            if (state <= 1) {
                dataContainer.clear();
            }
            // Only header points, from getPoint(true, type), are summed; sub-records do not count
            // toward the total.
            if (count++ > 0 && latestNumbers != null) {
                if (s == null || s.size() == 0) {
                    latestNumbers.callBack(0);
                } else {
                    int num = 0;
                    for (StudentDetailCardViewI i : s) {
                        num += i.getPoint(true, type);
                    }
                    latestNumbers.callBack(num);
                }
            }
            if (s != null && s.size() != 0) {
                // Flattens each header followed by its non-null sub-records: headers A with
                // children a1 and a2, and B with none, become A, a1, a2, B.
                List<StudentDetailCardViewI> allMa = new ArrayList<>();
                titleMa = s;
                for (StudentDetailCardViewI vi : s) {
                    // The cast requires every element of the response to be a MobileAppraise.
                    MobileAppraise ma = (MobileAppraise) vi;
                    allMa.add(ma);
                    if (ma.getRefAppraiseList() != null) {
                        for (MobileAppraise ma1 : ma.getRefAppraiseList()) {
                            if (ma1 == null) {
                                continue;
                            }
                            allMa.add(ma1);
                        }
                    }
                }

                // Advanced only when rows were added.
                currentPage++;
                dataContainer.addAll(allMa);

                commonAdapter.notifyDataSetChanged();
            } else {
                commonAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public boolean usePageVo() {
        return false;
    }

    @Override
    protected void decorateListView(ListView list_view) {
        // super is not called, so the only decoration is a one-pixel divider.
        list_view.setDividerHeight(1);
    }

    public boolean isRevokeCarryOut() {
        return isRevokeCarryOut;
    }

    @Override
    public void onClick(View v) {
        // The flag is set before the helper runs; EK_ISGROUP defaults to true when the argument is
        // absent.
        isRevokeCarryOut = true;
        RailyReportHelper.onClick(v, frc_refresh, this, getArguments()
                .getBoolean("EK_ISGROUP", true), onRevokeSucOne);
    }

}
