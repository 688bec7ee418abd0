/*
 * Lists students in a sectioned list with pinned headers, where each row can be swiped to expose
 * two buttons: one resets the student's password, the other disables or re-enables the account.
 * Rows are bound in getItemContentView, which tags both buttons with their Student and routes
 * their clicks to one shared listener. That listener asks for confirmation in a CustomChooseDialog
 * and, on confirm, calls resetPassWordForSomeBody or forbiddenStu. Each of these sends a request
 * through the app-wide NetInterface and reports the result in a CustomNotiDialog.
 * setFragmentManager must be called before any button is tapped, since every dialog is shown with
 * that manager.
 */
package com.obrilix.homeandschoolteacher.adapter;

import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cloud.common.util.ILoader;
import com.obrilix.homeandschoolteacher.HTA;
import com.obrilix.homeandschoolteacher.R;
import com.obrilix.homeandschoolteacher.dialog.CustomNotiDialog;
import com.obrilix.homeandschoolteacher.util.DeviceInfo;
import com.obrilix.homeandschoolteacher.util.NetDataParam;
import com.obrilix.homeandschoolteacher.util.NetUtil;
import com.obrilix.homeandschoolteacher.view.PriceListSwipeDismissListViewTouchListener;
import com.obrilix.homeandschoolteacher.activity.BaseActivity;
import com.obrilix.homeandschoolteacher.dialog.CustomChooseDialog;
import com.obrilix.homeandschoolteacher.pattern.LoadPicCallBackFactory;
import com.obrilix.homeandschoolteacher.bean.Student;
import com.obrilix.homeandschoolteacher.MutiParamLis;
import com.google.gson.reflect.TypeToken;
import com.ixlalin.batter.net.NetInterface;
import com.ixlalin.batter.net.RequestConfig;
import com.ixlalin.batter.view.RoundedImageViewAsy;
import com.ixlalin.batter.view.listview.listviewfilter.ListHashMap;
import com.ixlalin.batter.view.listview.listviewfilter.PinnedAdapter;
import com.ixlalin.batter.volley.JsonVo;
import com.ixlalin.batter.volley.Response;

import java.util.List;

public class ClassManagerAdapter extends PinnedAdapter<Student> {
	MutiParamLis<String> lis;

	/**
	 * Optional; when set, the swiped-open row is closed after either request succeeds.
	 */
	private PriceListSwipeDismissListViewTouchListener swipLis;

	private FragmentManager mFragmentManager;

	public void setSelectLis(MutiParamLis<String> lis) {
		this.lis = lis;
	}

	/**
	 * Row title is the nickname, five spaces, then the user name in parentheses; for example "Ann"
	 * and "ann01" give "Ann     (ann01)".
	 */
	private String format = "%1$s     (%2$s)";

	public void setFragmentManager(FragmentManager fragmentManager) {
		this.mFragmentManager = fragmentManager;
	}

	/**
	 * One listener instance serves every row; it tells the two buttons apart by view id and finds
	 * the student through the view's tag.
	 */
	private DisableLis btnLis = new DisableLis();
	LinearLayout.LayoutParams layoutParams;
	AbsListView.LayoutParams totalParams;

	public ClassManagerAdapter(List<Student> list, Context context,
			ListHashMap<String, Integer> dateType) {
		super(list, context, dateType);
		// The content area fills the screen width while the whole row is wider by the button
		// width, so the buttons lie past the screen edge until the row is swiped. With a 1080 px
		// screen and q320 resolving to 320 px, the content is 1080 px and the row 1400 px.
		int widthPixels = DeviceInfo.getScreenWidth(inflater.getContext());
		// width of the swipe buttons
		int total = (int) context.getResources().getDimension(R.dimen.q320);
		int itemHeight = (int) context.getResources().getDimension(R.dimen.q112);
		layoutParams = new LinearLayout.LayoutParams(widthPixels, itemHeight);
		totalParams = new AbsListView.LayoutParams(widthPixels + total, itemHeight);
	}

	@Override
	protected int getTypeSectionLayoutId() {
		return R.layout.cloud_item_section_row_view;
	}

	@Override
	public ListHashMap<String, Integer> getValidIndexLetters() {
		return super.getValidIndexLetters();
	}

	@Override
	protected int getTypeSectionTextId() {
		return R.id.row_title;
	}

	@Override
	protected View getItemContentView(int position, View convertView,
			ViewGroup parent) {
		Student user = getItem(position);

		ViewHolder holder = null;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_classmanager_user,
					null);
			holder = new ViewHolder(convertView);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// These params are set on every bind, recycled rows included, so each row keeps the widths
		// worked out in the constructor.
		holder.layout.setLayoutParams(layoutParams);
		convertView.setLayoutParams(totalParams);
		// 用户昵称(用户名)
		holder.tvName.setText(String.format(format, user.getUserNickName(),
				user.getUserName()));
		// Tags are reset on each bind because recycled views would otherwise still carry the
		// student of the row they showed before.
		holder.reset_pwd.setTag(user);
		holder.forbidden_account.setTag(user);
		// The label comes from the student's current status, so after forbiddenStu flips the
		// status the next bind shows the matching text.
		holder.forbidden_account.setText(user.getStrDesByStatus(context));

		holder.forbidden_account.setOnClickListener(btnLis);
		holder.reset_pwd.setOnClickListener(btnLis);

		if (user.getUserStatus() == 2) {
			// 禁用
			holder.disableAccIv.setVisibility(View.VISIBLE);
		} else {
			holder.disableAccIv.setVisibility(View.INVISIBLE);
		}

		// This second marker icon follows isadd, independently of the account status.
		holder.disableAccIvs.setVisibility(user.isadd() ? View.VISIBLE
				: View.INVISIBLE);

		// 头像
		ILoader.displayS(holder.iru_headiv,
				NetUtil.addPhotoPrefix(user.getUserAvatar()),
				LoadPicCallBackFactory.getCallBack("student_def"));

		return convertView;
	}

	public void setSwipLis(PriceListSwipeDismissListViewTouchListener swipLis) {
		this.swipLis = swipLis;
	}

	private class DisableLis implements View.OnClickListener {

		@Override
		public void onClick(final View v) {
			// The Student placed on the button in getItemContentView.
			final Student student = (Student) v.getTag();
			CustomChooseDialog customChooseDialog = new CustomChooseDialog();
			customChooseDialog.setCcd_ivRes(0);
			String tag = "";
			// Only the two row buttons lead to a dialog; any other view id returns before anything
			// is shown. The tag string names the dialog when it is shown with the fragment
			// manager.
			switch (v.getId()) {

			case R.id.reset_pwd:
				customChooseDialog.setMessage(String.format(context.getString(R.string.rest_password_for), student.getUserNickName()));
				customChooseDialog.setPosAction(new Runnable() {
					@Override
					public void run() {
						resetPassWordForSomeBody(student);
					}
				});
				tag = "iru_iv_password";
				break;
			case R.id.forbidden_account:
				customChooseDialog.setPosAction(new Runnable() {
					@Override
					public void run() {
						forbiddenStu((TextView) v, student);
					}
				});
				// status 2: account is disabled
				String msg = String.format(
						student.getUserStatus() == 2 ? context
								.getString(R.string.regain_account_question)
								: context
										.getString(R.string.forbidden_account_question),
						student.getUserNickName());

				// The message built above asks to regain a disabled account or to forbid an active
				// one, using the same status test as the row marker.
				customChooseDialog.setMessage(msg);
				tag = "iru_iv_jinyong";
				break;
			default:
				return;
			}

			customChooseDialog.show(mFragmentManager, tag);
		}

	}

	/**
	 * Does nothing for a null student. Builds a RequestConfig whose error action reports failure
	 * by nickname, registers it with the hosting BaseActivity when the context is one, and sends
	 * the reset request; on success the open row is closed and a notice is shown.
	 */
	private void resetPassWordForSomeBody(final Student student) {
		if (student != null) {
			HTA ta = (HTA) HTA.getInstance();
			NetInterface da = ta.getNetInterface();
			RequestConfig requestConfig = new RequestConfig();
			requestConfig.setTypeToken(new TypeToken<JsonVo>() {
			});
			requestConfig.setErrorAction(new Runnable() {

				@Override
				public void run() {
					// show error
					CustomNotiDialog.show(String.format(
							context.getString(R.string.fail_rest_password_for),
							student.getUserNickName()), true,
							mFragmentManager);

				}
			});
			requestConfig.setRequestParem(NetDataParam
					.resetPassword(student));
			if (context instanceof BaseActivity) {
				BaseActivity ba = (BaseActivity) context;
				ba.addRCTag(requestConfig);
			}

			// The cast requires the adapter's context to be a FragmentActivity.
			da.askResult((FragmentActivity) context, requestConfig,
					new Response.Listener() {

						@Override
						public void onResponse(Object response) {
							if (swipLis != null) {
								swipLis.closeOpenedView();
							}
							// The format string receives the nickname and "000000" as its two
							// arguments.
							CustomNotiDialog.show(String.format(
									context.getString(R.string.already_rest_password_for),
									student.getUserNickName(), "000000"),  mFragmentManager);
						}
					});
		}
	}

	/**
	 * v is the clicked forbidden_account button, whose label is updated in place on success
	 * without waiting for a rebind.
	 */
	private void forbiddenStu(final TextView v, final Student student) {
		if (student != null) {
			HTA ta = (HTA) HTA.getInstance();
			NetInterface da = ta.getNetInterface();
			RequestConfig requestConfig = new RequestConfig();
			requestConfig.setTypeToken(new TypeToken<JsonVo>() {
			});
			requestConfig.setErrorAction(new Runnable() {

				@Override
				public void run() {
					// show error
					CustomNotiDialog.show(String
							.format(context
									.getString(R.string.fail_forbidden_account_for),
									student.getUserNickName()), true,
									mFragmentManager);
				}
			});
			requestConfig.setRequestParem(NetDataParam
					.forbiddenAccount(student));
			if (context instanceof BaseActivity) {
				BaseActivity ba = (BaseActivity) context;
				ba.addRCTag(requestConfig);
			}

			da.askResult((FragmentActivity) context, requestConfig,
					new Response.Listener() {

						@Override
						public void onResponse(Object response) {
							// Status is flipped locally only inside the success callback, so a
							// failed call leaves the row unchanged and the error action shows its
							// dialog instead.
							student.switchUserStatus();
							// update data
							if (student.isNormalAccount()) {
								v.setText(R.string.forbidden_account);
							} else {
								v.setText(R.string.regain_account);
							}
							if (swipLis != null) {
								swipLis.closeOpenedView();
							}
							CustomNotiDialog.show(
									context.getString(R.string.do_success),  mFragmentManager);

							// Rebinding refreshes the disabled-marker icon and label, which both
							// depend on the new status.
							notifyDataSetChanged();
						}
					});
		}
	}

	/**
	 * Only rows whose view type is 0 report as clickable; the type numbers come from
	 * PinnedAdapter.
	 */
	public boolean isItemClickable(int position) {
		return (getItemViewType(position) == 0);
	}

	class ViewHolder {
		TextView tvBottom;
		TextView tvName;
		TextView tvPhone;
		TextView tvTop;

		Button reset_pwd;
		Button forbidden_account;

		LinearLayout layout;
		RoundedImageViewAsy iru_headiv;
		TextView iru_iv_password;
		TextView iru_iv_jinyong;
		ImageView disableAccIv;
		ImageView disableAccIvs;

		public ViewHolder(View conertView) {
			tvName = (TextView) conertView.findViewById(R.id.name);
			reset_pwd = (Button) conertView.findViewById(R.id.reset_pwd);
			forbidden_account = (Button) conertView.findViewById(R.id.forbidden_account);
			layout = (LinearLayout) conertView.findViewById(R.id.layout);
			iru_headiv = (RoundedImageViewAsy) conertView.findViewById(R.id.iru_headiv);
			iru_iv_password = (TextView) conertView.findViewById(R.id.iru_iv_password);// 重设密码
			iru_iv_jinyong = (TextView) conertView.findViewById(R.id.iru_iv_jinyong);// 禁用账号
			disableAccIv = (ImageView) conertView.findViewById(R.id.imageview1);
			disableAccIvs = (ImageView) conertView.findViewById(R.id.imageViewss);
			conertView.setTag(this);
		}
	}
}
