/*
 * Two-tab screen listing parents who have and have not signed. initLocalData requests a map from
 * key to parent list, and onGetData runs on success, or on error when a class bean is present,
 * using TestData values then. onGetData adds the two tab titles and attaches a pager adapter to
 * the tab strip. The adapter's fragments are built lazily by getFragments from key 0 (signed) and
 * key 1 (unsigned).
 */
package com.obrilix.homeandschoolteacher.activity;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import com.obrilix.homeandschoolteacher.HTA;
import com.obrilix.homeandschoolteacher.R;
import com.obrilix.homeandschoolteacher.bean.Parent;
import com.obrilix.homeandschoolteacher.bean.TestData;
import com.obrilix.homeandschoolteacher.common.RuntimeData;
import com.obrilix.homeandschoolteacher.homework.HomeWorksignUnParentFragment;
import com.obrilix.homeandschoolteacher.util.NetDataParam;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.util.LogUtils;
import com.ixlalin.batter.ioc.annotation.ViewInject;
import com.ixlalin.batter.net.NetInterface;
import com.ixlalin.batter.net.RequestConfig;
import com.ixlalin.batter.view.PagerSlidingTabStrip;
import com.ixlalin.batter.volley.Response;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class HomeWorksingnUnActivity extends BaseActivity{

	@ViewInject(R.id.hm_tab)
	private PagerSlidingTabStrip pst;

	@ViewInject(R.id.hm_viewpager)
	private ViewPager viewPager;

	private Map<Integer, List<Parent>> signUnsign; // 已签到和未签到的家长

	private List<String> pageTitle = new ArrayList<>();
	private List<Fragment> list = new ArrayList<>();

	/**
	 * Nothing in this class changes it, so the toolbar title stays blank.
	 */
	private String title = "";

	@Override
	protected int getLayoutId() {
		return R.layout.homework_sign_unsign;
	}

	@Override
	protected String getToolBarTitle() {
		return title;
	}

	@Override
	protected void initLocalData() {
		super.initLocalData();

		NetInterface ni = HTA.getInstance().getNetInterface();
		RequestConfig<Map<Integer, List<Parent>>> mrc1 = new RequestConfig<>(
				NetDataParam.findSign(""),
				new TypeToken<Map<Integer, List<Parent>>>() {
				});
		// On request failure, falls back to TestData's parents for the current class from
		// RuntimeData; with no class bean nothing is shown.
		mrc1.setErrorAction(new Runnable() {
            @Override
            public void run() {
                LogUtils.i("errorAction.........");
                if(RuntimeData.getInstance().getClassBean()!=null) {
                    signUnsign = TestData.getunSParent(RuntimeData.getInstance().getClassBean());
                    onGetData();

                }
            }
        });
		ni.askResult(this, mrc1,
				new Response.Listener<Map<Integer, List<Parent>>>() {
					@Override
					public void onResponse(
							Map<Integer, List<Parent>> classMobileInfo) {
						signUnsign = classMobileInfo;
						onGetData();
					}
				});
	}

	private void onGetData() {
		// Titles are appended in key order, and getCount follows this list, so the pager has two
		// pages.
		pageTitle.add(getString(R.string.signed));
		pageTitle.add(getString(R.string.un_sign));

		// 设置适配器
		viewPager.setAdapter(new TabPageAdapter());

		pst.setViewPager(viewPager);
	}

	@Override
	protected void initView() {
		super.initView();
	}

	public Fragment getFragments(int position) {

		// Both fragments are created on the first request for any position and kept in list;
		// position 0 gets signUnsign key 0 and position 1 gets key 1.
		if (list.size() == 0) {
			HomeWorksignUnParentFragment fragment = new HomeWorksignUnParentFragment();
			fragment.setIsSign(true);
			fragment.setParents(signUnsign.get(0));
			list.add(fragment);

			HomeWorksignUnParentFragment fragment1 = new HomeWorksignUnParentFragment();
			fragment1.setIsSign(false);
			fragment1.setParents(signUnsign.get(1));
			list.add(fragment1);
		}
		return list.get(position);
	}

	class TabPageAdapter extends FragmentPagerAdapter {

		public TabPageAdapter() {
			// Uses the activity's support fragment manager; pages come from getFragments and
			// titles from pageTitle at the same index.
			super(getSupportFragmentManager());
		}

		@Override
		public Fragment getItem(int position) {
			return getFragments(position);
		}

		@Override
		public int getCount() {
			return pageTitle.size();
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return pageTitle.get(position);
		}
	}

}
