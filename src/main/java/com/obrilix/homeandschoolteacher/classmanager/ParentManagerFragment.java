/*
 * Lists the parent accounts bound to one student and lets the teacher reset a parent's password or
 * unbind a parent. getRequestConfig fetches the whole list in one request by StudentId, because
 * usePageVo returns false and pull-up loading is disabled. Each row stores its MobileUser as the
 * tag of its two action views, which is how the shared click listeners know which parent to act
 * on. Unbinding needs the Student delivered as a sticky EventBus event once onViewCreated
 * registers the fragment.
 */
package com.obrilix.homeandschoolteacher.classmanager;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.cloud.common.util.DensityUtil;
import com.cloud.common.util.ILoader;
import com.obrilix.homeandschoolteacher.HTA;
import com.obrilix.homeandschoolteacher.R;
import com.obrilix.homeandschoolteacher.bean.MobileUser;
import com.obrilix.homeandschoolteacher.util.NetDataParam;
import com.obrilix.homeandschoolteacher.util.NetUtil;
import com.obrilix.homeandschoolteacher.activity.BaseActivity;
import com.obrilix.homeandschoolteacher.pattern.LoadPicCallBackFactory;
import com.obrilix.homeandschoolteacher.bean.Student;
import com.obrilix.homeandschoolteacher.topical.PageLoadingFragment;
import com.obrilix.teapar.util.NetDataParamCommon;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.util.LogUtils;
import com.ixlalin.batter.net.NetInterface;
import com.ixlalin.batter.net.RequestConfig;
import com.ixlalin.batter.view.CommonAdapter;
import com.ixlalin.batter.view.ViewHolder;
import com.ixlalin.batter.volley.JsonVo;
import com.ixlalin.batter.volley.Response;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ParentManagerFragment extends
		PageLoadingFragment<MobileUser> {
	/**
	 * Sends the password reset request for the parent stored in the clicked view's tag. When the
	 * host is a BaseActivity, the request config is handed to it with addRCTag. On success, a
	 * toast quotes the reset message.
	 */
	private View.OnClickListener settingpasswordlistener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			final MobileUser m = (MobileUser) v.getTag();
			RequestConfig rc = new RequestConfig(true);
			rc.setRequestParem(NetDataParam.resetparentPassword(m.getUserId()));
			rc.setTypeToken(new TypeToken<JsonVo>() {
			});
			NetInterface netInterface = HTA.getInstance().getNetInterface();
			if (getActivity() != null
					&& getActivity() instanceof BaseActivity) {
				BaseActivity baseActivity = (BaseActivity) getActivity();
				baseActivity.addRCTag(rc);
			}
			netInterface.askResult(getActivity(), rc,
					new Response.Listener() {
						@Override
						public void onResponse(Object response) {
							// The response can arrive after the fragment has been detached.
							// getString needs an attached activity, so the callback returns early
							// in that case.
							if (getActivity() == null)
								return;
							toast(getString(R.string.password_reset) + "：000000");
						}
					});
		}
	};

	/**
	 * Unbinding runs two requests in order. The first is the parent-child unbind, which carries
	 * the student's class id, user id, nickname and avatar. Only after it succeeds is
	 * deleteUserFamily sent for the parent's family id, and the list is refreshed only after that
	 * second request succeeds.
	 */
	private View.OnClickListener removebindinglistener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			final MobileUser m = (MobileUser) v.getTag();
			final NetInterface netInterface = HTA.getInstance()
					.getNetInterface();
			final RequestConfig rc = new RequestConfig();

			// The student fields come from the Student set by receiveStudent, so this listener
			// depends on that sticky event having arrived.
			rc.setRequestParem(NetDataParamCommon.unBindOFParentChild(
					m.getUserId(), student.getClassId(), student.getUserId(),
					student.getUserNickName(), student.getUserAvatar()));
			rc.setTypeToken(new TypeToken<JsonVo>() {
			});
			netInterface.askResult(getActivity(), rc,
					new Response.Listener() {
						@Override
						public void onResponse(Object response) {
							LogUtils.i("openfire 解绑成功!");
							RequestConfig rc = new RequestConfig(true);
							rc.setRequestParem(NetDataParam.deleteUserFamily(
									m.getFamilyId(), m.getUserId()));
							rc.setTypeToken(new TypeToken<JsonVo>() {
							});
							if (getActivity() != null
									&& getActivity() instanceof BaseActivity) {
								BaseActivity baseActivity = (BaseActivity) getActivity();
								baseActivity.addRCTag(rc);
							}
							netInterface
									.askResult(
											getActivity(),
											rc,
											new Response.Listener() {
												@Override
												public void onResponse(
														Object response) {
													frc_refresh.refrush();
												}
											});
						}
					});
		}
	};

	/**
	 * Set only by receiveStudent and read only by the unbind listener.
	 */
	Student student;

	@Override
	public CommonAdapter getCommonAdapter(List dataContainer) {
		// The parent list arrives in one response, so loading more pages is switched off. The
		// refresh view is given a 10dp top margin.
		frc_refresh.disablePullUp();
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT);
		lp.setMargins(0, DensityUtil.dip2px(getActivity(), 10), 0, 0);
		frc_refresh.setLayoutParams(lp);
		return new CommonAdapter<MobileUser>(getActivity(), dataContainer,
				R.layout.item_parent_manager) {
			// Rows read nickname(user name). For example, nickname A with user name B shows as
			// A(B).
			String showFormatter = "%1$s(%2$s)";

			@SuppressWarnings("deprecation")
			@Override
			public void convert(ViewHolder cvh, MobileUser o) {
				super.convert(cvh, o);
				if (o != null) {
					ImageView imageView = (ImageView) cvh.getView(R.id.parenthand);
					TextView textView = (TextView) cvh.getView(R.id.useranme);
					// getUserSex is compared as text, so a sex value of 0 gives the boy icon. Any
					// other value gives the girl icon.
					if ("0".equals(String.valueOf(o.getUserSex()))) {
						textView.setCompoundDrawablesWithIntrinsicBounds(
								R.mipmap.boy, 0, 0, 0);
					} else {
						textView.setCompoundDrawablesWithIntrinsicBounds(
								R.mipmap.girl, 0, 0, 0);
					}
					textView.setText(String.format(showFormatter,
							o.getUserNickName(), o.getUserName()));
					ILoader.displayS(imageView,
							NetUtil.addPhotoPrefix(o.getUserAvatar()),
							LoadPicCallBackFactory.getCallBack("student_def"));

					TextView settingpassword = (TextView) cvh
							.getView(R.id.settingpassword);
					TextView removebinding = (TextView) cvh
							.getView(R.id.removebinding);
					// The listeners read the clicked parent back from this tag, so the tag is
					// reset on every bind of a recycled row.
					settingpassword.setTag(o);
					settingpassword.setOnClickListener(settingpasswordlistener);
					removebinding.setTag(o);
					removebinding.setOnClickListener(removebindinglistener);
				}

			}

		};
	}

	@Override
	public boolean usePageVo() {
		// With false, the reply is a plain list, which matches the JsonVo<List<MobileUser>>
		// TypeToken in getRequestConfig.
		return false;
	}
	@Override
	public RequestConfig getRequestConfig() {
		String studentId = getArguments().getString("StudentId");
		RequestConfig<List<MobileUser>> rc = new RequestConfig<List<MobileUser>>();
		LogUtils.i("currentPage/searchKey" + currentPage + "  ");
		rc.setRequestParem(NetDataParam.getParentByChild(studentId));
		rc.setTypeToken(new TypeToken<JsonVo<List<MobileUser>>>() {
		});
		return rc;
	}

	@Override
	protected void decorateListView(ListView list_view) {
		list_view.setDividerHeight(1);
	}


	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Registering here lets EventBus deliver a Student that was posted earlier as a sticky
		// event. This call is paired with the unregister in onDestroyView.
		EventBus.getDefault().register(this);
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		EventBus.getDefault().unregister(this);
	}
	/**
	 * Runs on the main thread and keeps only the most recently delivered Student.
	 */
	@Subscribe (sticky = true, threadMode = ThreadMode.MAIN)
	public void receiveStudent(Student student) {
		this.student = student;
	}
}
