package com.obrilix.teapar.presenter;

import android.content.Context;
import android.content.SharedPreferences;

import com.obrilix.homeandschoolteacher.bean.MobileUser;
import com.obrilix.teapar.entity.UserCore;
import com.obrilix.homeandschoolteacher.common.CommonData;
import com.obrilix.homeandschoolteacher.common.RuntimeData;
import com.obrilix.teapar.entity.MobilePerson;

/**
 * The logged-in account. The user is kept in CommonData and the user core in RuntimeData, so
 * readers of either name see the same account; login data is kept in the "user_info" preferences.
 */
public class AccountPresenter {
	private static final AccountPresenter instance = new AccountPresenter();

	public static AccountPresenter getInstance() {
		return instance;
	}

	public MobilePerson getMobileUser() {
		return CommonData.getInstance().getMobileUser();
	}

	public void setMobileUser(MobileUser mobileUser) {
		CommonData.getInstance().setMobileUser(mobileUser);
	}

	public boolean isMobileNull() {
		return CommonData.getInstance().isMobileNull();
	}

	public UserCore getUserCore() {
		return RuntimeData.getInstance().getUserCore();
	}

	public void setUserCore(UserCore userCore) {
		RuntimeData.getInstance().setUserCore(userCore);
	}

	private static SharedPreferences userInfo(Context context) {
		return context.getSharedPreferences("user_info", Context.MODE_PRIVATE);
	}

	/**
	 * The avatar last stored for this user name, or null.
	 */
	public static String getFaceUrl(Context context, String userName) {
		return userInfo(context).getString(userName, null);
	}

	public static void saveUserInfo(Context context, String userName, String password, String avatarUrl) {
		userInfo(context).edit().putString("username", userName).putString("password", password)
				.putString(userName, avatarUrl).commit();
	}

	public static void clearPassword(Context context) {
		userInfo(context).edit().remove("password").commit();
	}

	/**
	 * The short name of the school chosen in the school list, stored with it.
	 */
	public static String getSchoollistSchoolEname(Context context, String userId) {
		return context.getSharedPreferences("setting", Context.MODE_PRIVATE).getString("schoolEname", "");
	}
}
