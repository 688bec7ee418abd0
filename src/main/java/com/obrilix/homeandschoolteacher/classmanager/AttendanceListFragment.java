/*
 * Shows a paged list of one student's attendance records, fetched from the server and drawn row by
 * row. The template base class calls getRequestParem to build each page request and
 * getCommonAdapter to build the row adapter. getTypeToken makes each response parse as a page of
 * MobileAttendance. getRequestParem reads the student id and photo from the fragment arguments. It
 * keeps the photo path in a field, so every row shows that same avatar.
 */
package com.obrilix.homeandschoolteacher.classmanager;

import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.obrilix.homeandschoolteacher.util.DateUtil;
import com.cloud.common.util.ILoader;
import com.obrilix.homeandschoolteacher.R;
import com.obrilix.homeandschoolteacher.bean.MobileAttendance;
import com.obrilix.homeandschoolteacher.util.NetDataParam;
import com.obrilix.homeandschoolteacher.util.NetUtil;
import com.obrilix.homeandschoolteacher.pattern.LoadPicCallBackFactory;
import com.obrilix.teapar.entity.PageVo;
import com.obrilix.homeandschoolteacher.fragment.RefreshLoadTemplateFragment;
import com.google.gson.reflect.TypeToken;
import com.ixlalin.batter.view.CommonAdapter;
import com.ixlalin.batter.view.RoundedImageViewAsy;
import com.ixlalin.batter.view.ViewHolder;
import com.ixlalin.batter.volley.JsonVo;
import com.ixlalin.batter.volley.toolbox.RequestParam;

public class AttendanceListFragment extends RefreshLoadTemplateFragment {
	/**
	 * Format templates loaded from resources in getCommonAdapter and filled for each row with
	 * String.format.
	 */
	String subject_format, less_f, iahm_below_createuser_format_, iahm_below_time_format_str;// 课程，第几节课 ,考勤信息

	@Override
	protected TypeToken getTypeToken() {
		return new TypeToken<JsonVo<PageVo<MobileAttendance>>>() {
		};
	}

	private String userAvator;

	@Override
	public RequestParam getRequestParem() {
		Bundle bundle = getArguments();
		String studentId = bundle.getString(CM_C.StudentId);
		// Kept in a field so convert can draw it on every row; it is only set when a request is
		// built.
		userAvator = bundle.getString(CM_C.StudentPIC);
		return NetDataParam.findAttendance(getRequestPage(),
				studentId);
	}

	@Override
	public CommonAdapter getCommonAdapter() {
		subject_format = getString(R.string.iahm_subject);
		less_f = getString(R.string.iahm_less);
		iahm_below_createuser_format_ = getString(R.string.iahm_below_createuser_format_);
		iahm_below_time_format_str = getString(R.string.iahm_below_time_format_str);
		return new CommonAdapter<MobileAttendance>(getActivity(), container,
				R.layout.item_attendance_history_msg) {

			@Override
			public void convert(ViewHolder cvh, MobileAttendance ma) {
				TextView statusTv, iahm_less, iahm_subjet, iahm_createtime, iahm_createuser;
				statusTv = (TextView) cvh.getView(R.id.iahm_status);
				iahm_less = (TextView) cvh.getView(R.id.iahm_less);
				iahm_subjet = (TextView) cvh.getView(R.id.iahm_subjet);
				iahm_createtime = (TextView) cvh.getView(R.id.iahm_createtime);
				iahm_createuser = (TextView) cvh.getView(R.id.iahm_createuser);
				ImageView statusIv = (ImageView) cvh.getView(R.id.iahm_status_iv);
				RoundedImageViewAsy iru_headiv = (RoundedImageViewAsy) cvh.getView(R.id.iru_headiv);
				// The stored photo path goes through NetUtil.addPhotoPrefix before loading, with
				// the "student_def" callback from LoadPicCallBackFactory.
				ILoader.displayS(iru_headiv, NetUtil.addPhotoPrefix(userAvator),
						LoadPicCallBackFactory.getCallBack("student_def"));
				statusIv.setImageResource(ma.getPicByStatusType());// 正常 状态
																	// 小图片
				iahm_less.setText(String.format(less_f, ma.getLesson()));
				iahm_subjet.setText(String.format(subject_format, ma.getCoursename()));
				// getTypeName yields a string resource id, which is resolved here with getString.
				statusTv.setText(getString(ma.getTypeName()));
				iahm_createuser.setText(String.format(iahm_below_createuser_format_, ma.getCreateuser()));
				// The creation time is reformatted by DateUtil before it fills the time template.
				String time = DateUtil.getInstance().getYMDStrByPattern(ma.getCreatetime());
				iahm_createtime.setText(String.format(iahm_below_time_format_str, time));
			}
		};
	}
}
