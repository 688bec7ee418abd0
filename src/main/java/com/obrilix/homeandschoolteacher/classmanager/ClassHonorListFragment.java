/*
 * Shows a paged list of class and personal honors for the class currently chosen in the parent
 * ClassManagerNFragment. A header button opens the add screen, and a popup deletes the viewer's
 * own entries. getRequestConfig reads the parent's current class for each page request. A class
 * change through onChangeClass, or the add-success key found in RuntimeData on resume, refreshes
 * the list. Each row's overflow icon carries its honor as the view tag, so onClick and PopMenuC
 * know which record to delete.
 */
package com.obrilix.homeandschoolteacher.classmanager;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.cloud.common.entity.PopMenuP;
import com.obrilix.homeandschoolteacher.HTA;
import com.obrilix.homeandschoolteacher.OnChangeClass;
import com.obrilix.homeandschoolteacher.R;
import com.obrilix.homeandschoolteacher.util.MT;
import com.obrilix.homeandschoolteacher.util.NetDataParam;
import com.obrilix.homeandschoolteacher.util.NetUtil;
import com.obrilix.homeandschoolteacher.bean.MobileHonor;
import com.obrilix.teapar.entity.PageVo;
import com.obrilix.homeandschoolteacher.bean.Repairandfiles;
import com.obrilix.homeandschoolteacher.bean.HistoryCoursesShow;
import com.obrilix.homeandschoolteacher.topical.PageLoadingFragment;
import com.obrilix.teapar.presenter.AccountPresenter;
import com.obrilix.homeandschoolteacher.util.ActivityUtils;
import com.obrilix.homeandschoolteacher.common.RuntimeData;
import com.obrilix.homeandschoolteacher.topical.TAdapterHelper;
import com.obrilix.teapar.view.FlowLayout;
import com.obrilix.teapar.view.LabelUtil;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.util.LogUtils;
import com.ixlalin.batter.net.NetInterface;
import com.ixlalin.batter.net.RequestConfig;
import com.ixlalin.batter.view.CommonAdapter;
import com.ixlalin.batter.view.ViewHolder;
import com.ixlalin.batter.volley.JsonVo;
import com.ixlalin.batter.volley.Response;

import java.util.ArrayList;
import java.util.List;

public class ClassHonorListFragment extends PageLoadingFragment<MobileHonor> implements
		OnChangeClass<HistoryCoursesShow>, View.OnClickListener {
	// 多少人获得荣誉 班级荣誉
	private String getHonorStuFormat;
	/**
	 * Class id of the last request or class change; onChangeClass compares against it to skip
	 * refreshing for the same class.
	 */
	private String classId;

	/**
	 * The position is stored under the argument "type".
	 */
	public static Fragment getInstance(int position) {
		ClassHonorListFragment tempFra = new ClassHonorListFragment();
		Bundle bundle = new Bundle();
		bundle.putInt("type", position);
		tempFra.setArguments(bundle);
		return tempFra;
	}

	@Override
	public CommonAdapter getCommonAdapter(List<MobileHonor> hw) {
		// Appends a positional %1$s slot after the label, so the student names fill in as
		// "label:names".
		getHonorStuFormat = getResources().getString(R.string.get_honor_student) + ":%1$s";
		final String award_company = getString(R.string.awards_company);
		// Read once per adapter build and compared with each honor's creator to decide whose rows
		// get the delete icon.
		final String curLoginUserId = AccountPresenter.getInstance().getMobileUser().getUserId();
		return new CommonAdapter<MobileHonor>(getContext(), hw, R.layout.class_manager_honor_item, true) {
			TAdapterHelper helper = new TAdapterHelper(ClassHonorListFragment.this.getActivity(), this, false);

			@Override
			public void convert(ViewHolder cvh, MobileHonor o, int position) {
				TextView tl_time = (TextView) cvh.getView(R.id.tl_time);
				TextView texttitle = (TextView) cvh.getView(R.id.texttitle);
				TextView texttitlecompany = (TextView) cvh.getView(R.id.texttitlecompany);
				FlowLayout hmcl_flowlayouts = (FlowLayout) cvh.getView(R.id.hmcl_flowlayouts);
				TextView desc = (TextView) cvh.getView(R.id.text);
				TextView personsHonor = (TextView) cvh.getView(R.id.text2);
				ImageView honor_type = (ImageView) cvh.getView(R.id.iv_type);
				ImageView threeDot = (ImageView) cvh.getView(R.id.imageview1);

				// Type 2 is a class honor: the student line is hidden and class icons are used.
				// Type 1 is personal: the names are shown and personal icons are used.
				if (o.getHonortype() == 2) {
					personsHonor.setVisibility(View.GONE);
					honor_type.setImageResource(R.mipmap.honor_class);
					desc.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.class_honor, 0, 0, 0);
				} else if (o.getHonortype() == 1) {
					personsHonor.setVisibility(View.VISIBLE);
					personsHonor.setText(String.format(getHonorStuFormat, o.getStuName()));
					honor_type.setImageResource(R.mipmap.honor_personal);
					desc.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.person_honor, 0, 0, 0);
				}

				tl_time.setText(o.getGaintime());
				desc.setText(o.getHonorcontent());

				// The honor rides on the view tag, so the shared onClick handler can tell which
				// record was tapped.
				threeDot.setTag(o);
				threeDot.setOnClickListener(ClassHonorListFragment.this);
				// 只能管理自己添加的条目 故 id相同
				threeDot.setVisibility(curLoginUserId.equals(o.getCreateUser()) ? View.VISIBLE : View.INVISIBLE);

				// Company and activity name each hide their line when null, so a reused row
				// doesn't keep the previous text.
				if (o.getHonorcompany() != null) {
					texttitlecompany.setVisibility(View.VISIBLE);
					texttitlecompany.setText(award_company + o.getHonorcompany());
				} else {
					texttitlecompany.setVisibility(View.GONE);
				}
				if (o.getActivityname() != null) {
					texttitle.setVisibility(View.VISIBLE);
					texttitle.setText(o.getActivityname());
					texttitle.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.activities_big, 0, 0, 0);
				} else {
					texttitle.setVisibility(View.GONE);
				}
				// getPics maps the attachments to thumbnail paths and returns an empty list when
				// there are none.
				helper.handleNineGridView(getPics(o.getFileList()), (FlowLayout) cvh.getView(R.id.hmcl_flowlayout));

				// Labels show only when the list is non-null and non-empty; otherwise the flow
				// layout is hidden.
				if (o.getLabelTypeList() != null && o.getLabelTypeList().size() > 0) {
					hmcl_flowlayouts.setVisibility(View.VISIBLE);
					LabelUtil
							.fillTextViewToFlowLayout(LabelUtil.getTitlesByTypes(o.getLabelTypeList()), hmcl_flowlayouts);
				} else {
					hmcl_flowlayouts.setVisibility(View.GONE);
				}
			}
		};
	}

	/**
	 * Returns a new list with each attachment's thumbnail passed through NetUtil.addPhotoPrefix,
	 * in order, so two files give two entries. A null list gives an empty list, so callers need no
	 * null check.
	 */
	public static List<String> getPics(List<Repairandfiles> fileList) {
		List<String> pics = new ArrayList<String>();
		if (fileList != null) {
			for (Repairandfiles file : fileList) {
				pics.add(NetUtil.addPhotoPrefix(file.getThumbnail()));
			}
		}
		return pics;
	}

	@Override
	protected void decorateListView(ListView list_view) {
		TextView textView = new TextView(getContext());
		textView.setText("+ " + getString(R.string.add_honor));

		// 创建线性布局作为根布局
		LinearLayout linearLayout = new LinearLayout(getContext());
		int padding = getResources().getDimensionPixelSize(R.dimen.common_margin_padding);
		linearLayout.setPadding(padding, padding, padding, padding);
		linearLayout.setBackgroundColor(Color.WHITE);
		// 设置文本的参数
		AbsListView.LayoutParams params = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
				(int) getResources().getDimension(R.dimen.q72));
		textView.setLayoutParams(params);

		// 设置文本信息
		textView.setTextColor(getResources().getColor(R.color.topical_vote_color));
		textView.setGravity(Gravity.CENTER);
		textView.setBackgroundResource(R.drawable.radius_corner_orange);

		// 将文本添加到线性根布局
		linearLayout.addView(textView);
		// 将线性根布局添加到ListView 最上面 作为头部内容
		list_view.addHeaderView(linearLayout);

		textView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(), HonorAddActivity.class);
				// Works only while this fragment sits inside ClassManagerNFragment; the cast fails
				// otherwise. With no current class the add screen still opens, just without
				// classId and className extras.
				HistoryCoursesShow historyCoursesShow = ((ClassManagerNFragment) getParentFragment()).getCurrentHCS();
				if (historyCoursesShow != null) {
					intent.putExtra("classId", historyCoursesShow.getClassId());
					intent.putExtra("className", historyCoursesShow.getClassName());
				} else {
					LogUtils.e("historyCoursesShow: null");
				}
				startActivity(intent);
			}
		});
	}

	@Override
	public void onResume() {
		super.onResume();
		// 刷新
		boolean containsCacheObjAndRemove = RuntimeData.getInstance().containsCacheObjAndRemove(
				"REFRESH_KEY_ADD_HONOR_SUC");
		// Checked on every resume: when RuntimeData reports the add-success key, the list reloads.
		if (containsCacheObjAndRemove) {
			frc_refresh.refrush();
		}
	}

	@Override
	public boolean usePageVo() {
		return true;
	}

	@Override
	public RequestConfig<?> getRequestConfig() {
		RequestConfig<JsonVo<PageVo<MobileHonor>>> rc = new RequestConfig<>();

		LogUtils.i("currentPage/searchKey" + currentPage + "  ");

		HistoryCoursesShow historyCoursesShow = ((ClassManagerNFragment) getParentFragment()).getCurrentHCS();
		// With no current class, an empty id is sent and stored, so a later onChangeClass to a
		// real class will differ and refresh.
		classId = historyCoursesShow == null ? "" : historyCoursesShow.getClassId();
		LogUtils.i("parent Fra:" + getParentFragment() + "        " + classId);
		// currentPage is sent plus one: a currentPage of 0 is requested as page "1".
		rc.setRequestParem(NetDataParam.getHonorList(classId, String.valueOf(currentPage + 1)));
		rc.setTypeToken(new TypeToken<JsonVo<PageVo<MobileHonor>>>() {
		});
		return rc;
	}

	@Override
	public void onChangeClass(HistoryCoursesShow currentHcs) {
		// A null class or an unchanged class id does nothing; otherwise the new id is stored
		// before any refresh.
		if (currentHcs != null && !currentHcs.getClassId().equals(classId)) {
			classId = currentHcs.getClassId();
			if (frc_refresh != null) {
				frc_refresh.refrush();
			}
		}
	}

	@Override
	public void onClick(View clickV) {
		// Builds a one-item popup holding a delete entry in the delete color, bound to the honor
		// from the view tag. ActivityUtils.bindData shows it, given the screen width.
		Context ctx = clickV.getContext();
		MobileHonor o = (MobileHonor) clickV.getTag();
		if (ctx != null) {
			List<PopMenuP> popMenus = new ArrayList<>();

			PopMenuP popMenuP = new PopMenuC(getString(R.string.delete), 0, getResources().getColor(R.color.del_color),
					o);
			popMenus.add(popMenuP);

			ActivityUtils.bindData(clickV, ctx, popMenus, HTA.screenWidth);
		}
	}

	/**
	 * Popup entry that sends a delete request for its honor t, typed as MobileHonor through the
	 * generic parameter.
	 */
	private class PopMenuC extends PopMenuP<MobileHonor> {

		public PopMenuC(String title, int icon, int textColor, MobileHonor o) {
			super(title, icon, textColor, o);
		}

		@Override
		public void onSelect(int position, final PopupWindow pop, TextView view, int size) {
			super.onSelect(position, pop, view, size);
			// Position 1 only closes the popup; any other position goes on to the delete request.
			if (position == 1) {
				if (pop != null && pop.isShowing()) {
					pop.dismiss();
				}
				return;
			}
			LogUtils.i("start delete...");
			// Appends an ellipsis to the tapped entry's text while the request is out.
			view.append("...");
			NetInterface netInterface = HTA.getInstance().getNetInterface();
			RequestConfig<JsonVo> rc = new RequestConfig<>();
			// The server needs both the honor's sysid and its type, sent as a string such as "1"
			// or "2".
			rc.setRequestParem(NetDataParam.deleteHonor(t.getSysid(), String.valueOf(t.getHonortype())));
			rc.setTypeToken(new TypeToken<JsonVo>() {
			});
			// Only a success listener is given; on success it shows a toast, closes the popup and
			// passes the honor to onDelete.
			netInterface.askResult(rc, new Response.Listener() {
				@Override
				public void onResponse(Object response) {
					MT.show(R.string.del_success);
					if (pop != null && pop.isShowing()) {
						pop.dismiss();
					}
					onDelete(t);
				}
			});
		}
	}

}
