/*
 * Shows the signed-in user's cached profile and sends each edit to the server. Sex, birthday and
 * education are edited in place through pickers. Nickname and phone open their own screens, and
 * the phone result is read back here. Every edit goes through saveMobile with a MobileUser holding
 * only the changed field. A successful reply replaces the user cached in AccountPresenter. The
 * avatar runs a chain: image picker, then fileExists, then uploadPic only when the server has no
 * copy, then updateheadpic. That ends in a save of type "0", which rebuilds the screen from the
 * new cached user. The education choices arrive asynchronously from initDatamarkandtime.
 */
package com.obrilix.homeandschoolteacher.personalcenter;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obrilix.homeandschoolteacher.ICallBack;
import com.obrilix.homeandschoolteacher.bean.SimpleOnSelectComplete;
import com.obrilix.homeandschoolteacher.util.DateUtil;
import com.cloud.common.util.ILoader;
import com.cloud.common.widget.DateWheelPop;
import com.obrilix.homeandschoolteacher.HTA;
import com.obrilix.homeandschoolteacher.R;
import com.obrilix.homeandschoolteacher.activity.MyCollectActivity;
import com.obrilix.homeandschoolteacher.bean.MobileUser;
import com.obrilix.homeandschoolteacher.util.NetDataParam;
import com.obrilix.homeandschoolteacher.util.NetUtil;
import com.obrilix.homeandschoolteacher.activity.BaseActivity;
import com.obrilix.homeandschoolteacher.pattern.LoadPicCallBackFactory;
import com.obrilix.teapar.entity.MbTypeModel;
import com.obrilix.teapar.entity.MobilePerson;
import com.obrilix.teapar.entity.ResourceFile;
import com.obrilix.teapar.presenter.AccountPresenter;
import com.obrilix.homeandschoolteacher.talk.MyTwoDemenCodeActivity;
import com.obrilix.homeandschoolteacher.util.FileUploadMd5;
import com.obrilix.homeandschoolteacher.view.MyLinearLayout;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.util.LogUtils;
import com.wq.photo.MediaChoseActivity;
import com.ixlalin.batter.ioc.annotation.ViewInject;
import com.ixlalin.batter.net.NetInterface;
import com.ixlalin.batter.net.RequestConfig;
import com.ixlalin.batter.volley.JsonVo;
import com.ixlalin.batter.volley.Response;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.Calendar;
import java.util.List;

public class PersonalCenterActivity extends BaseActivity implements
		View.OnClickListener {
	/**
	 * Tapping this row starts the avatar chain.
	 */
	@ViewInject(R.id.head_layouts)
	private LinearLayout head_layouts;
	@ViewInject(R.id.user_touxiang)
	private ImageView user_touxiang;

	@ViewInject(R.id.user_nikename)
	private MyLinearLayout user_nikename;
	@ViewInject(R.id.user_phone)
	private MyLinearLayout user_phone;

	@ViewInject(R.id.user_sex)
	private MyLinearLayout user_sex;

	@ViewInject(R.id.user_brithday)
	private MyLinearLayout user_brithday;
	@ViewInject(R.id.user_education)
	private MyLinearLayout user_education;
	@ViewInject(R.id.user_erwei_code_lin)
	private LinearLayout user_erwei_code_lin;
	@ViewInject(R.id.user_erwei_code)
	private TextView user_erwei_code;
	@ViewInject(R.id.user_collection)
	private MyLinearLayout user_collection;
	/**
	 * Set in updateheadpic, where the "user_info" preferences receive the new avatar URL.
	 */
	private SharedPreferences userInfo;

	/**
	 * Request codes for startActivityForResult; the avatar picker uses the literal 100, which
	 * differs from all of these.
	 */
	private final int UPDATE_PHONE = 101;
	private final int UPDATE_NAME = 102;
	private final int UPDATE_SEX = 103;
	private final int UPDATE_BIRTHDAY = 104;
	/**
	 * Set only when the education request returns a non-empty list. While it is null, tapping the
	 * education row does nothing.
	 */
	private List<MbTypeModel> mbTypeModelkList;
	/**
	 * The education entry last chosen in the picker; its typeDescribe, not its title, is what gets
	 * saved.
	 */
	private MbTypeModel mbTypeModelk;

	/**
	 * 返回视图id
	 */
	protected int getLayoutId() {

		return R.layout.activity_personal_center;
	}

	@Override
	protected String getToolBarTitle() {

		return getResources().getString(R.string.personalCenter);
	}

	/**
	 * The cached profile read in initLocalData. It is read again after a phone edit returns, while
	 * successful replies go to AccountPresenter.
	 */
	MobilePerson mobileUser;

	@Override
	protected void initLocalData() {
		// This also runs again after a type "0" save, so the fields, listeners and education
		// request are all refreshed from the presenter's newest user.
		mobileUser = AccountPresenter.getInstance().getMobileUser();
		user_brithday.setSecTextViewValue(mobileUser.getUserBirthday());
		user_nikename.setSecTextViewValue(mobileUser.getUserNickName());
		user_phone.setSecTextViewValue(mobileUser.getUserMobile());
		// Sex 0 shows the male label and any other value the female label, matching the mapping
		// used when saving at the sex picker.
		user_sex.setSecTextViewValue(mobileUser.getUserSex() == 0 ? getString(R.string.male) : getString(R.string.female));
		LogUtils.i("avatar:" + NetUtil.addPhotoPrefix(mobileUser.getUserAvatar()));
		ILoader.displayS(user_touxiang,
				NetUtil.addPhotoPrefix(mobileUser.getUserAvatar()),
				LoadPicCallBackFactory.getCallBack("student_def"));

		user_education.setSecTextViewValue(mobileUser.getEducation());
		user_sex.setOnClickListener(this);
		user_brithday.setOnClickListener(this);
		head_layouts.setOnClickListener(this);
		user_phone.setOnClickListener(this);
		user_nikename.setOnClickListener(this);
		user_education.setOnClickListener(this);
		user_erwei_code_lin.setOnClickListener(this);
		user_collection.setOnClickListener(this);
		// Fetched on every initLocalData, so an avatar save triggers a fresh education request
		// too.
		initDatamarkandtime();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.head_layouts:
			// Single-image pick; the chosen paths come back in onActivityResult under request code
			// 100.
			Intent intent = new Intent(PersonalCenterActivity.this,
					MediaChoseActivity.class);
			intent.putExtra("chose_mode", 1);
			intent.putExtra("max_chose_count", 1);
			startActivityForResult(intent, 100);
			break;
		case R.id.user_brithday:
			String birthday = user_brithday.getSecTextView().getText()
					.toString();
			// The code treats -1 as "no usable date". In that case the picker opens without a
			// preset day; otherwise it starts on the parsed birthday.
			long time = DateUtil.getInstance().parseStr(birthday);
			DateWheelPop dateWheelPop = null;
			if (time != -1) {
				Calendar calendar = Calendar.getInstance();
				calendar.setTimeInMillis(time);
				dateWheelPop = new DateWheelPop(this, calendar,
						new SimpleOnSelectComplete(
								user_brithday.getSecTextView(), this) {

							@Override
							public void onChoose(String result) {
								// Each chosen date sends only the birthday field. Type "1" means
								// the screen is not rebuilt after the reply.
								super.onChoose(result);
								MobileUser m = new MobileUser();
								m.setUserBirthday(result);
								saveMobile(m, "1");
							}
						});
			} else {
				dateWheelPop = new DateWheelPop(this,
						new SimpleOnSelectComplete(
								user_brithday.getSecTextView(), this) {

							@Override
							public void onChoose(String result) {
								super.onChoose(result);
								MobileUser m = new MobileUser();
								m.setUserBirthday(result);
								saveMobile(m, "1");
							}
						});
			}
			dateWheelPop.show();
			break;

		case R.id.user_education:
			if (mbTypeModelkList != null) {
				// Titles are copied in list order, so the index the picker returns points back to
				// the same element at the callback.
				String[] educatitonarray = new String[mbTypeModelkList.size()];
				for (int i = 0; i < mbTypeModelkList.size(); i++) {
					educatitonarray[i] = mbTypeModelkList.get(i).getTitle();
				}
				user_education.showBottomPop(getRV(), this,
						new ICallBack<Integer>() {
							@Override
							public void callBack(Integer integer) {
								mbTypeModelk = mbTypeModelkList.get(integer);
								MobileUser m = new MobileUser();
								m.setEducation(mbTypeModelk.getTypeDescribe());
								saveMobile(m, "1");
							}
						}, educatitonarray);
			}
			break;
		case R.id.user_nikename:
			Intent intentname = new Intent(PersonalCenterActivity.this,
					PersonalUsernameActivity.class);
			// The nickname screen receives the id and current nickname and returns under
			// UPDATE_NAME.
			intentname.putExtra("userId", mobileUser.getUserId());
			intentname.putExtra("userNikeName", mobileUser.getUserNickName());
			startActivityForResult(intentname, UPDATE_NAME);
			break;
		case R.id.user_erwei_code_lin:
			Intent intentcode = new Intent(PersonalCenterActivity.this,
					MyTwoDemenCodeActivity.class);
			startActivity(intentcode);

			break;
		case R.id.user_collection:
			Intent intentCol = new Intent(PersonalCenterActivity.this,
					MyCollectActivity.class);
			startActivity(intentCol);

			break;

		case R.id.user_phone:
			if (mobileUser != null) {
				Intent intentphone = new Intent(PersonalCenterActivity.this,
						PersonalUserphoneActivity.class);
				intentphone.putExtra("userId", mobileUser.getUserId());
				intentphone.putExtra("userPhone", mobileUser.getUserMobile());
				startActivityForResult(intentphone, UPDATE_PHONE);
			}
			break;
		case R.id.user_sex:
			// The chosen label is compared with the male string: equal saves 0, anything else
			// saves 1.
			final String[] array = getResources().getStringArray(R.array.sexes);
			user_sex.showBottomPop(getRV(), this, new ICallBack<Integer>() {
				@Override
				public void callBack(Integer integer) {
					String sex = array[integer];
					MobileUser m = new MobileUser();
					m.setUserSex(sex.equals(getString(R.string.male)) ? 0 : 1);
					saveMobile(m, "1");
				}
			}, array);
			break;
		}
	}

	private void initDatamarkandtime() {
		NetInterface netInterface = HTA.getInstance().getNetInterface();
		// A null or empty reply returns early, so mbTypeModelkList keeps its earlier value, which
		// may still be null.
		netInterface.askResult(
				this,
				NetDataParam.getPublishStaticTypeModelNoSchoolId("education"),
				new TypeToken<JsonVo<List<MbTypeModel>>>() {
				}, new Response.Listener<List<MbTypeModel>>() {

					@Override
					public void onResponse(List<MbTypeModel> response) {
						if (response == null || response.size() <= 0)
							return;
						mbTypeModelkList = response;
					}
				});
	}

	/**
	 * Two-argument form: the reply is not pushed to the IM profile.
	 */
	private void saveMobile(MobileUser user, String type) {
		this.saveMobile(user, type, false);
	}

	/**
	 * Sends the partial user. A non-null reply replaces the cached user. If updateXMPPUser is set,
	 * the IM profile is pushed from the reply. Type "0" reloads the whole screen. Loading ends
	 * on error or on any reply.
	 */
	private void saveMobile(MobileUser user, final String type,
			final boolean updateXMPPUser) {
		// This runs before the request, so it pushes the current cached nickname and avatar, not
		// the values being saved. The pushed values from the reply only follow when updateXMPPUser
		// is set.
		HTA.getInstance()
				.getImBinder()
				.updateIMUserInfo(mobileUser.getUserId(),
						mobileUser.getUserNickName(), mobileUser.getUserAvatar());
		NetInterface netInterface = HTA.getInstance().getNetInterface();
		// Kept final because the error action reads the server message from it.
		final RequestConfig<MobileUser> requestConfig = new RequestConfig<MobileUser>();
		requestConfig.setRequestParem(NetDataParam.saveUsers(user));
		requestConfig.setTypeToken(new TypeToken<JsonVo<MobileUser>>() {
		});
		requestConfig.setErrorAction(new Runnable() {
			@Override
			public void run() {
				endLoading();
				toast(requestConfig.getServerMsg());
			}
		});
		netInterface.askResult(requestConfig,
				new Response.Listener<MobileUser>() {

					// This parameter hides the activity's mobileUser field, and the reply updates
					// only the presenter's copy. The field follows only when type "0" re-runs
					// initLocalData.
					public void onResponse(MobileUser mobileUser) {
						if (mobileUser != null) {
							AccountPresenter.getInstance().setMobileUser(
									mobileUser);
							if (updateXMPPUser) {
								HTA.getInstance()
										.getImBinder()
										.updateIMUserInfo(
												mobileUser.getUserId(),
												mobileUser.getUserNickName(),
												mobileUser.getUserAvatar());
							}
							if (type.equals("0")) {
								initLocalData();
							}
						}
						// Loading ends on every reply, including a null one, where nothing else
						// changes.
						endLoading();
					}
				});

	}

	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Avatar picker result: the paths arrive as a string list under "data", and an empty or
		// missing list returns before any request.
		if (resultCode == RESULT_OK && requestCode == 100 && data != null) {
			List<String> paths = data
					.getStringArrayListExtra("data");
			LogUtils.i(String.valueOf(paths));
			if (paths == null || paths.size() <= 0) {
				return;
			}
			fileExists(paths);
		} else if (resultCode == RESULT_OK && requestCode == UPDATE_PHONE) {
			// The phone screen saved through AccountPresenter, so the new number is read back from
			// there and only the phone row is refreshed.
			mobileUser = AccountPresenter.getInstance().getMobileUser();
			user_phone.setSecTextViewValue(mobileUser.getUserMobile());
		}

	}

	/**
	 * Asks the server whether the first chosen file already exists. A returned ResourceFile is
	 * reused directly, and a null reply triggers an upload. A FileNotFoundException is printed
	 * and ends loading.
	 */
	protected void fileExists(final List<String> paths) {
		// Loading starts before the path check. From here it is ended by the error action, by
		// FileNotFoundException, or at the end of the save that follows a found or uploaded file.
		onLoading(null);
		if (paths == null || paths.size() <= 0) {
			return;
		}
		NetInterface ni = HTA.getInstance().getNetInterface();
		final RequestConfig<ResourceFile> rc = new RequestConfig<ResourceFile>();
		rc.setErrorAction(new Runnable() {
			@Override
			public void run() {
				endLoading();
			}
		});
		rc.setTypeToken(new TypeToken<JsonVo<ResourceFile>>() {
		});
		try {
			// Only the first path is checked; building the request can throw
			// FileNotFoundException.
			rc.setRequestParem(NetDataParam.fileExist(new File(paths.get(0))));
			ni.askResult(rc, new Response.Listener<ResourceFile>() {

				public void onResponse(ResourceFile response) {
					LogUtils.i("response:" + response);
					if (response == null) {
						uploadPic(paths);
					} else {
						updateheadpic(response);
					}
				}
			});
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			endLoading();
		}
	}

	/**
	 * Uploads the first path for the current user. The first returned ResourceFile goes on to
	 * updateheadpic. An empty list or a null first entry shows the retry toast and ends loading,
	 * but only while the activity is not finishing.
	 */
	private void uploadPic(List<String> paths) {
		FileUploadMd5 pu = new FileUploadMd5(HTA.getInstance(), HTA.getNI(),
				AccountPresenter.getInstance().getMobileUser().getUserId());
		pu.setLis(new ICallBack<List<ResourceFile>>() {

			public void callBack(List<ResourceFile> files) {
				if (files != null && files.size() > 0 && files.get(0) != null) {
					updateheadpic(files.get(0));
				} else {
					if (!isFinishing()) {
						showToast(getString(R.string.fail_upload_retry));
						endLoading();
					}
				}
			}
		});
		pu.uploadFile(new File(paths.get(0)));
	}

	/**
	 * Writes the prefixed avatar URL into "user_info" keyed by the user name, committing
	 * synchronously. It then saves the raw URL with type "0" and an IM update, so the screen
	 * reloads from the reply.
	 */
	private void updateheadpic(ResourceFile resourceFile) {
		MobileUser m = new MobileUser();
		m.setUserAvatar(resourceFile.getFileUrl());

		userInfo = getSharedPreferences("user_info", Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = userInfo.edit();
		edit.putString(AccountPresenter.getInstance().getMobileUser()
				.getUserName(), NetUtil.addPhotoPrefix(resourceFile.getFileUrl()));
		edit.commit();
		saveMobile(m, "0", true);
	}

	@Override
	protected void onResume() {
		super.onResume();

	}

}
