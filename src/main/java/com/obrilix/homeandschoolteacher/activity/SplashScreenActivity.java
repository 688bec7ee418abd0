/*
 * Shows the start picture for SHOW_TIME milliseconds, then opens the guide while the FIRST_USE
 * preference is true, else the login, and closes itself. FIRST_USE counts as true when it has
 * never been set. onDestroy removes the pending runnable, so a destroyed splash never starts the
 * next screen.
 */
package com.obrilix.homeandschoolteacher.activity;

import android.content.Intent;
import android.os.Handler;
import android.widget.ImageView;

import com.cloud.common.util.ILoader;
import com.obrilix.homeandschoolteacher.R;
import com.obrilix.homeandschoolteacher.util.NetUtil;
import com.obrilix.homeandschoolteacher.util.PreferenceUtil;

/**
 * Launcher: shows the start picture, then the guide on first use, else the login.
 */
public class SplashScreenActivity extends BaseActivity {
	/**
	 * Delay in milliseconds before the next screen opens, here 1.5 seconds.
	 */
	static final long SHOW_TIME = 1500;
	private final Handler handler = new Handler();

	@Override
	protected int getLayoutId() {
		return R.layout.activity_splash;
	}

	@Override
	protected String getToolBarTitle() {
		return null;
	}

	@Override
	protected void initView() {
		ILoader.displayS((ImageView) findViewById(R.id.splash_image), NetUtil.STAT);
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				boolean firstUse = PreferenceUtil.getBoolean("FIRST_USE", true);
				startActivity(new Intent(SplashScreenActivity.this, firstUse ? GuideActivity.class : LoginActivity.class));
				finish();
			}
		}, SHOW_TIME);
	}

	@Override
	protected void onDestroy() {
		handler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}
}
