/*
 * Lets the user change their password. Three text fields are read when update is invoked. They are
 * checked locally for emptiness and for the new and confirmation entries matching, and only then
 * sent to the server through the app-wide NetInterface. On a successful reply, a toast is shown,
 * the stored password is removed from the "user_info" preferences and the screen hands over to
 * LoginActivity.
 */
package com.obrilix.homeandschoolteacher.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.obrilix.homeandschoolteacher.HTA;
import com.obrilix.homeandschoolteacher.R;
import com.obrilix.homeandschoolteacher.util.NetDataParam;
import com.obrilix.homeandschoolteacher.activity.BaseActivity;
import com.google.gson.reflect.TypeToken;
import com.ixlalin.batter.ioc.annotation.ViewInject;
import com.ixlalin.batter.net.NetInterface;
import com.ixlalin.batter.volley.JsonVo;
import com.ixlalin.batter.volley.Response;

public class UpdatePasswordActivity extends BaseActivity {

	/**
	 * Filled from the inputs on each update call; updatePassword reads oldPassword and newPassword
	 * from these fields rather than from the views, so it only sends correct values after update
	 * has set them.
	 */
	private String oldPassword;
	private String newPassword;
	private String surePassword;
	@ViewInject(R.id.inputOldPassword)
	private EditText inputOldPassword;
	@ViewInject(R.id.inputNewPassword)
	private EditText inputNewPassword;
	@ViewInject(R.id.inputSurePassword)
	private EditText inputSurePassword;

	private String str_updateSuccess;

	@Override
	protected String getToolBarTitle() {
		return getString(R.string.modify_pwd);
	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_update_password;
	}

	@Override
	protected void initView() {
		inputOldPassword = (EditText) findViewById(R.id.inputOldPassword);
		inputNewPassword = (EditText) findViewById(R.id.inputNewPassword);
		inputSurePassword = (EditText) findViewById(R.id.inputSurePassword);

		str_updateSuccess = getString(R.string.updatePassword_success);
	}

	public void update(View view) {
		// Trimming means input made only of spaces counts as empty and is rejected below, and
		// surrounding spaces are never sent to the server.
		oldPassword = inputOldPassword.getText().toString().trim();
		newPassword = inputNewPassword.getText().toString().trim();
		surePassword = inputSurePassword.getText().toString().trim();

		// The empty check runs first, so a blank confirmation field reports the empty-field
		// message rather than the mismatch message.
		if (oldPassword == null || "".equals(oldPassword)
				|| newPassword == null || "".equals(newPassword)
				|| surePassword == null || "".equals(surePassword)) {
			Toast.makeText(UpdatePasswordActivity.this,
					getString(R.string.password_not_be_null),
					Toast.LENGTH_SHORT).show();
		} else if (!newPassword.equals(surePassword)) {
			Toast.makeText(UpdatePasswordActivity.this,
					getString(R.string.diffrent_password), Toast.LENGTH_SHORT)
					.show();
		} else {
			updatePassword();
		}
	}

	/**
	 * 修改密码
	 */
	private void updatePassword() {
		// Skips the request when the activity is already closing, so no network call is started
		// for a screen that is going away.
		if (isFinishing()) {
			return;
		}
		HTA ta = (HTA) HTA.getInstance();
		NetInterface da = ta.getNetInterface();
		da.askResult(this,
				NetDataParam.updateUserPassword(oldPassword, newPassword),
				new TypeToken<JsonVo<String>>() {
				}, new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						showToast(str_updateSuccess);
						SharedPreferences sp = getSharedPreferences(
								"user_info", Activity.MODE_PRIVATE);
						// commit writes synchronously, so the saved password is gone before the
						// login screen starts; only the "password" key is removed and other
						// "user_info" entries stay.
						sp.edit().remove("password").commit();
						Intent it = new Intent(UpdatePasswordActivity.this,
								LoginActivity.class);
						it.putExtra("BK_FROM_UPA", true);
						finish();
						startActivity(it);
					}
				});
	}
}
