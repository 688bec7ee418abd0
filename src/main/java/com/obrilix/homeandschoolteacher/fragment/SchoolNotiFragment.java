/*
 * Form for composing a notice: a title, a notice type chosen from a list dialog, content, and two
 * recipient checkboxes labelled parent and teacher. Publishing runs checkValid first and only
 * calls save when every field is filled. save builds a MobileNotice from the fields and the
 * signed-in user, sends it, and finishes the host activity when the response arrives. Validation
 * checks the type field's text, while save sends the number held in its tag.
 */
package com.obrilix.homeandschoolteacher.fragment;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.obrilix.homeandschoolteacher.ICallBack;
import com.obrilix.homeandschoolteacher.HTA;
import com.obrilix.homeandschoolteacher.R;
import com.obrilix.homeandschoolteacher.classmanager.MobileNotice;
import com.obrilix.homeandschoolteacher.dialog.ListViewDialog;
import com.obrilix.homeandschoolteacher.util.NetDataParam;
import com.obrilix.homeandschoolteacher.activity.BaseActivity;
import com.obrilix.homeandschoolteacher.bean.HistoryCoursesShow;
import com.obrilix.teapar.presenter.AccountPresenter;
import com.obrilix.teapar.view.FlowLayout;
import com.google.gson.reflect.TypeToken;
import com.ixlalin.batter.base.BatterFragment;
import com.ixlalin.batter.ioc.annotation.ViewInject;
import com.ixlalin.batter.net.NetInterface;
import com.ixlalin.batter.net.RequestConfig;
import com.ixlalin.batter.volley.JsonVo;
import com.ixlalin.batter.volley.Response;

public class SchoolNotiFragment extends BatterFragment implements View.OnClickListener {
	@ViewInject(R.id.soal_et_noti_title)
	private EditText soal_et_noti_title;

	@ViewInject(R.id.soal_tv_noti_type)
	private TextView soal_tv_noti_type;

	@ViewInject(R.id.soal_et_noti_content)
	private EditText soal_et_noti_content;

	@ViewInject(R.id.son_noti_tv_publish)
	private TextView son_noti_tv_publish;

	// 要通知的对象
	@ViewInject(R.id.amh_flowlayout)
	private FlowLayout amh_flowlayout;

	// 要通知的对象
	private CheckBox parentCB, teacherCB;

	@Override
	protected int getLayoutId() {
		return R.layout.school_oa_noti;
	}

	@Override
	protected void onCreateViewEnd() {
		super.onCreateViewEnd();
		LayoutInflater inflater = LayoutInflater.from(getActivity());
		// Both passes inflate the same checkbox layout into the flow layout. Inflating with a root
		// attaches each box, so they become children 0 and 1 as read below, provided the layout
		// holds nothing before them.
		for (int i = 0; i < 2; i++) {
			if (i == 0) {
				inflater.inflate(R.layout.custom_checkbox, amh_flowlayout);
			} else if (i == 1) {
				inflater.inflate(R.layout.custom_checkbox, amh_flowlayout);
			}
		}
		parentCB = (CheckBox) amh_flowlayout.getChildAt(0);
		teacherCB = (CheckBox) amh_flowlayout.getChildAt(1);

		parentCB.setText(getString(R.string.parent));
		teacherCB.setText(getString(R.string.teacher));
		soal_tv_noti_type.setOnClickListener(this);
		son_noti_tv_publish.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.soal_tv_noti_type:// 选择提醒类型
			final ListViewDialog lvD = new ListViewDialog();
			final String types[] = getResources().getStringArray(R.array.announcement_noti);
			lvD.setListitems(types);
			lvD.setClickLis(new ICallBack<Integer>() {
				@Override
				public void callBack(Integer pos) {
					lvD.dismiss();
					soal_tv_noti_type.setText(types[pos]);
					// The tag stores the position plus one, so the first entry in the array is
					// sent as type 1.
					soal_tv_noti_type.setTag(pos + 1);
				}
			});
			lvD.show(getChildFragmentManager(), "");
			break;
		case R.id.son_noti_tv_publish:
			// 校验是否填写正确信息
			String errMsg = checkValid();
			// Only the first failing message is shown, and nothing is sent.
			if (errMsg != null) {
				toast(errMsg);
				return;
			}
			save();
			break;
		default:
			break;
		}

	}

	/**
	 * <li>保存创建的
	 */
	private void save() {
		MobileNotice mobileNotice = new MobileNotice();
		// The master class entry may be absent, in which case an empty class id is sent.
		HistoryCoursesShow hcs = AccountPresenter.getInstance().getMobileUser().getMasterHCS();
		String title = soal_et_noti_title.getText().toString();
		String content = soal_et_noti_content.getText().toString();
		// The tag is set only when a type is picked in the dialog, together with the text that
		// checkValid requires.
		mobileNotice.setNoticeType(soal_tv_noti_type.getTag().toString());
		mobileNotice.setNoticeTitle(title);
		mobileNotice.setNoticeContent(content);
		mobileNotice.setNoticeCreaateUser(AccountPresenter.getInstance().getMobileUser().getUserId());
		mobileNotice.setNoticeSchoolId(AccountPresenter.getInstance().getMobileUser().getSchoolId());
		mobileNotice.setNoticeClassId(hcs == null ? "" : hcs.getClassId());

		NetInterface netInerface = HTA.getInstance().getNetInterface();
		RequestConfig rc = new RequestConfig<String>();
		rc.setRequestParem(NetDataParam.saveNotice(mobileNotice));
		rc.setTypeToken(new TypeToken<JsonVo<String>>() {
		});
		// When the host is a BaseActivity, the request config is handed to it through addRCTag.
		if (getActivity() != null && getActivity() instanceof BaseActivity) {
			BaseActivity baseActivity = (BaseActivity) getActivity();
			baseActivity.addRCTag(rc);
		}
		netInerface.askResult(getActivity(), rc, new Response.Listener<Object>() {
			@Override
			public void onResponse(Object response) {
				// The response body is not read; any response closes the screen.
				getActivity().finish();
			}
		});
	}

	/**
	 * Checks title, type and content in that order and returns the message for the first empty
	 * one, or null when all are present. TextUtils.isEmpty only tests length, so a field of spaces
	 * passes.
	 */
	private String checkValid() {
		String title = soal_et_noti_title.getText().toString();
		if (TextUtils.isEmpty(title)) {
			return getString(R.string.input_title);
		}

		String type = soal_tv_noti_type.getText().toString();
		if (TextUtils.isEmpty(type)) {
			return getString(R.string.choose_type);
		}

		String content = soal_et_noti_content.getText().toString();
		if (TextUtils.isEmpty(content)) {
			return getString(R.string.input_content);
		}
		return null;
	}
}
