package com.obrilix.homeandschoolteacher.activity;

import android.support.v4.app.Fragment;
import android.widget.LinearLayout;

import com.obrilix.homeandschoolteacher.R;
import com.obrilix.homeandschoolteacher.common.RuntimeData;

/**
 * A toolbar screen that shows one fragment, with an optional header above it. When
 * needNotiRefresh() holds on finishing, the caller's "REFRESH_TOKEN" is flagged for refresh.
 */
public abstract class BlankActivity extends BaseActivity {

	protected abstract Fragment getContentFragment();

	@Override
	protected int getLayoutId() {
		return R.layout.activity_blank;
	}

	@Override
	protected void initView() {
		super.initView();
		if (getSupportFragmentManager().findFragmentById(R.id.ba_framelayout) == null) {
			getSupportFragmentManager().beginTransaction().replace(R.id.ba_framelayout, getContentFragment())
					.commit();
		}
		addHeaderView((LinearLayout) findViewById(R.id.blank_header));
	}

	protected void addHeaderView(LinearLayout header) {
	}

	protected boolean needNotiRefresh() {
		return false;
	}

	@Override
	public void finish() {
		String token = getIntent().getStringExtra("REFRESH_TOKEN");
		if (token != null && needNotiRefresh()) {
			RuntimeData.getInstance().cachObj(token, true);
		}
		super.finish();
	}
}
