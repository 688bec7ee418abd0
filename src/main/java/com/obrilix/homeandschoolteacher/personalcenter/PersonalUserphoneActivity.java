/*
 * Edits the user's phone number: the text box starts with the "userPhone" extra, and the menu
 * action sends it to the server as a partial MobileUser. A non-null reply replaces the cached user
 * and finishes with RESULT_OK. The caller then reads the new number back from AccountPresenter.
 */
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

public class PersonalUserphoneActivity extends BaseActivity {
    /**
     * The only input; its text at save time is the number sent.
     */
    @ViewInject(R.id.user_phone)
    private EditText user_phone;

    /**
     * 返回视图id
     */
    protected int getLayoutId() {

        return R.layout.activity_personal_userphone;
    }

    @Override
    protected String getToolBarTitle() {

        return getResources().getString(R.string.personalPhone);
    }

    @Override
    protected void initLocalData() {
        // A missing extra leaves the text box empty.
        userPhone = getIntent().getStringExtra("userPhone");
        user_phone.setText(userPhone);
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main4, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.studentadd) {
            NetInterface netInterface = HTA.getInstance().getNetInterface();
            MobileUser user = new MobileUser();
            // Appending "" turns the Editable into a String, so an empty box sends an empty
            // number.
            user.setUserMobile(user_phone.getText() + "");
            netInterface.askResult(
                    PersonalUserphoneActivity.this,
                    NetDataParam.saveUsers(user),
                    new TypeToken<JsonVo<MobileUser>>() {
                    },
                    new Response.Listener<MobileUser>() {

                        @Override
                        public void onResponse(MobileUser mobileUser) {
                            // Unlike the nickname screen, no IM profile update is sent. On a null
                            // reply the screen stays open with no result.
                            if (mobileUser != null) {
                                AccountPresenter.getInstance().setMobileUser(mobileUser);
                                PersonalUserphoneActivity.this.setResult(RESULT_OK, getIntent());
                                finish();
                            }
                        }
                    });

            return true;
        } else {

            return super.onOptionsItemSelected(item);
        }
    }
    /**
     * Copied from the launching intent only to fill the text box.
     */
    String userPhone;

}
