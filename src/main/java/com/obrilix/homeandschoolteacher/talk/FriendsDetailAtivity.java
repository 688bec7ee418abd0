/*
 * Shows a contact's details in a pull-to-zoom scroll view, with a button that opens a chat with
 * them. initView must call loadViewForCode first, because every view lookup after it searches the
 * header and content layouts that method inflates. The contact id comes from the "CACHE_KEY_JID"
 * extra, and an empty id closes the screen. Otherwise the header is sized to 16:9 of the screen
 * width, the send button is wired up and the user is fetched. The reply goes to showUserInfo,
 * which fills birthday, name, phone, avatar and sex.
 */
package com.obrilix.homeandschoolteacher.talk;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.obrilix.homeandschoolteacher.HTA;
import com.obrilix.homeandschoolteacher.R;
import com.obrilix.homeandschoolteacher.activity.BaseActivity;
import com.obrilix.homeandschoolteacher.bean.MobileUser;
import com.cloud.common.util.ILoader;
import com.obrilix.homeandschoolteacher.util.NetDataParam;
import com.obrilix.homeandschoolteacher.util.NetUtil;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.util.LogUtils;
import com.ixlalin.batter.net.NetInterface;
import com.ixlalin.batter.net.RequestConfig;
import com.ixlalin.batter.view.RoundedImageViewAsy;
import com.ixlalin.batter.view.pullzoomview.PullToZoomScrollViewEx;
import com.ixlalin.batter.volley.JsonVo;
import com.ixlalin.batter.volley.Response;

public class FriendsDetailAtivity extends BaseActivity {

    private PullToZoomScrollViewEx scrollView;
    /**
     * This field and contentView are set only by loadViewForCode, and initView reads them right
     * after.
     */
    private View headView;
    private View contentView;
    private TextView tcv_birthday;
    private TextView tcv_name;
    private TextView tcv_telphone;
    private Button tcv_btn_send_msg;
    private RadioGroup tcv_radioGroup;
    private RoundedImageViewAsy iv_user_head;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_pull_to_zoom_scroll_view;
    }

    @Override
    protected String getToolBarTitle() {
        return getString(R.string.details);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    protected void initView() {
        loadViewForCode();
        // The lookups search the inflated contentView and headView directly, not the activity's
        // own layout.
        tcv_birthday = (TextView) contentView.findViewById(R.id.tcv_birthday);
        tcv_name = (TextView) contentView.findViewById(R.id.tcv_name);
        tcv_telphone = (TextView) contentView.findViewById(R.id.tcv_telphone);
        tcv_btn_send_msg = (Button) contentView.findViewById(R.id.tcv_btn_send_msg);
        tcv_radioGroup = (RadioGroup) contentView.findViewById(R.id.sl_radioGroup);
        iv_user_head = (RoundedImageViewAsy) headView.findViewById(R.id.iv_user_head);
        // This default avatar stays in place until a reply with an avatar arrives.
        iv_user_head.setImageResource(R.mipmap.boy_square);

        // This refers to the same view that loadViewForCode held only in a local variable.
        scrollView = (PullToZoomScrollViewEx) findViewById(R.id.scroll_view);

        String viewJID = getIntent().getStringExtra("CACHE_KEY_JID");
        LogUtils.i("viewJID:" + viewJID);

        // A null or empty id ends the screen with no request and no click listener.
        if (TextUtils.isEmpty(viewJID)) {
            finish();
        } else {
        /*更新RoundedImageViewAsy 高度*/
            DisplayMetrics displayMetrics = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
            int mScreenWidth = displayMetrics.widthPixels;
            // Height is width × 9 / 16, cut to an int. For a width of 1080, 1080 / 16 = 67.5,
            // times 9 is 607.5, which becomes 607.
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(mScreenWidth, (int) (9.0f * (mScreenWidth / 16.0f)));
            scrollView.setHeaderLayoutParams(layoutParams);

            initLis();
            getUserById(viewJID);
        }
    }

    private void showUserInfo(MobileUser mobileUser) {
        // A null reply leaves every view as initView set it.
        if (mobileUser != null) {
            tcv_birthday.setText(mobileUser.getUserBirthday());
            tcv_name.setText(mobileUser.getUserNickName());
            tcv_telphone.setText(mobileUser.getUserMobile());
            // Unlike FriendsDetailActivity2, the avatar path goes through addPrefix with no empty
            // check and no fallback picture.
            ILoader.displayS(iv_user_head, NetUtil.addPrefix(mobileUser.getUserAvatar()));
            // getUserSex returns a boxed value, so the null check avoids an unboxing error. Zero
            // checks male and any other value checks female. Null leaves the group unchanged.
            if (mobileUser.getUserSex() != null) {
                if (mobileUser.getUserSex() == 0) {
                    tcv_radioGroup.check(R.id.radioButton_male);
                } else {
                    tcv_radioGroup.check(R.id.radioButton_female);
                }
            }
        }
    }

    private void initLis() {
        tcv_btn_send_msg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(FriendsDetailAtivity.this, ChatActivity.class);
                // This copies every extra of the incoming intent, including "CACHE_KEY_JID", so
                // the chat screen gets the same contact.
                intent.putExtras(getIntent());
                LogUtils.i("getIntent TC.CACHE_KEY_JID:" + getIntent().getStringExtra("CACHE_KEY_JID"));
                startActivity(intent);
                // Finishing here means that returning from the chat does not come back to this
                // detail screen.
                finish();
            }
        });
    }

    /**
     * 根据id来获取用户的信息
     *
     * @param userId 用户的id
     */
    private void getUserById(String userId) {
        if (isFinishing()) {
            return;
        }
        NetInterface netInterface = HTA.getInstance().getNetInterface();
        RequestConfig rc = new RequestConfig();
        rc.setTypeToken(new TypeToken<JsonVo<MobileUser>>() {
        });
        String jid = null;
        if (userId.contains("@")) {
            jid = userId.substring(0, userId.indexOf('@'));
        } else {
            jid = userId;
        }
        LogUtils.i(jid);
        // The third argument is the current school id from HTA. The second is left empty.
        rc.setRequestParem(NetDataParam.getUserById(jid, "", HTA.getInstance().getSchoolId()));
        rc.setShowProgressBar(true);
        rc.setErrorMsg(getString(R.string.login_fail_get_user_info));
        netInterface.askResult(rc, new Response.Listener<MobileUser>() {
            @Override
            public void onResponse(MobileUser response) {
                // The callback does not check isFinishing. It relies on showUserInfo only for null
                // replies.
                showUserInfo(response);
            }
        });
    }

    private void loadViewForCode() {
        // This local variable hides the scrollView field, which initView assigns afterwards from
        // the same id.
        PullToZoomScrollViewEx scrollView = (PullToZoomScrollViewEx) findViewById(R.id.scroll_view);

        // The layouts are inflated without a parent and are attached only through the three
        // scroll-view setters below.
        headView = LayoutInflater.from(this).inflate(R.layout.profile_head_view, null, false);
        View zoomView = LayoutInflater.from(this).inflate(R.layout.profile_zoom_view, null, false);
        contentView = LayoutInflater.from(this).inflate(R.layout.talk_friends_detail_content_view, null, false);

        scrollView.setHeaderView(headView);
        scrollView.setZoomView(zoomView);
        scrollView.setScrollContentView(contentView);
    }
}
