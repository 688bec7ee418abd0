/*
 * Lists each student of a class with a head image, name, course score and behaviour score for one
 * date, and opens a student detail screen on tap. The base PageLoadingFragment drives loading:
 * initData reads the starting class and date, getRequestConfig builds each request from the
 * current values, and getCommonAdapter binds every row. onTime and onChangeClass update those
 * fields and refresh, so the next request picks them up.
 */
package com.obrilix.homeandschoolteacher.railyreport;

import android.content.Intent;
import android.content.res.Resources;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.cloud.common.util.ILoader;
import com.obrilix.homeandschoolteacher.OnChangeClass;
import com.obrilix.homeandschoolteacher.R;
import com.obrilix.homeandschoolteacher.bean.MobileAppraise;
import com.obrilix.homeandschoolteacher.util.NetDataParam;
import com.obrilix.homeandschoolteacher.topical.PageLoadingFragment;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.util.LogUtils;
import com.ixlalin.batter.net.RequestConfig;
import com.ixlalin.batter.view.CommonAdapter;
import com.ixlalin.batter.view.ViewHolder;
import com.ixlalin.batter.volley.JsonVo;

import java.util.List;

/**
 * @Describe: 班级表现 班级同学中的表现
 */
public class VP_StudentFra extends PageLoadingFragment<MobileAppraise>
		implements OnChangeClass<String>, ReportDailyDetailFragment.OnChangeTime {
	private String classId,date;
	Resources resources;

	@Override
	public CommonAdapter getCommonAdapter(List res) {
		// Resources are kept in a field so convert can format each row's score spans without
		// looking them up again per row.
		resources = getResources();

		// Pull-up is disabled because the whole list arrives in one response rather than in pages,
		// matching usePageVo returning false.
		frc_refresh.disablePullUp();
		return new CommonAdapter<MobileAppraise>(
				getContext(), res,
				R.layout.daily_vp_student_item, true) {
			@Override
			public void convert(ViewHolder cvh, MobileAppraise o,
					int position) {
				ImageView imageView = (ImageView) cvh
						.getView(R.id.iru_headiv);
				TextView nameTv = (TextView) cvh.getView(R.id.name);
				TextView text1 = (TextView) cvh.getView(R.id.text1);
				TextView text2 = (TextView) cvh.getView(R.id.text2);

				// All four views are set on every bind, so a recycled row never keeps a previous
				// student's values.
				ILoader.displayS(imageView, o.getRefStuArea());
				nameTv.setText(o.getRefStuName());
				text1.setText(o.getCourseNumberSpan(resources));
				text2.setText(MobileAppraise.getBehaviourNumberSpan(resources, o.getRefAppraiseList()));

			}
		};
	}

	@Override
	protected void decorateListView(ListView list_view) {
		// The super call runs first, then this class adds its own divider and the activity's title
		// header.
		super.decorateListView(list_view);
		list_view.setDividerHeight(1);
		TextView textView = ((ReportDailyDetailActivity) getActivity())
				.getCommonTitleTv(this);
		if (textView != null) {
			list_view.addHeaderView(textView);
		}
	}

	@Override
	public boolean usePageVo() {
		return false;
	}

	@Override
	public RequestConfig getRequestConfig() {
		RequestConfig rc = new RequestConfig();
		// classId and date are read when each request is built, so a refresh after onTime or
		// onChangeClass uses the new values. The trailing 1 selects the per-student report.
		rc.setRequestParem(NetDataParam.getClassAppraiseDetail( classId, date ,1));
		rc.setTypeToken(new TypeToken<JsonVo<List<MobileAppraise>>>() {
		});
		return rc;
	}

	
	@Override
	protected void initData() {
		super.initData();

		classId = ((ReportDailyDetailActivity) getActivity()).getClassId();
		date = ((ReportDailyDetailActivity) getActivity()).getCurDate();
		LogUtils.i("classId:" + classId);
	}
	
	@Override
	public void onResume() {
		super.onResume();
		LogUtils.i("onResume..." + classId
				);
		// Rebinding on resume redraws the rows with the data already held; no new request is made.
		commonAdapter.notifyDataSetChanged();

	}

	@Override
	protected void onItemClickCallBack(MobileAppraise mobileAppraise) {
		// Rows with no student id do nothing when tapped. The detail screen receives the same
		// formatted score spans the row shows, so it does not need to recompute them.
		if (mobileAppraise != null && !TextUtils.isEmpty(mobileAppraise.getAppraiseStudentId())) {
			Intent intent = new Intent(getActivity(),StudentCardDetailsActivity.class);
			intent.putExtra("INIT_DATE",date);
			intent.putExtra("INIT_CLASSID",classId);
			intent.putExtra("INIT_STUID", mobileAppraise.getAppraiseStudentId());
			intent.putExtra("INIT_COURSE_POINT", mobileAppraise.getCourseNumberSpan(getResources()));
			intent.putExtra("INIT_BEHAVIOUR_POINT", MobileAppraise.getBehaviourNumberSpan(getResources(), mobileAppraise.getRefAppraiseList()));
			intent.putExtra("INIT_STUNAME", mobileAppraise.getRefStuName());
			intent.putExtra("INIT_HEADER_URL", mobileAppraise.getRefStuArea());
			intent.putExtra("REFRESH_TOKEN", getToken());
			startActivity(intent);
		}
	}
	
	@Override
	public void onTime(String time) {
		date = time;
		if (frc_refresh != null) {
			frc_refresh.refrush();
		}
		LogUtils.i("onTime:" + time);
	}

	@Override
	public void onChangeClass(String currentHcs) {
		// A reload happens only when the class actually changes; the same id is ignored.
		if (!currentHcs.equals(classId)) {
			classId = currentHcs;
			if (frc_refresh != null) {
				frc_refresh.refrush();
			}
		}
	}

}
