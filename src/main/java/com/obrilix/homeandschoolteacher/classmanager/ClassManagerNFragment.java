/*
 * Hosts three tab fragments, keyed 0 to 2, in a non-swiping ViewPager with a tab strip, and holds
 * the currently chosen class for them. The tabs are built once, on the first onCreateViewEnd, and
 * only if the logged-in user has at least one class; the first class becomes current. On each page
 * switch, and on each notifySelectChange, the visible tab is cast to OnChangeClass and given the
 * current class. The honor tab also reads getCurrentHCS for its own requests.
 */
package com.obrilix.homeandschoolteacher.classmanager;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;

import com.obrilix.homeandschoolteacher.ICallBack;
import com.obrilix.homeandschoolteacher.OnAddRefresh;
import com.obrilix.homeandschoolteacher.OnChangeClass;
import com.obrilix.homeandschoolteacher.R;
import com.obrilix.teapar.entity.MobilePerson;
import com.obrilix.homeandschoolteacher.bean.HistoryCoursesShow;
import com.obrilix.teapar.presenter.AccountPresenter;
import com.obrilix.teapar.view.NoScrollViewPager;
import com.obrilix.teapar.view.adapter.ViewPagerFraTemplateAdapter;
import com.lidroid.xutils.util.LogUtils;
import com.ixlalin.batter.base.BatterFragment;
import com.ixlalin.batter.ioc.annotation.ViewInject;
import com.ixlalin.batter.view.PagerSlidingTabStrip;

import java.util.HashMap;
import java.util.Map;

public class ClassManagerNFragment extends BatterFragment {

	@ViewInject(R.id.page)
	NoScrollViewPager viewPager;
	@ViewInject(R.id.tab)
	PagerSlidingTabStrip pst;

	@Override
	protected int getLayoutId() {
		return R.layout.viewpager_noscroll;
	}

	/**
	 * Makes later onCreateViewEnd calls skip building the map and pager adapter.
	 */
	private boolean first_init = true;

	@Override
	protected void initData() {
		super.initData();
	}

	/**
	 * Tab position to fragment: 0 student list, 1 honor list, 2 social practice; refreshFra relies
	 * on key 2.
	 */
	private Map<Integer, Fragment> map = new HashMap<>();
	private HistoryCoursesShow currentHCS;

	@Override
	protected void onCreateViewEnd() {
		super.onCreateViewEnd();

		LogUtils.i("first_init:" + first_init);
		if (first_init) {
			first_init = false;
			MobilePerson mobileUser = AccountPresenter.getInstance().getMobileUser();
			// Takes the first class in the user's history, or null if the user or the list is
			// missing or empty; with null, no adapter is set and the pager stays empty.
			currentHCS = mobileUser != null && mobileUser.getHistoryCoursesShowList() != null
					&& !mobileUser.getHistoryCoursesShowList().isEmpty() ? (HistoryCoursesShow) mobileUser
					.getHistoryCoursesShowList().get(0) : null;
			if(currentHCS != null) {
				String classId = currentHCS.getClassId();
				String className = currentHCS.getClassName();
				ClassStudentListFragment classStudentListFragment = new ClassStudentListFragment();
				Bundle bundle = new Bundle();
				bundle.putString("classId", classId);
				bundle.putString("className", className);
				classStudentListFragment.setArguments(bundle);
				SocialPracFragment socialPracFragment = new SocialPracFragment();
				map.put(0, classStudentListFragment);
				map.put(1, new ClassHonorListFragment());
				map.put(2, socialPracFragment);
				viewPager.setAdapter(new ViewPagerFraTemplateAdapter(getChildFragmentManager(), getResources()
						.getStringArray(R.array.class_manager_title), map));
				pst.setViewPager(viewPager);
				viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
					@Override
					public void onPageSelected(int position) {
						// Reports the new position to the optional listener, then gives the
						// current class to the newly shown tab, so each tab fragment must
						// implement OnChangeClass.
						if (viewPagerChangeLis != null)
							viewPagerChangeLis.callBack(position);
						((OnChangeClass) map.get(viewPager.getCurrentItem())).onChangeClass(currentHCS);
					}

					@Override
					public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

					}

					@Override
					public void onPageScrollStateChanged(int state) {

					}
				});
			}
		}
	}

	public int getCurrentPosition() {
		// Returns 0 before the view is injected.
		return viewPager == null ? 0 : viewPager.getCurrentItem();
	}

	ICallBack<Integer> viewPagerChangeLis;

	public void setViewPagerChangeLis(ICallBack<Integer> viewPagerChangeLis) {
		this.viewPagerChangeLis = viewPagerChangeLis;
	}

	public void setCurrentHCS(HistoryCoursesShow currentHCS) {
		this.currentHCS = currentHCS;
	}

	public void notifySelectChange(HistoryCoursesShow currentHCS) {
		this.currentHCS = currentHCS;
		// The class is stored even before the tabs exist, so a later page switch still delivers
		// it; only the visible tab is told at once.
		if (viewPager != null && !map.isEmpty()) {
			if (currentHCS != null) {
				LogUtils.i("className/classId:" + currentHCS.getClassName() + "     " + currentHCS.getClassId());
				LogUtils.i("className/classId:" + currentHCS.getClassName() + "     " + currentHCS.getClassId());
			}
			((OnChangeClass) map.get(viewPager.getCurrentItem())).onChangeClass(currentHCS);
		}
	}

	public HistoryCoursesShow getCurrentHCS() {
		return currentHCS;
	}

	public void refreshFra(String simpleName) {
		// Only the social-practice tab responds, matched by its simple class name; it is cast to
		// OnAddRefresh and refreshed with 0.
		if (SocialPracFragment.class.getSimpleName().equals(simpleName)) {
			((OnAddRefresh)map.get(2)).onRefresh(0);
		}
	}

}
