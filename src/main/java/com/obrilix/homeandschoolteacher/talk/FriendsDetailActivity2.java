/*
 * Shows one user's profile. It reads an id from the launching intent's "activity_arg" extra, keeps
 * only the part before the first '@', and asks the shared network interface for that user, parsed
 * as a JsonVo of MobileUser. When the reply arrives and the screen is still open, it fills the
 * name with a gender icon, the user type, the phone number and the avatar. If no avatar path is
 * given, it shows a default picture instead. The layout comes from getChildView, and the toolbar
 * title is left empty.
 */
package com.obrilix.homeandschoolteacher.talk;

import android.text.TextUtils;
import android.widget.TextView;

import com.obrilix.homeandschoolteacher.HTA;
import com.obrilix.homeandschoolteacher.R;
import com.obrilix.homeandschoolteacher.activity.UseChidViewActivity;
import com.obrilix.homeandschoolteacher.bean.MobileUser;
import com.obrilix.homeandschoolteacher.pattern.LoadPicCallBackFactory;
import com.cloud.common.util.ILoader;
import com.obrilix.homeandschoolteacher.util.NetDataParam;
import com.obrilix.homeandschoolteacher.util.NetUtil;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.util.LogUtils;
import com.ixlalin.batter.ioc.annotation.ViewInject;
import com.ixlalin.batter.net.NetInterface;
import com.ixlalin.batter.net.RequestConfig;
import com.ixlalin.batter.view.RoundedImageViewAsy;
import com.ixlalin.batter.volley.JsonVo;
import com.ixlalin.batter.volley.Response;

public class FriendsDetailActivity2 extends UseChidViewActivity {

    @ViewInject(R.id.name)
    private TextView name;
    @ViewInject(R.id.parents)
    private TextView parents;
    @ViewInject(R.id.phone)
    private TextView phone;

    @ViewInject(R.id.tfdc_headview)
    private RoundedImageViewAsy tfdc_headview;

    @Override
    protected String getToolBarTitle() {
        return "";
    }

    @Override
    protected void initView() {
        super.initView();
        // This extra is the only input to the screen, and it is handed straight to the lookup.
        String JID = getIntent().getStringExtra("activity_arg");
        getUserById(JID);
    }

    @Override
    public int getChildView() {
        return R.layout.talk_friends_detail_activity;
    }

    private void getUserById(final String userId) {
        // If the activity is already closing, no request is sent.
        if (isFinishing()) {
            return;
        }
        NetInterface netInterface = HTA.getInstance().getNetInterface();
        RequestConfig rc = new RequestConfig();
        // The anonymous subclass keeps the full generic type at runtime, so Gson can parse the
        // nested JsonVo<MobileUser> reply.
        rc.setTypeToken(new TypeToken<JsonVo<MobileUser>>() {
        });
        String jid = null;
        // Only the part before the first '@' is used, so "12345@host" becomes "12345". An id with
        // no '@' is used whole.
        if (userId.contains("@")) {
            jid = userId.substring(0, userId.indexOf('@'));
        } else {
            jid = userId;
        }
        LogUtils.i(jid);
        // Both trailing arguments are empty strings here. FriendsDetailAtivity passes the school
        // id from HTA as the third argument instead.
        rc.setRequestParem(NetDataParam.getUserById(jid, "", ""));
        rc.setShowProgressBar(true);
        rc.setErrorMsg(getString(R.string.login_fail_get_user_info));
        netInterface.askResult(rc, new Response.Listener<MobileUser>() {
            @Override
            public void onResponse(MobileUser response) {
                // The reply can come back after the user has left. Checking again stops the
                // callback from updating views of a closing activity.
                if (isFinishing()) {
                    return;
                }
                if (response != null) {
                    name.setText(response.getUserNickName());
                    // A zero means no drawable, so the gender icon appears only to the right of
                    // the name.
                    name.setCompoundDrawablesWithIntrinsicBounds(0, 0, response.getGenderSmallIcon(), 0);
                    parents.setText(response.getUserTypeDesc(getResources()));
                    phone.setText(response.getUserMobile());

                    // Only a non-empty avatar path gets the photo prefix and is loaded with the
                    // "student_def" callback. An empty or null path shows the default mipmap.
                    if (!TextUtils.isEmpty(response.getUserAvatar())) {
                        ILoader.displayS(tfdc_headview, NetUtil.addPhotoPrefix(response.getUserAvatar()), LoadPicCallBackFactory.getCallBack("student_def"));
                    } else {
                        tfdc_headview.setImageResource(R.mipmap.boy_square);
                    }

                }
            }
        });
    }
}
