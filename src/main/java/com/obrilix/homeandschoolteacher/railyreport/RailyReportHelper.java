/*
 * Static helpers shared by the daily report screens: one paints a point badge, and the other runs
 * the revoke flow for a tapped appraisal. The revoke flow asks for a reason in a dialog and posts
 * it through the app's shared network interface. On success it refreshes the pull-to-refresh list
 * and notifies the caller.
 */
package com.obrilix.homeandschoolteacher.railyreport;

import android.view.View;

import com.obrilix.homeandschoolteacher.ICallBack;
import com.obrilix.homeandschoolteacher.Constant;
import com.obrilix.homeandschoolteacher.HTA;
import com.obrilix.homeandschoolteacher.R;
import com.obrilix.homeandschoolteacher.bean.MobileAppraise;
import com.obrilix.homeandschoolteacher.util.NetDataParam;
import com.obrilix.homeandschoolteacher.dialog.CustomInputDialog;
import com.obrilix.homeandschoolteacher.util.SelectLis;
import com.google.gson.reflect.TypeToken;
import com.jauker.widget.BadgeView;
import com.lidroid.xutils.util.LogUtils;
import com.ixlalin.batter.base.BatterFragment;
import com.ixlalin.batter.net.NetInterface;
import com.ixlalin.batter.net.RequestConfig;
import com.ixlalin.batter.view.pullableview.PullToRefreshLayout;
import com.ixlalin.batter.volley.JsonVo;
import com.ixlalin.batter.volley.Response;

public class RailyReportHelper {


    /**
     * Positive counts get a plus sign and the positive colour. Zero and negative counts keep their
     * own sign on the negative colour, so 3 shows "+3", 0 shows "0" and -2 shows "-2".
     */
    public static void initBadgeView(int s, BadgeView badgeView) {
        if(s > 0) {
            badgeView.setText("+" + s);
            badgeView.setBackground(10, Constant.posBgColor);
        } else {
            badgeView.setBackground(10, Constant.negBgColor);
            badgeView.setText(String.valueOf(s));
        }
    }


    public static void onClick(final View v, final PullToRefreshLayout pullToRefreshLayout, final BatterFragment batterFragment, final boolean isGroup, final ICallBack<Integer> onRevokeSuc) {
        // Only views tagged with a MobileAppraise start a revoke; taps on any other view do
        // nothing.
        if(v.getTag() != null && v.getTag() instanceof MobileAppraise) {
            final MobileAppraise mobileAppraise= (MobileAppraise) v.getTag();
            if(mobileAppraise != null) {
                CustomInputDialog dialog = new CustomInputDialog();
                dialog.setTitle(batterFragment.getString(R.string.revoke_reason));
                dialog.setOnGet(new SelectLis<String>() {
                    @Override
                    public void callBack(String s) {
                        NetInterface netInterface = HTA.getInstance().getNetInterface();
                        RequestConfig<JsonVo> config = new RequestConfig<>();
                        // The request carries the appraisal id, whether it belongs to a group, and
                        // the reason typed into the dialog.
                        config.setRequestParem(NetDataParam.pointRevoke(mobileAppraise.getAppraiseId(), isGroup, s));
                        config.setTypeToken(new TypeToken<JsonVo>(){});
                        config.setErrorAction(new Runnable() {
                            @Override
                            public void run() {
                                batterFragment.toast(R.string.action_fail);
                                //失败还原
                                v.performClick();
                            }
                        });
                        netInterface.askResult(config, new Response.Listener() {
                            @Override
                            public void onResponse(Object response) {
                                LogUtils.i("response:" + response);
                                pullToRefreshLayout.refrush();
                                // The value passed is always 0, so it marks success rather than
                                // carrying a count.
                                if(onRevokeSuc != null) onRevokeSuc.callBack(0);

                            }
                        });
                    }
                });
                // If showing the dialog throws, the stack trace is printed and no revoke request
                // is made.
                try {
                    dialog.show(batterFragment.getChildFragmentManager(), THIRD_STU_ClassFra.class.getSimpleName());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }



}
