/*
 * Builds the slide-out navigation menu for MainActivity and routes taps on it to fragments,
 * activities or web pages. initData shows the signed-in user's nickname and avatar, then creates a
 * SlidePresenter and requests the enabled functions; its onGetFunction callback stores that list
 * and rebuilds itemList through initMenuItem. The ListView's adapter is built over that same
 * itemList, so each rebuild clears and refills it in place and then notifies the adapter. An entry
 * is added only when CloudConst.showAllMenu is set or the function list contains its code, and its
 * title is recorded so getTitleOfFragment can answer later. onCreateViewEnd uses slidePresenter,
 * so initData must already have run, and initMenuItem calls onReloadModule, so setOnReloadModule
 * must be called before any entry past the home page is built.
 */
package com.obrilix.homeandschoolteacher.fragment;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.obrilix.homeandschoolteacher.ICallBack;
import com.cloud.common.util.ILoader;
import com.obrilix.homeandschoolteacher.HTA;
import com.obrilix.homeandschoolteacher.R;
import com.obrilix.homeandschoolteacher.activity.MainActivity;
import com.obrilix.homeandschoolteacher.activity.TecentWebViewActivity;
import com.obrilix.homeandschoolteacher.classmanager.ClassManagerNFragment;
import com.obrilix.homeandschoolteacher.classmanager.StudentManageFra;
import com.obrilix.homeandschoolteacher.homework.HomeWorkListNFragment;
import com.obrilix.homeandschoolteacher.mark.MarkManagerFragment;
import com.obrilix.homeandschoolteacher.personalcenter.PersonalCenterActivity;
import com.obrilix.homeandschoolteacher.setting.SettingFragment;
import com.obrilix.homeandschoolteacher.topical.SpecialManagerFra;
import com.obrilix.homeandschoolteacher.util.NetDataParam;
import com.obrilix.homeandschoolteacher.util.NetUtil;
import com.obrilix.teapar.CloudConst;
import com.obrilix.teapar.entity.Function;
import com.obrilix.homeandschoolteacher.pattern.LoadPicCallBackFactory;
import com.obrilix.teapar.entity.MenuItem;
import com.obrilix.teapar.entity.MobilePerson;
import com.obrilix.teapar.fragment.SlidePresenter;
import com.obrilix.homeandschoolteacher.topical.TopicalManagerFra;
import com.obrilix.teapar.presenter.AccountPresenter;
import com.obrilix.homeandschoolteacher.talk.MyTwoDemenCodeActivity;
import com.lidroid.xutils.util.LogUtils;
import com.ixlalin.batter.base.BatterFragment;
import com.ixlalin.batter.ioc.annotation.ViewInject;
import com.ixlalin.batter.view.CommonAdapter;
import com.ixlalin.batter.view.RoundedImageViewAsy;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Implements OnClickListener so that one onClick handles the about button, the code icon, the head
 * image and the personal center text.
 */
public class SlideFragment extends BatterFragment implements View.OnClickListener {

	/**
	 * The list the adapter displays; it is never replaced, only cleared and refilled, so the
	 * adapter keeps seeing the current entries.
	 */
	private List<MenuItem> itemList = new ArrayList<MenuItem>();

	@ViewInject(R.id.headView)
	private RoundedImageViewAsy headView;

	/**
	 * Maps a fragment's simple class name to its toolbar title; created lazily with the setting
	 * and home entries and extended as menu entries are built, and entries persist across
	 * rebuilds.
	 */
	private HashMap<String, String> fragmentNameMap;

	@ViewInject(R.id.personalcenter_tv)
	private TextView personalcenter_tv;

	@ViewInject(R.id.text1)
	private TextView emptyView;

	@ViewInject(R.id.fs_tv_about)
	private Button fs_tv_about;
	
	@ViewInject(R.id.fs_two_demen_code)
	private ImageView fs_two_demen_code;

	@ViewInject(R.id.lv_slide_menu)
	private ListView lv_slide_menu;

	@ViewInject(R.id.username)
	private TextView username;

	/**
	 * Function list from the server; null until onGetFunction fires, and read by initMenuItem and
	 * getFunctionId.
	 */
	private List<Function> functions;

	private SlidePresenter slidePresenter;
	/**
	 * Receives the function code of each module entry that initMenuItem adds.
	 */
	ICallBack<String> onReloadModule;

	@Override
	protected int getLayoutId() {
		return R.layout.fragment_slide;
	}

	@Override
	protected void onCreateViewEnd() {
		LogUtils.i("slideFragment onCreateViewEnd");
		// The adapter is created over itemList by the presenter, which initData must already have
		// created.
		lv_slide_menu.setAdapter(slidePresenter.getCommonAdapter(getActivity(), itemList));
		fs_tv_about.setOnClickListener(this);
		fs_two_demen_code.setOnClickListener(this);
		headView.setOnClickListener(this);
		// Shown in place of the list while itemList is empty.
		lv_slide_menu.setEmptyView(emptyView);
		lv_slide_menu.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The position indexes itemList directly because the adapter is built over the
				// same list.
				MenuItem menuItem = itemList.get(position);
				MainActivity activity = (MainActivity) getActivity();
				// Web entries are marked by a fragment name equal to the web activity's simple
				// name, as set by the H5 loop in initMenuItem.
				if (TecentWebViewActivity.class.getSimpleName().equals(menuItem.getFragmentName())) {
					String prelink = menuItem.getFunLink();
					// An entry with an empty link does nothing, and the menu stays open.
					if (!TextUtils.isEmpty(prelink)) {
						Intent intent = new Intent(getContext(), TecentWebViewActivity.class);						
						// The link goes through appendParamToUrl before it is passed as the url
						// extra, with the entry title as the page title.
						String linkHasParmar = MsgTypeIntent.appendParamToUrl(prelink);
						intent.putExtra("url", linkHasParmar);
						intent.putExtra("title", menuItem.getTitle());
						startActivity(intent);
						activity.closeMenu();
					}
				} else {
					// Only non-empty fragment names are passed on, and only while the fragment is
					// attached to an activity.
					if (!TextUtils.isEmpty(menuItem.getFragmentName()) && activity != null && menuItem != null) {
						activity.showFragment(menuItem.getFragmentName());
					}
				}

			}
		});

	}

	@Override
	protected void initData() {
		super.initData();
		// Profile fields are filled only when a mobile user exists; otherwise the personal center
		// text gets no listener, though the head image already has one from onCreateViewEnd.
		if( !AccountPresenter.getInstance().isMobileNull() ) {
			MobilePerson mobileUser = AccountPresenter.getInstance().getMobileUser();
			username.setText(mobileUser.getUserNickName());
			personalcenter_tv.setOnClickListener(this);
			ILoader.displayS(headView, NetUtil.addPhotoPrefix(mobileUser.getUserAvatar()), LoadPicCallBackFactory.getCallBack("student_def"));
		}
		// The subclass stores the returned list and rebuilds the menu, so the menu follows each
		// server response.
		slidePresenter = new SlidePresenter(emptyView, this) {

			@Override
			protected void onGetFunction(List<Function> functions) {
				SlideFragment.this.functions = functions;
				initMenuItem();
			}

		};

		// Asks for the functions of this school and user; the result arrives asynchronously
		// through onGetFunction.
		slidePresenter.getSlideFunction(HTA.getInstance().getNetInterface(), NetDataParam.getSchoolId(), NetDataParam.getUserId());

	}

	public SlidePresenter getSlidePresenter() {
		return slidePresenter;
	}

	@Override
	public void onResume() {
		super.onResume();
		// An empty list means no rebuild has completed yet, for example because getActivity was
		// null when the functions arrived; every finished rebuild leaves at least the home entry.
		if (itemList.size() == 0)
			initMenuItem();
	}

	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		case R.id.fs_tv_about:
			MainActivity activity = (MainActivity) getActivity();
			activity.showFragment(SettingFragment.class.getSimpleName());
			break;
		case R.id.fs_two_demen_code:
			intent = new Intent(getActivity(), MyTwoDemenCodeActivity.class);
			startActivity(intent);
			break;
		case R.id.personalcenter_tv:
		// Both the text and the head image open the personal center.
		case R.id.headView:
			Intent intents = new Intent(getActivity(), PersonalCenterActivity.class);
			startActivity(intents);
			break;
		}
	}

	/**
	 * Makes sure the map exists first, so a title recorded before any getTitleOfFragment call is
	 * not lost.
	 */
	private void putFragment2ToolTitle(String fragmentName, String toolTitle) {
		initFragmentNameMap();
		fragmentNameMap.put(fragmentName, toolTitle);
	}

	private void initFragmentNameMap() {
		// Built once; later calls keep the titles added by earlier rebuilds.
		if (fragmentNameMap == null) {
			fragmentNameMap = new HashMap<String, String>();
			fragmentNameMap.put(SettingFragment.class.getSimpleName(), getString(R.string.setting));
			fragmentNameMap.put(MainFragment.class.getSimpleName(), getString(R.string.slide_first_page));
		}
	}

	private void initMenuItem() {
		// Skips the rebuild when detached, since getString needs a context; onResume retries while
		// the list is still empty.
		if (getActivity() == null)
			return;
		itemList.clear();
		String menuName;
		MenuItem menuItem;
		
		// The home entry is always first.
		menuItem = new MenuItem(R.mipmap.home, getString(R.string.slide_first_page), MainFragment.class.getSimpleName());
		itemList.add(menuItem);
		// Without show-all and without any functions, the menu is only the home entry.
		if (!CloudConst.showAllMenu && (functions == null || functions.size() == 0)) {
			CommonAdapter ca = (CommonAdapter) lv_slide_menu.getAdapter();
			ca.notifyDataSetChanged();
			return;
		}
		MobilePerson mobileUser = AccountPresenter.getInstance().getMobileUser();
		Function function = null;
		// Class, homework and daily behaviour entries are offered only when the user's history
		// course list is non-empty.
		if(mobileUser.getHistoryCoursesShowList()!= null && mobileUser.getHistoryCoursesShowList().size() > 0 ) {
			
			
			// With showAllMenu set, the short-circuit skips containsFunction, so function stays
			// null and the title comes from resources; otherwise function is the matched entry and
			// supplies its server name. For example, if the server returns this class-management
			// code with a name, that name becomes the menu title.
			if ( CloudConst.showAllMenu || (function = slidePresenter.containsFunction(functions, "school-mobile-banjiguanli")) != null) {
				if (CloudConst.showAllMenu) {
					menuName = getString(R.string.slide_class_manage);
				} else {
					menuName = function.getFunctionName();
				}
				putFragment2ToolTitle(ClassManagerNFragment.class.getSimpleName(), menuName);
				MenuItem menuItem1 = new MenuItem(R.mipmap.classes, menuName, ClassManagerNFragment.class.getSimpleName());
				menuItem1.setFunction(function);
				itemList.add(menuItem1);
				// Reports the code of the module just added to the registered callback.
				onReloadModule.callBack("school-mobile-banjiguanli");
			}
			
			if (CloudConst.showAllMenu || (function = slidePresenter.containsFunction(functions, "school-mobile-zuoyeguanli")) != null) {
				if (CloudConst.showAllMenu) {
					menuName = getString(R.string.slide_work_manage);
				} else {
					menuName = function.getFunctionName();
				}
				putFragment2ToolTitle(HomeWorkListNFragment.class.getSimpleName(), menuName);
				MenuItem menuItem1 = new MenuItem(R.mipmap.class_tasks, menuName, HomeWorkListNFragment.class.getSimpleName());
				menuItem1.setFunction(function);
				itemList.add(menuItem1);
				onReloadModule.callBack("school-mobile-zuoyeguanli");
			}
			if (CloudConst.showAllMenu || (function = slidePresenter.containsFunction(functions, "school-mobile-richangxingweiguifan")) != null) {
				if (CloudConst.showAllMenu) {
					menuName = getString(R.string.slide_day_course_appraise);
				} else {
					menuName = function.getFunctionName();
				}
				putFragment2ToolTitle(StudentManageFra.class.getSimpleName(), menuName);
				MenuItem menuItem1 = new MenuItem(R.mipmap.daily, menuName, StudentManageFra.class.getSimpleName());
				menuItem1.setFunction(function);
				itemList.add(menuItem1);
				onReloadModule.callBack("school-mobile-richangxingweiguifan");
			}
		}
		
		// Entries from here on do not depend on the history course list.
		if (CloudConst.showAllMenu || (function = slidePresenter.containsFunction(functions, "school-mobile-fangxueguanli")) != null) {
			if (CloudConst.showAllMenu) {
				menuName = getString(R.string.after_school);
			} else {
				menuName = function.getFunctionName();
			}
			putFragment2ToolTitle(AfterSchoolFragment.class.getSimpleName(), menuName);
			MenuItem menuItem1 = new MenuItem(R.mipmap.schoolmanagement, menuName, AfterSchoolFragment.class.getSimpleName());
			menuItem1.setFunction(function);
			itemList.add(menuItem1);
			onReloadModule.callBack("school-mobile-fangxueguanli");
		}
		
		if (CloudConst.showAllMenu || (function = slidePresenter.containsFunction(functions, "school-mobile-zhuantiguanli")) != null) {
			if (CloudConst.showAllMenu) {
				menuName = getString(R.string.slide_feature);
			} else {
				menuName = function.getFunctionName();
			}
			putFragment2ToolTitle(SpecialManagerFra.class.getSimpleName(), menuName);
			MenuItem menuItem1 = new MenuItem(R.mipmap.special, menuName, SpecialManagerFra.class.getSimpleName());
			menuItem1.setFunction(function);
			itemList.add(menuItem1);
			onReloadModule.callBack("school-mobile-zhuantiguanli");
		}
		if (CloudConst.showAllMenu || (function = slidePresenter.containsFunction(functions, "school-mobile-huatiguanli")) != null) {
			if (CloudConst.showAllMenu) {
				menuName = getString(R.string.slide_topical);
			} else {
				menuName = function.getFunctionName();
			}
			putFragment2ToolTitle(TopicalManagerFra.class.getSimpleName(), menuName);
			MenuItem menuItem1 = new MenuItem(R.mipmap.topic, menuName, TopicalManagerFra.class.getSimpleName());
			menuItem1.setFunction(function);
			itemList.add(menuItem1);
			onReloadModule.callBack("school-mobile-huatiguanli");
		}
		
		// Same pattern as the other modules: resource title in show-all mode, server name
		// otherwise.
		if (CloudConst.showAllMenu || (function = slidePresenter.containsFunction(functions, "school-mobile-yuejuanguanli")) != null) {			
			 if (CloudConst.showAllMenu) { menuName = getString(R.string.mm_mark_manager); } 
			 else { menuName = function.getFunctionName(); } 
			putFragment2ToolTitle(MarkManagerFragment.class.getSimpleName(), menuName);
			MenuItem menuItem1 = new MenuItem(R.mipmap.marking, menuName, MarkManagerFragment.class.getSimpleName());
			menuItem1.setFunction(function); itemList.add(menuItem1);
			onReloadModule.callBack("school-mobile-yuejuanguanli");
		}
		
		if (CloudConst.showAllMenu || (function = slidePresenter.containsFunction(functions, "school-mobile-xiaowuguanli")) != null) {
			if (CloudConst.showAllMenu) {
				menuName = getString(R.string.slide_school_oa);
			} else {
				menuName = function.getFunctionName();
			}
			putFragment2ToolTitle(SchoolOAManagerFragment.class.getSimpleName(), menuName);
			MenuItem menuItem1 = new MenuItem(R.mipmap.school_affairs, menuName, SchoolOAManagerFragment.class.getSimpleName());
			menuItem1.setFunction(function);
			itemList.add(menuItem1);
			onReloadModule.callBack("school-mobile-xiaowuguanli");
		}

		// 数据分析模块
		if (CloudConst.showAllMenu || (function = slidePresenter.containsFunction(functions, "school-mobile-fenxibaogao")) != null) {
			if (CloudConst.showAllMenu) {
				menuName = getString(R.string.slide_analysis_report);
			} else {
				menuName = function.getFunctionName();
			}
			putFragment2ToolTitle(AnalysisReportFragment.class.getSimpleName(), menuName);
			MenuItem menuItem1 = new MenuItem(R.mipmap.slide_analysis_report, menuName, AnalysisReportFragment.class.getSimpleName());
			menuItem1.setFunction(function);
			itemList.add(menuItem1);
			onReloadModule.callBack("school-mobile-fenxibaogao");
		}
		// H5 functions are added only when following the server list; each opens a web page, and
		// none is recorded in the title map.
		if (!CloudConst.showAllMenu) {
			List<Function> h5Function = slidePresenter.getH5Function(functions);
			if (h5Function != null && h5Function.size() > 0) {
				for (Function f : h5Function) {
					MenuItem menuItem1 = new MenuItem(R.mipmap.left_intro, f.getFunctionName(), TecentWebViewActivity.class.getSimpleName());
					menuItem1.setFunction(f);
					itemList.add(menuItem1);
				}
			}

		}

		// The adapter is the CommonAdapter created in onCreateViewEnd over itemList.
		CommonAdapter ca = (CommonAdapter) lv_slide_menu.getAdapter();
		ca.notifyDataSetChanged();
		LogUtils.i("itemList size:" + itemList.size());

	}

	/**
	 * In show-all mode no server list is needed, so the menu is rebuilt at once; otherwise the
	 * rebuild waits for onGetFunction.
	 */
	public void setOnReloadModule(ICallBack<String> onReloadModule) {
		this.onReloadModule = onReloadModule;
		LogUtils.i("slideFragment setOnReloadModule:" + CloudConst.showAllMenu);
		if (CloudConst.showAllMenu) {
			initMenuItem();
		}
	}

	/**
	 * Returns null for a fragment whose title was never recorded.
	 */
	public String getTitleOfFragment(String fragmentName) {
		initFragmentNameMap();
		return fragmentNameMap.get(fragmentName);
	}

	/**
	 * Returns an empty string when the type is not found in the current function list.
	 */
	public String getFunctionId(String type) {
		String id = "";
		Function function = null;
		if ((function = slidePresenter.containsFunction(functions, type)) != null) {
			id = function.getFunctionId();
		}
		return id;
	}

}
