/*
 * Runs a full-screen dialog for picking an audit person. It requests organizations from the
 * network and shows one tab per organization, each holding a SchoolOAAuditPersonLVFragment that
 * lists that organization's members. The dialog is passed to those fragments through setDialog and
 * also implements the member callback. A picked member goes to the listener from setSelectLis, and
 * the dialog closes. showData must fill TITLES_C before the pager adapter is set, because the
 * adapter's count and titles come from it.
 */
package com.obrilix.homeandschoolteacher.dialog;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.obrilix.homeandschoolteacher.ICallBack;
import com.obrilix.homeandschoolteacher.HTA;
import com.obrilix.homeandschoolteacher.R;
import com.obrilix.homeandschoolteacher.bean.MobileOrganization;
import com.obrilix.homeandschoolteacher.bean.OrganizationMember;
import com.obrilix.homeandschoolteacher.fragment.SchoolOAAuditPersonLVFragment;
import com.obrilix.homeandschoolteacher.util.MT;
import com.obrilix.homeandschoolteacher.util.NetDataParam;
import com.obrilix.homeandschoolteacher.activity.BaseActivity;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.util.LogUtils;
import com.ixlalin.batter.ioc.annotation.ViewInject;
import com.ixlalin.batter.net.NetInterface;
import com.ixlalin.batter.net.RequestConfig;
import com.ixlalin.batter.view.PagerSlidingTabStrip;
import com.ixlalin.batter.volley.JsonVo;
import com.ixlalin.batter.volley.Response;

import java.util.ArrayList;
import java.util.List;

public class LeaveAuditFragmentDialog extends DialogFragment implements
		ICallBack<OrganizationMember>, View.OnClickListener {

	/**
	 * Receives the selected member. It is optional in both callBack and onGetLeader.
	 */
	private ICallBack<OrganizationMember> evaluationSelectLis;

	public void setSelectLis(
			ICallBack<OrganizationMember> evaluationSelectLis) {
		this.evaluationSelectLis = evaluationSelectLis;
	}

	private ViewPager viewPager;
	private String title;
	  /**
	   * Tab fragments are created on the first getItem call and reused after that.
	   */
	  private  List<Fragment> list = new ArrayList<Fragment>();
	  /**
	   * Holds one title per organization, in response order. It stays null until a non-empty
	   * response arrives.
	   */
	  private String[] TITLES_C  ;
	  private LinearLayout ltl_rootview;
	  private ImageButton sa_ib_close;
	/**
	 * The field is assigned with findViewById in onCreateView.
	 */
	@ViewInject(R.id.tab)
	  private PagerSlidingTabStrip pst;
	
	/**
	 * Forwards the member when a listener exists and always dismisses, even with no listener.
	 */
	@Override
	public void callBack(OrganizationMember leader) {
		if(evaluationSelectLis!=null){
			evaluationSelectLis.callBack(leader);
		}
		this.dismiss();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		getDialog().requestWindowFeature(
				android.view.Window.FEATURE_NO_TITLE); // 去除默认的标题
		View view = inflater.inflate(R.layout.dialog_leave_aduit_person, null);
		viewPager = (ViewPager)view. findViewById(R.id.dlap_viewpager);
		sa_ib_close = (ImageButton) view.findViewById(R.id.dlap_ib_close);
		 pst = (PagerSlidingTabStrip)view.findViewById(R.id.dlap_tab);
		 ltl_rootview = (LinearLayout)view.findViewById(R.id.ltl_rootview);
		
		sa_ib_close.setOnClickListener(this);
		NetInterface netInterfact = HTA.getInstance().getNetInterface();
		RequestConfig requestConfig = new RequestConfig();
		requestConfig.setRequestParem(NetDataParam.getAuditPerson("xiaowu-001"));
		// The response is parsed as a JsonVo that wraps a list of MobileOrganization.
		requestConfig.setTypeToken(new TypeToken<JsonVo<List<MobileOrganization>>>(){});
		// The request is registered on the host through addRCTag only when the host is a
		// BaseActivity.
		if (getActivity() != null && getActivity() instanceof BaseActivity) {
			BaseActivity baseActivity = (BaseActivity) getActivity();
			baseActivity.addRCTag(requestConfig);
		}
		netInterfact.askResult(getActivity(), requestConfig,
				new Response.Listener<List<MobileOrganization>>() {

					@Override
					public void onResponse(List<MobileOrganization> response) {
						// The response can arrive after the dialog has been detached. Returning
						// here avoids touching views or calling getString, which throws on a
						// fragment that is not attached.
						if (!isAdded()) return;
						// The ltl_rootview layout is hidden and the pager shown whatever the
						// result is.
						ltl_rootview.setVisibility(View.GONE);
						viewPager.setVisibility(View.VISIBLE);
						// Titles are built before the adapter is attached. A null or empty list
						// shows the empty_data message and closes the dialog.
						if (response != null && response.size() > 0) {
							showData(response);
							viewPager.setAdapter(new TabPageAdapter(response));
							pst.setViewPager(viewPager);
						} else {
							MT.show(getString(R.string.empty_data));
							LeaveAuditFragmentDialog.this.dismiss();
						}

					}
				});
		return view;
	}

	
	private void showData(List<MobileOrganization> response) {
		TITLES_C = new String[response.size()];
		for (int i = 0; i < response.size(); i++) {
			TITLES_C[i] = response.get(i).getOrganizationName();
			// An organization without a name gets the unkown string as its tab title.
			if(TITLES_C[i]==null){
				TITLES_C[i]=getString(R.string.unkown);
			}
		}
	}

	@Override
	public void onStart() {
		super.onStart();
		// The window is sized to the full display width and height in pixels, on a white
		// background.
		DisplayMetrics dm = getResources().getDisplayMetrics();
		LogUtils.i("screen width:" + dm.widthPixels);
		getDialog().getWindow().setBackgroundDrawable(
				new ColorDrawable(getResources().getColor(R.color.white)));

		getDialog().getWindow().setLayout(dm.widthPixels, dm.heightPixels);
	}

	// 设置对话框的进入方式和退出方式
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		getDialog().getWindow().getAttributes().windowAnimations = R.style.bottom_in_dialog_style;
	}

	/**
	 * Unlike callBack, nothing happens and the dialog stays open when no listener is set.
	 */
	public void onGetLeader(OrganizationMember mobileUser) {
		if(evaluationSelectLis!=null){
			evaluationSelectLis.callBack(mobileUser);
			this.dismiss();
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.dlap_ib_close:
			this.dismiss();
			break;

		default:
			break;
		}
	}
	
	class TabPageAdapter extends FragmentPagerAdapter{
		List<MobileOrganization> response;
		public TabPageAdapter(List<MobileOrganization> response) {
			// Uses the child fragment manager because the pages live inside this dialog fragment.
			super(LeaveAuditFragmentDialog.this.getChildFragmentManager());
			this.response = response;
		}

		@Override
		public Fragment getItem(int position) {
			return getFragments(position,response);
		}

		@Override
		public int getCount() {
			// The count equals the response size, because showData sized TITLES_C from the same
			// list.
			return TITLES_C.length;
		}
		
		@Override
		public CharSequence getPageTitle(int position) {
			return TITLES_C[position];
		}
	}
	
	  /**
	   * On the first call this builds a fragment for every organization and returns the one at
	   * position. Later calls ignore the response argument and return cached fragments. For
	   * example, with 3 organizations, a first call with position 1 creates three fragments and
	   * returns the second.
	   */
	  public Fragment getFragments(int position, List<MobileOrganization> response) {
		  if(list.size()==0){
			  for(int i=0;i<response.size();i++){
				  SchoolOAAuditPersonLVFragment fragment1 = new SchoolOAAuditPersonLVFragment();
				  fragment1.setDialog(this);
                  fragment1.setLeaders(response.get(i).getMobileOrganizationlist());
                  list.add(fragment1);
			  }
		  }
	    	return list.get(position);
	    }


	
	
}
