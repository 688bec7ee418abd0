package com.obrilix.homeandschoolteacher.classmanager;

import android.widget.TextView;

import com.obrilix.homeandschoolteacher.R;
import com.obrilix.homeandschoolteacher.util.NetDataParam;
import com.obrilix.teapar.entity.PageVo;
import com.obrilix.homeandschoolteacher.bean.HistoryCoursesShow;
import com.obrilix.homeandschoolteacher.fragment.RefreshLoadTemplateFragment;
import com.obrilix.teapar.presenter.AccountPresenter;
import com.google.gson.reflect.TypeToken;
import com.ixlalin.batter.view.CommonAdapter;
import com.ixlalin.batter.view.ViewHolder;
import com.ixlalin.batter.volley.JsonVo;
import com.ixlalin.batter.volley.toolbox.RequestParam;

/**
 * Lists notices for the signed-in user's master class, page by page. getRequestParem finds the
 * class id through AccountPresenter, and getTypeToken declares replies as
 * JsonVo<PageVo<MobileNotice>>. The adapter fills each row with the notice's type label, title,
 * creation time and content.
 */
public class OANotiHistoryFragment extends RefreshLoadTemplateFragment<MobileNotice> {
	@Override
	public CommonAdapter<MobileNotice> getCommonAdapter() {
		return new CommonAdapter<MobileNotice>(getActivity(), container,
				R.layout.oa_noti_history_item) {
			@Override
			public void convert(ViewHolder cvh, MobileNotice mobileNotice) {
				super.convert(cvh, mobileNotice);
				TextView ohi_type = cvh.getView(R.id.ohi_type);
				TextView ohi_title = cvh.getView(R.id.ohi_title);	
				TextView create_time = cvh.getView(R.id.create_time);
				// Selecting the title TextView is what lets a marquee-ellipsized title scroll.
				// setText alone does not start the scrolling.
				ohi_title.setSelected(true);
				TextView ohi_content = cvh.getView(R.id.ohi_content);
				// A null item leaves the row's views as they were, which may include text from a
				// recycled row.
				if (mobileNotice != null) {
					ohi_title.setText(mobileNotice.getNoticeTitle());
					create_time.setText(mobileNotice.getNoticeCreateTime());
					// getNoticeTypeName returns a string resource id. When it is 0, the type label
					// is shown empty instead of calling getString with 0.
					int resId = mobileNotice.getNoticeTypeName();
					ohi_type.setText(resId==0?"":getString(resId));
					ohi_content.setText(mobileNotice.getNoticeContent());
				}
			}
		};
	}

	@Override
	protected TypeToken getTypeToken() {
		return new TypeToken<JsonVo<PageVo<MobileNotice>>>() {
		};
	}

	@Override
	public RequestParam getRequestParem() {
		HistoryCoursesShow hcs = AccountPresenter.getInstance().getMobileUser()
				.getMasterHCS();
		// When the user has no master class, the class id is sent as an empty string, not null.
		String s = hcs==null?"":hcs.getClassId();
		return NetDataParam.findNoti(getRequestPage(), s);
	}

}
