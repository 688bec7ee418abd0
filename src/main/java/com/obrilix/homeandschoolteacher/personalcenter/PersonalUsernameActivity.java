package com.obrilix.homeandschoolteacher.personalcenter;

import android.view.Menu;
import android.view.MenuItem;
import android.widget.EditText;

import com.obrilix.homeandschoolteacher.HTA;
import com.obrilix.homeandschoolteacher.R;
import com.obrilix.homeandschoolteacher.bean.MobileUser;
import com.obrilix.homeandschoolteacher.util.NetDataParam;
import com.obrilix.homeandschoolteacher.activity.BaseActivity;
import com.obrilix.teapar.presenter.AccountPresenter;
import com.google.gson.reflect.TypeToken;
import com.ixlalin.batter.ioc.annotation.ViewInject;
import com.ixlalin.batter.net.NetInterface;
import com.ixlalin.batter.volley.JsonVo;
import com.ixlalin.batter.volley.Response;

/**
 * Edits the user's nickname: the text box starts with the "userNikeName" extra, and the menu
 * action sends it to the server as a partial MobileUser. A non-null reply replaces the cached user
 * and pushes its id, nickname and avatar to the IM profile. The screen then finishes with
 * RESULT_OK.
 */
public class PersonalUsernameActivity extends BaseActivity {

    /**
     * 返回视图id
     */
    protected int getLayoutId() {

        return R.layout.activity_personal_username;
    }

    @Override
    protected String getToolBarTitle() {

        return getResources().getString(R.string.personalUsername);
    }
    /**
     * Copied from the launching intent only to fill the text box; the saved value is read from the
     * text box instead.
     */
    String userNikeName;
    @ViewInject(R.id.user_nikename)
    private EditText user_nikename;
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflates the same menu as the phone screen; its studentadd item acts as save.
        getMenuInflater().inflate(R.menu.menu_main4, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.studentadd) {
            NetInterface netInterface = HTA.getInstance().getNetInterface();
            MobileUser user = new MobileUser();
            // Appending "" turns the Editable into a String, so an empty box sends an empty
            // nickname.
            user.setUserNickName(user_nikename.getText() + "");
            netInterface.askResult(
                    PersonalUsernameActivity.this,
                    NetDataParam.saveUsers(user),
                    new TypeToken<JsonVo<MobileUser>>() {
                    },
                    new Response.Listener<MobileUser>() {

                        @Override
                        public void onResponse(MobileUser mobileUser) {
                            // On a null reply the screen stays open with no result set.
                            if (mobileUser != null) {
                                AccountPresenter.getInstance().setMobileUser(mobileUser);
                                HTA.getInstance().getImBinder().updateIMUserInfo(mobileUser.getUserId(), mobileUser.getUserNickName(), mobileUser.getUserAvatar());
                                // Returns the launching intent unchanged as the result data.
                                PersonalUsernameActivity.this.setResult(RESULT_OK, getIntent());
                                finish();
                            }
                        }
                    });

            return true;
        } else {

            return super.onOptionsItemSelected(item);
        }
    }
    @Override
    protected void initLocalData() {
        // A missing extra leaves the text box empty.
        userNikeName = getIntent().getStringExtra("userNikeName");
        user_nikename.setText(userNikeName);
    }
}
