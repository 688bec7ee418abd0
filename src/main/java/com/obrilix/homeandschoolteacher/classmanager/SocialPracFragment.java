/*
 * Shows a paged list of student records for the class selected in the parent
 * ClassManagerNFragment, and opens a detail screen when a row is tapped. The fragment must be a
 * child of ClassManagerNFragment, because both initData and getRequestConfig cast
 * getParentFragment to it to read the current class. onChangeClass switches the class and reloads.
 * onRefresh lets other code force a reload. onResume reloads once when the
 * topical_del_suc_need_refresh key is present in RuntimeData.
 */
package com.obrilix.homeandschoolteacher.classmanager;

import android.content.Intent;
import android.widget.TextView;

import com.obrilix.homeandschoolteacher.OnAddRefresh;
import com.obrilix.homeandschoolteacher.OnChangeClass;
import com.obrilix.homeandschoolteacher.R;
import com.obrilix.homeandschoolteacher.bean.MobileStudentRecord;
import com.obrilix.homeandschoolteacher.util.NetDataParam;
import com.obrilix.homeandschoolteacher.topical.TSicalContributionDetailActivity;
import com.obrilix.teapar.entity.PageVo;
import com.obrilix.homeandschoolteacher.bean.HistoryCoursesShow;
import com.obrilix.homeandschoolteacher.topical.PageLoadingFragment;
import com.obrilix.homeandschoolteacher.common.RuntimeData;
import com.obrilix.homeandschoolteacher.topical.TAdapterHelper;
import com.obrilix.teapar.view.FlowLayout;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.util.LogUtils;
import com.ixlalin.batter.net.RequestConfig;
import com.ixlalin.batter.view.CommonAdapter;
import com.ixlalin.batter.view.ViewHolder;
import com.ixlalin.batter.volley.JsonVo;

import java.util.List;

@SuppressWarnings("unchecked")
public class SocialPracFragment extends PageLoadingFragment<MobileStudentRecord> implements OnChangeClass<HistoryCoursesShow>,  OnAddRefresh {

	/**
	 * Set to an empty string in initData when the parent has no class. After that, it keeps its
	 * last value whenever the parent has no current class.
	 */
	private String classId;

	public SocialPracFragment() {
	}

	@Override
	public CommonAdapter getCommonAdapter(List dataContainer) {
		return new CommonAdapter<MobileStudentRecord>(getContext(), dataContainer, R.layout.topical_lvitem, true) {
			// One helper per adapter, built with this adapter and the activity, does the row
			// binding.
			TAdapterHelper helper = new TAdapterHelper(getActivity(), this);

			@Override
			public void convert( ViewHolder cvh, MobileStudentRecord o, final int position) {
				if (o != null) {
					TextView view = (TextView) cvh.getView(R.id.tl_vote_persons);
					// All row binding goes through the helper, and the record's repair-and-files
					// list fills the flow layout.
					helper.bindI2View(cvh, o, position, inflater);
					helper.handleNineGridViewR(o.getRepairandfilesList(), (FlowLayout) cvh.getView(R.id.hmcl_flowlayout));
				}
			}

		};
	}

	@Override
	public boolean usePageVo() {
		return true;
	}


	@Override
	public RequestConfig getRequestConfig() {
		RequestConfig<List<MobileStudentRecord>> rc = new RequestConfig<List<MobileStudentRecord>>();
		// The class is read again on every request so the list follows the parent's current
		// selection.
		HistoryCoursesShow historyCoursesShow = ((ClassManagerNFragment)getParentFragment()).getCurrentHCS();
		if (historyCoursesShow != null) {
			classId = historyCoursesShow.getClassId();
		}
		LogUtils.i("currentPage/classId" + currentPage + "  " + classId);
		// The server page is currentPage + 1 sent as text. For example, currentPage 0 requests
		// page "1".
		rc.setRequestParem(NetDataParam.oneStepList(String.valueOf(currentPage + 1), classId));
		rc.setTypeToken(new TypeToken<JsonVo<PageVo<MobileStudentRecord>>>() {
		});
		return rc;
	}

	@Override
	protected void initData() {
		super.initData();
		HistoryCoursesShow historyCoursesShow = ((ClassManagerNFragment)getParentFragment()).getCurrentHCS();
		LogUtils.i("parent Fra:" + getParentFragment());
		classId = historyCoursesShow == null ? "" : historyCoursesShow
				.getClassId();
	}

	@Override
	public void onResume() {
		super.onResume();
		LogUtils.i("onResume..." + classId);
		// Redraws the existing rows from the data already loaded, without a new request.
		commonAdapter.notifyDataSetChanged();
		// The key is removed while it is checked, so each time it is set, this fragment reloads
		// once.
		if (RuntimeData.getInstance().containsCacheObjAndRemove(
				"topical_del_suc_need_refresh")
				&& frc_refresh != null) {
			frc_refresh.refrush();
		}
	}

	@Override
	protected void onItemClickCallBack(MobileStudentRecord mobileStudentRecord) {
		Intent intent = new Intent(getActivity(), TSicalContributionDetailActivity.class);
		// The record reaches the detail activity through RuntimeData, not the Intent. Its key is
		// the MobileStudentRecord simple name followed by the TSicalContributionDetailActivity
		// simple name.
		RuntimeData.getInstance().cachObj(
				MobileStudentRecord.class.getSimpleName() + TSicalContributionDetailActivity.class.getSimpleName(),
				mobileStudentRecord);
		// userType 1 gives the practice activity title and 2 gives the one-step detail title. Any
		// other value starts the activity without a TITLE extra.
		if (mobileStudentRecord.getUserType() == 1) {
			intent.putExtra("TITLE", getString(R.string.practise_activity));
		} //一步到位
		else if (mobileStudentRecord.getUserType() == 2){
			intent.putExtra("TITLE", getString(R.string.one_step_detail));
		}
		startActivity(intent);
	}

	@Override
	public void onChangeClass(HistoryCoursesShow currentHcs) {
		// Reloads only when the new class id is non-null and differs from the current one, so
		// choosing the same class again does nothing.
		if (currentHcs != null
				&& currentHcs.getClassId() != null
				&& !currentHcs.getClassId().equals(classId)) {
			classId = currentHcs.getClassId();
			if (frc_refresh != null) {
				frc_refresh.refrush();
			}
		}
	}

	@Override
	public void onRefresh(int state) {
		LogUtils.i("frc_refresh:" + frc_refresh);
		// frc_refresh can be null before the view exists, and the reload is skipped in that case.
		if (frc_refresh != null) {
			frc_refresh.refrush();
		}
	}
}
