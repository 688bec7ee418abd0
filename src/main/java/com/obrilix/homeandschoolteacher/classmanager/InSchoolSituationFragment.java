/*
 * Shows one student's in-school situation records as a paged list. getRequestParem builds the
 * request for the current page from the StudentId argument. getTypeToken declares that the reply
 * is parsed as JsonVo<PageVo<MobileSchoolsituation>>. The adapter from getCommonAdapter binds each
 * record to a row. getCommonAdapter loads the format strings into fields before it creates the
 * adapter, so convert can always use them.
 */
package com.obrilix.homeandschoolteacher.classmanager;

import android.widget.ImageView;
import android.widget.TextView;

import com.obrilix.homeandschoolteacher.util.DateUtil;
import com.obrilix.homeandschoolteacher.R;
import com.obrilix.homeandschoolteacher.bean.MobileSchoolsituation;
import com.obrilix.homeandschoolteacher.util.NetDataParam;
import com.obrilix.teapar.entity.PageVo;
import com.obrilix.homeandschoolteacher.fragment.RefreshLoadTemplateFragment;
import com.google.gson.reflect.TypeToken;
import com.ixlalin.batter.view.CommonAdapter;
import com.ixlalin.batter.view.RoundedImageViewAsy;
import com.ixlalin.batter.view.ViewHolder;
import com.ixlalin.batter.volley.JsonVo;
import com.ixlalin.batter.volley.toolbox.RequestParam;

public class InSchoolSituationFragment extends RefreshLoadTemplateFragment {
	String subject_format;
	String less_f;
	/**
	 * These are filled from resources in getCommonAdapter. In convert, the creator format takes
	 * the record's create user, and the time format takes the date text built by DateUtil.
	 */
	String iahm_below_createuser_format_;
	String iahm_below_time_format_str;

	@Override
	protected TypeToken getTypeToken() {
		return new TypeToken<JsonVo<PageVo<MobileSchoolsituation>>>() {
		};
	}

	@SuppressWarnings("unchecked")
	@Override
	public CommonAdapter getCommonAdapter() {
		subject_format = getString(R.string.iahm_subject);
		less_f = getString(R.string.iahm_less);
		iahm_below_createuser_format_ = getString(R.string.iahm_below_createuser_format_);
		iahm_below_time_format_str = getString(R.string.iahm_below_time_format_str);
		return new CommonAdapter<MobileSchoolsituation>(getActivity(),
				container, R.layout.item_in_school_situation_history_msg) {
			@Override
			public void convert(ViewHolder cvh, MobileSchoolsituation ma) {
				TextView iahm_subjet = cvh.getView(R.id.iahm_subjet);
				TextView iahm_createtime = cvh.getView(R.id.iahm_createtime);
				TextView iahm_createuser = cvh.getView(R.id.iahm_createuser);
				ImageView statusIv = (ImageView) cvh
						.getView(R.id.iahm_status_iv);
				RoundedImageViewAsy view = cvh.getView(R.id.iru_headiv);
				statusIv.setImageResource(ma.getPicByStatusType());
				// getStatusByType returns a string resource id, and 0 means there is no status. In
				// that case the subject is left blank, so getString is never called with 0.
				int resId = ma.getStatusByType();
				if (resId == 0) {
					iahm_subjet.setText("");
				} else {
					// The status string is shown without its first two characters.
					iahm_subjet.setText(getString(ma.getStatusByType())
							.substring(2));
				}
				iahm_createuser.setText(String.format(
						iahm_below_createuser_format_, ma.getCreateUser()));
				// The creation time is turned into text with the year-month-day pattern of
				// DateUtil, then placed into the time format string.
				iahm_createtime.setText(String.format(
						iahm_below_time_format_str,
						DateUtil.getInstance().getYMDStrByPattern(
								ma.getCreateTime())));
			}
		};
	}

	@Override
	public RequestParam getRequestParem() {
		// The StudentId argument is set by InSchoolSituationActivity. getRequestPage supplies the
		// page to ask for.
		String studentId = getArguments().getString("StudentId");
		return NetDataParam.findSchoolSituation(getRequestPage(), studentId);
	}

}
