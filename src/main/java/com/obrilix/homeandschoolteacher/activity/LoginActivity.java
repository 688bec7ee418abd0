/*
 * Drives the login screen: it restores the saved username, password and school from shared
 * preferences, can submit them automatically, and signs in with two chained network requests.
 * login1 sends the credentials; a non-null UserCore passes to getUserById, which fetches the
 * MobileUser. onGetResponse then checks that user. For type 1 it saves the settings, prepares the
 * local database and chat if needed, and calls toMain; for any other type it opens a download link
 * instead. The userName and userPass fields carry what the user last submitted through to toMain,
 * which saves them. Non-release builds also show toggles that overwrite static server hosts in TC
 * and NetUtil.
 */
package com.obrilix.homeandschoolteacher.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.obrilix.homeandschoolteacher.ICallBack;
import com.cloud.common.util.ILoader;
import com.obrilix.homeandschoolteacher.HTA;
import com.obrilix.homeandschoolteacher.R;
import com.obrilix.homeandschoolteacher.bean.MobileUser;
import com.obrilix.homeandschoolteacher.mark.ScoreCalActivity;
import com.obrilix.homeandschoolteacher.util.NetDataParam;
import com.obrilix.homeandschoolteacher.util.NetUtil;
import com.obrilix.teapar.CloudConst;
import com.obrilix.homeandschoolteacher.activity.BaseActivity;
import com.obrilix.homeandschoolteacher.pattern.LoadPicCallBackFactory;
import com.obrilix.teapar.entity.UserCore;
import com.obrilix.teapar.presenter.AccountPresenter;
import com.obrilix.homeandschoolteacher.talk.TC;
import com.obrilix.homeandschoolteacher.util.ActivityUtils;
import com.obrilix.homeandschoolteacher.common.RuntimeData;
import com.obrilix.homeandschoolteacher.util.UpdateVersionRequest;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.util.LogUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.umeng.analytics.MobclickAgent;
import com.ixlalin.batter.ioc.annotation.ViewInject;
import com.ixlalin.batter.net.NetInterface;
import com.ixlalin.batter.net.RequestConfig;
import com.ixlalin.batter.view.RoundedImageViewAsy;
import com.ixlalin.batter.volley.JsonVo;
import com.ixlalin.batter.volley.Response;

import java.util.ArrayList;
import java.util.List;

public class LoginActivity extends BaseActivity{
	
	private RoundedImageViewAsy loginHeadImage;
	private TextView loginschoolname;
    private EditText loginUserName;
    private EditText loginPassword;
	/**
	 * Points at the "setting" preferences file; initText and setting both reassign it before use.
	 */
	private SharedPreferences settings;
	/**
	 * Updated by initText, Click and onNewIntent; toMain persists whatever these hold at that
	 * point.
	 */
	private String userName;
	private String userPass;
	DisplayImageOptions options;
	@ViewInject(R.id.switch_openfire_server) private TextView switch_openfire_server;
	@ViewInject(R.id.switch_server) private TextView switch_server;
	@ViewInject(R.id.al_btn_login) Button al_btn_login;
	/**
	 * Kept as a field so onDestroy can dismiss its dialog and toMain can forward its version info.
	 */
	UpdateVersionRequest um;

	@Override
	protected int getLayoutId() {
		return R.layout.activity_login;
	}

	@Override
	protected void initLocalData() {
		super.initLocalData();
	}

	@Override
	protected void initView() {

		um = new UpdateVersionRequest(HTA.getNI(), LoginActivity.this);
		um.checkVersion(LoginActivity.this,true);

		options = new DisplayImageOptions.Builder()
				.considerExifParams(true)
				.displayer(new SimpleBitmapDisplayer())
				.build();
		loginHeadImage = (RoundedImageViewAsy)findViewById(R.id.loginHeadImage);
		loginUserName = (EditText)findViewById(R.id.loginUserName);
		loginPassword = (EditText)findViewById(R.id.loginPassword);
		loginschoolname = (TextView) findViewById(R.id.schoolname);
		// Must run after the findViewById calls above, since it writes restored values into those
		// views.
		initText();
		loginschoolname.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Picking a school replaces this screen rather than stacking on it, because
				// finish() is called right after starting the list.
				Intent mainIntent = new Intent(LoginActivity.this, SchoollistActivity.class);
				LoginActivity.this.startActivity(mainIntent);
				LoginActivity.this.finish();
			}
		});

		initSwitchServer();


	}

	private void initSwitchServer(){
		// The server switches are shown only in non-release or debugRelease builds; otherwise both
		// views are hidden.
		if(!CloudConst.isRelease || CloudConst.debugRelease){
			switch_openfire_server.setText(TC.XMPPServerHost);
			switch_openfire_server.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if(switch_openfire_server.getText().toString().equals("203.0.113.10")){
						switch_openfire_server.setText("203.0.113.20");
	                    TC.XMPPServerHost="203.0.113.20";
	                    TC.XMPPServerName="203.0.113.20";
					}else{
						switch_openfire_server.setText("203.0.113.10");
	                    TC.XMPPServerHost="203.0.113.10";
	                    TC.XMPPServerName="203.0.113.10";
					}
					// The popup, if any, is read from the view's tag, and dismissing it is skipped
					// when none is stored.
					PopupWindow pop = (PopupWindow)switch_openfire_server.getTag();
					if (pop != null) {
						pop.dismiss();
					}
				}
			});



			switch_server.setText(NetUtil.MOBILE_SERVER);
			switch_server.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The list position picks the server: 0 selects CloudConst.NEIWAI and 1
					// selects CloudConst.WAI, and the label shows the chosen value.
					final List<String> servers = new ArrayList<>();
					servers.add("内外");
					servers.add("正式");
					ActivityUtils.setSpinnerAdapter(switch_server, servers, new AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
							switch (position) {
								case 0:
									NetUtil.MOBILE_SERVER = CloudConst.NEIWAI;
									break;
								case 1:
									NetUtil.MOBILE_SERVER = CloudConst.WAI;
									break;
							}
							switch_server.setText(NetUtil.MOBILE_SERVER);
							PopupWindow pop = (PopupWindow)switch_server.getTag();
							pop.dismiss();
						}
					});
				}
			});
		}else{
			switch_server.setVisibility(View.GONE);
			switch_openfire_server.setVisibility(View.GONE);
		}
	}
	@Override
	protected String getToolBarTitle() {
		return getString(R.string.login);
	}

	private String getUserName()
		{
		// Mode 0 is MODE_PRIVATE. A value under the legacy "name" key is copied to "username" and
		// the old key removed, so the move happens once.
		SharedPreferences userInfo = getSharedPreferences("user_info", 0);
		// Move a value stored under the old "name" key to "username"
		if (!TextUtils.isEmpty(userInfo.getString("name", ""))) {
			userInfo.edit().putString("username", userInfo.getString("name", ""))
					.commit();
			userInfo.edit().remove("name").commit();
		}
		// Returns an empty string when no username has ever been stored.
		return userInfo.getString("username", "");
		}
	/**
	 * Same one-time move as getUserName, from the legacy "pass" key to "password".
	 */
	private String getPassword()
		{
		SharedPreferences userInfo = getSharedPreferences("user_info", 0);
		if (!TextUtils.isEmpty(userInfo.getString("pass", ""))) {
			userInfo.edit().putString("password", userInfo.getString("pass", ""))
					.commit();
			userInfo.edit().remove("pass").commit();
		}
		return userInfo.getString("password", "");
		}

	private void initText() {
		settings = getSharedPreferences("setting", 0);

		userName = getUserName();
		userPass = getPassword();

		LogUtils.i("userName:"+userName);

		String schoolName = settings.getString("schoolName","default");
		// With no stored school the "choose school" prompt is shown; checkMessage later treats
		// that exact text as no school selected.
		loginschoolname.setText(schoolName==("default")?getString(R.string.p_choose_school):schoolName);
		loginUserName.setText(userName);

		// If any of these three extras is set (logout, returning from the school list, or a
		// password reset), the password stays blank and no automatic login happens. For example,
		// after logout the username is shown but the password field is empty.
		boolean enterFromLogOut = getIntent().getBooleanExtra("LOGOUT", false);
		boolean enterFromSLA = getIntent().getBooleanExtra("fromSchoolListActivity", false);
		boolean enterFromResetPWD = getIntent().getBooleanExtra("BK_FROM_UPA",false);
		if(!enterFromLogOut&&!enterFromSLA&&!enterFromResetPWD){
			loginPassword.setText(userPass);
			if(!TextUtils.isEmpty(userName)&&!TextUtils.isEmpty(userPass)){
				// Fires the login button's click handling when both saved values are present.
				al_btn_login.performClick();
			}
		}

		// Loads the avatar for the restored name; the watcher below reloads it after every edit to
		// the username.
		if(!"".equals(userName)){
			final String faceurl = AccountPresenter.getFaceUrl(this, userName);
			initHeadImage(faceurl);
		}
		loginUserName.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				final String faceurl = AccountPresenter.getFaceUrl(LoginActivity.this, s.toString());
				initHeadImage(faceurl);
			}

		});



	}

	private void initHeadImage(String url){
		// A null URL is skipped; the "student_def" callback comes from the factory for this image
		// load.
		if(url!=null){
			ILoader.displayS(loginHeadImage, url,
					LoadPicCallBackFactory.getCallBack("student_def"));
		}
	}

	/**
	 * Copies the fields into userName and userPass before validating, so toMain later saves
	 * exactly what was submitted.
	 */
	public void Click(View view) {
		userName = loginUserName.getText().toString();
		userPass = loginPassword.getText().toString();
		if(checkMessage())
		{
			login1(userName,userPass,HTA.getInstance().getSchoolId());
		}

	}
	/**
	 * Checks the school, then the username, then the password. The first failure shows a toast and
	 * returns false, and input made only of spaces counts as empty.
	 */
	public boolean checkMessage() {
		String schoolName = loginschoolname.getText()+"";
		String userName = loginUserName.getText()+"";
		String password = loginPassword.getText()+"";
        boolean isLogin = false;
		if(getString(R.string.p_choose_school).equals(schoolName.trim())){
            Toast.makeText(this, getString(R.string.p_choose_school), Toast.LENGTH_SHORT).show();
		}else if("".equals(userName.trim())){
            Toast.makeText(this, getString(R.string.p_input_username), Toast.LENGTH_SHORT).show();
		}else if("".equals(password.trim())) {
            Toast.makeText(this, getString(R.string.p_input_password), Toast.LENGTH_SHORT).show();
        }else{
			isLogin = true;
		}

		return isLogin;
	}


	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Credentials arriving in the intent extras are filled in and sent straight to login1,
		// without running checkMessage.
		String username = intent.getStringExtra("username");
		String password = intent.getStringExtra("password");
		userName = username;
		userPass = password;
		loginUserName.setText(username);
		loginPassword.setText(password);

		login1(username, password,
				HTA.getInstance().getSchoolId());
	}

	private void login1(final String loginName, final String loginPass,
			final String schoolId) {
		// Skips the request once the activity is finishing, so no dialog or callback is tied to a
		// closing screen.
		if (this.isFinishing()) {
			return;
		}

		NetInterface netInterface = HTA.getInstance().getNetInterface();

		RequestConfig<JsonVo<UserCore>> rc = new RequestConfig<JsonVo<UserCore>>();
		rc.setTypeToken(new TypeToken<JsonVo<UserCore>>() {
		});
		rc.setRequestParem(NetDataParam.getLogin(loginName, loginPass,
				schoolId));
		rc.setShowProgressBar(true);
		// This message is set on the request to be shown if the login call fails.
		rc.setErrorMsg(getString(R.string.login_fail_check_username_pwd));


		addRCTag(rc);
		netInterface.askResult(this, rc, new Response.Listener<UserCore>() {
			@Override
			public void onResponse(final UserCore userCore) {
				// Only a non-null UserCore moves on to the second request.
				if (userCore!=null)
					getUserById(userCore, schoolId);
			}
			
		});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		LogUtils.i("onDestroy...");
		if(um != null){
			um.dimissDia();
		}
	}

	private void getUserById(final UserCore userCore, final String schoolId) {
		if (this.isFinishing() || userCore == null) {
			return;
		}

		NetInterface netInterface = HTA.getInstance().getNetInterface();

		RequestConfig<JsonVo<MobileUser>> rc = new RequestConfig<JsonVo<MobileUser>>();
		rc.setTypeToken(new TypeToken<JsonVo<MobileUser>>() {
		});
		// The second request is keyed by the user id and campus returned from the first.
		rc.setRequestParem(NetDataParam.getUserById(userCore.getUserId(),
				userCore.getSchoolCompus(), schoolId));
		rc.setShowProgressBar(true);
		rc.setErrorMsg(getString(R.string.login_fail_get_user_info));

		addRCTag(rc);
		netInterface.askResult(this, rc, new Response.Listener<MobileUser>() {
			@Override
			public void onResponse(MobileUser response) {
                // onGetResponse runs before the UserCore is stored in AccountPresenter.
                onGetResponse(response);

				AccountPresenter.getInstance().setUserCore(userCore);
			}
			
		});
	}

    private void onGetResponse(final MobileUser mClassUser) {
        if (mClassUser == null) {
            toast(getString(R.string.fail_get_user_info));
            return;
        }
        if (TextUtils.isEmpty(mClassUser.getUserId())) {
            toast(getString(R.string.this_user_id_null));
            return;
        }
		MobclickAgent.onEvent(this, "LOGIN");// 友盟统计
        // Only user type 1 enters the app; any other type opens NetUtil.PAR_APK in an external
        // viewer and stays on this screen.
        if (mClassUser.getUserType()==1) {
			LogUtils.i("MobileUser:"+mClassUser);

            AccountPresenter.getInstance().setMobileUser(mClassUser);
            setting(mClassUser.getUserId(), mClassUser.getClassId(),mClassUser.getSchoolId());
			if (HTA.needChatAbilities) {
				// 初始化本地数据库
				final List<Integer> container = new ArrayList<Integer>();
				ICallBack<Boolean> complete = new ICallBack() {
					@Override
					public void callBack(Object o) {
						// Only a true result continues; false does nothing more here.
						if ((Boolean) o) {
							beginChat(mClassUser, RuntimeData.getInstance().getDbUtils());
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									toMain();
								}
							});
						}
					}
				};
				DbUtils dbUtils = RuntimeData.getInstance().initDbUtils(this, mClassUser.getUserId(), container, complete);
				LogUtils.i("++++++++++++++++++++++++");
				if (container.size() > 0) {
					showLoading(getString(R.string.in_updating_necessary_data), false);
					return;
				}
				beginChat(mClassUser, dbUtils);
			}
			// Reached for type-1 users whether or not chat is enabled; it is skipped only on the
			// deferred path above.
			toMain();
		} else {
			Uri uri = Uri.parse(NetUtil.PAR_APK);
			Intent it = new Intent(Intent.ACTION_VIEW, uri);
			startActivity(it);
			showToast(getString(R.string.down_loading_client_app));
		}
    }

	/**
	 * initXMPPManager reports whether the account changed. If it did, runtime data and the unread
	 * count are reset before XMPP starts; either branch ends by starting XMPP.
	 */
	private void beginChat(final MobileUser mClassUser, DbUtils dbUtils) {
		boolean isChange = HTA.getInstance().getImBinder().initXMPPManager(mClassUser.getUserId(), dbUtils, HTA.getInstance().getImBinder());
		LogUtils.i("isChange...");
		if (isChange) {
			RuntimeData.getInstance().onChangeAccount();
			HTA.getInstance().getImBinder().setTotalMsgCount(0);
			HTA.getInstance().getImBinder().startXMPP();
		} else {
			HTA.getInstance().getImBinder().startXMPP();
		}
	}

    /**
     * Stores the current user, class and school for later screens.
     */
    private void setting(String userid,String classId,String schoolId) {
        settings = getSharedPreferences("setting", 0);
        final SharedPreferences.Editor editor = settings.edit();
        editor.putString("userId", userid);
        editor.putString("classId", classId);
		// Writes schoolId only when it is non-empty, so an earlier stored value is kept.
		if(!TextUtils.isEmpty(schoolId))
        editor.putString("schoolId",schoolId);
		// The school name and username are taken from the views, so initText can restore them next
		// time.
		editor.putString("schoolName",""+loginschoolname.getText().toString());
		editor.putString("loginUserName",""+loginUserName.getText().toString());
        editor.commit();
    }
	private void toMain() {
		Intent intent = new Intent(this, MainActivity.class);
		// Relies on the MobileUser already set in onGetResponse. It saves the credentials together
		// with the avatar URL after adding the photo prefix.
		AccountPresenter.saveUserInfo(this, userName, userPass, NetUtil.addPhotoPrefix(AccountPresenter.getInstance().getMobileUser().getUserAvatar()));

		// Passes the mobile version to MainActivity only when the update checker asks for it to be
		// shown again.
		if(um!=null && um.reshow()){
			intent.putExtra("MV",um.getMobileVersion());
		}

		startActivity(intent);
		finish();
	}

	private void toOther() {
		Intent intents = new Intent(this, ScoreCalActivity.class);
		// Opens the score screen for this exam id with a bottom slide animation.
		intents.putExtra("examId", "5919341d73228c35f8f0a404");

		startActivity(intents);

		overridePendingTransition(R.anim.abc_slide_in_bottom,R.anim.abc_slide_out_bottom);
	}


    @Override
	protected void onResume() {
    	// Page tracking starts here and ends in onPause, so each visible period is paired.
    	MobclickAgent.onPageStart(this.getClass().getSimpleName()); //统计页面
		super.onResume();
	}

	@Override
	protected void onPause() {
		LogUtils.i("onPause...");
		MobclickAgent.onPageEnd(this.getClass().getSimpleName()); 
		super.onPause();
	}



}
