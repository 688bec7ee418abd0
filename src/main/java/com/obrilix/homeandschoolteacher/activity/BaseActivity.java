/*
 * Base screen for the app's activities. onCreate measures the display and applies the saved
 * language choice. It then picks the content layout from getLayoutId or getChildView, and calls
 * initLocalData, initToolBar and initView in that order for subclasses to override. The
 * ProgressDialogUtil field pdu is shared by onLoading, showLoading, endLoading and onDestroy, and
 * every create or dismiss is posted to the UI thread, so these methods keep at most one dialog
 * open. The options menu is driven by fields set through simpleOptionsMenu or simpleIvMenu, and
 * the one-argument simpleOptionsMenu wires the item to check followed by save.
 */
package com.obrilix.homeandschoolteacher.activity;

import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.obrilix.homeandschoolteacher.HTA;
import com.obrilix.homeandschoolteacher.LoadingLis;
import com.obrilix.homeandschoolteacher.R;
import com.obrilix.homeandschoolteacher.util.PreferenceUtil;
import com.lidroid.xutils.util.LogUtils;
import com.ixlalin.batter.base.BatterActivity;
import com.ixlalin.batter.net.NetInterface;
import com.ixlalin.batter.net.RequestConfig;
import com.ixlalin.batter.utils.ProgressDialogUtil;
import com.ixlalin.batter.volley.Request;

import java.util.Locale;

public abstract class BaseActivity extends BatterActivity implements LoadingLis {
	/**
	 * Drawable resource for the single menu item; 0 means no icon, and onCreateOptionsMenu then
	 * falls back to optionMenuTitle.
	 */
	private int optionMenuIcon;
	protected String optionMenuTitle;
	protected Runnable optionMenuAction;
	protected TextView toolbartitle;
	protected Bundle savedInstanceState;
	protected int screenWidth;
	protected int screenHeight;

	protected abstract int getLayoutId();
	protected abstract String getToolBarTitle();

	protected Toolbar mToolbar;
	/**
	 * getLayoutId()返回-1时使用父类提供的容器布局，子布局由getChildView()提供
	 * getChildView()返回0时，不向容器中填充子布局
	 */
	protected final int useChildView = -1;
	/**
	 * Layout id inflated into the base container when getLayoutId returns useChildView; the
	 * default 0 leaves the container empty.
	 */
	public int getChildView() {
		return 0;
	}

	/**
	 * 返回内容区域的根视图
	 * @return
	 */
	public View getRV() {
		// First child of the window content frame, which is the view set by setContentView in
		// onCreate.
		return ((ViewGroup) findViewById(android.R.id.content)).getChildAt(0);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		screenHeight = dm.heightPixels;
		screenWidth = dm.widthPixels;
		this.savedInstanceState = savedInstanceState;
        // PreferenceUtil is initialised before the isCN lookup; when no value is stored, the
        // default true selects Simplified Chinese.
        PreferenceUtil.init(this);
        switchLanguage(PreferenceUtil.getBoolean("isCN",true));
		// With useChildView (-1), base_act_layout is inflated with no parent and the layout from
		// getChildView is attached inside it; any other value is used directly as the layout
		// resource.
		if(getLayoutId() == useChildView) {
			LinearLayout linearLayout = (LinearLayout) LayoutInflater.from(this).inflate(
					R.layout.base_act_layout, null);
			int layoutId = getChildView();
			if (layoutId != 0)
				getLayoutInflater().inflate(layoutId, linearLayout, true);
			setContentView(linearLayout);
		} else {
			setContentView(getLayoutId());
		}

		((ViewGroup) getWindow().getDecorView().findViewById(android.R.id.content))
				.getChildAt(0).setFitsSystemWindows(true);
		// Subclasses rely on this order: local data loads first, the toolbar reads getToolBarTitle
		// next, and initView runs last, all after the content view exists.
		initLocalData();
		initToolBar();
		initView();
	}

    /**
     * Sets the locale on the shared Resources configuration, so strings fetched afterwards use the
     * chosen language.
     */
    protected void switchLanguage(boolean isCN){
        Resources resources = getResources();
        Configuration configuration = resources.getConfiguration();
        DisplayMetrics dm = resources.getDisplayMetrics();
        if(isCN){
            configuration.locale = Locale.SIMPLIFIED_CHINESE;
        }else{
            configuration.locale = Locale.ENGLISH;
        }
        resources.updateConfiguration(configuration,dm);
    }

    @Override
	public void onLoading(final Request request) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// The earlier dialog is dismissed before the field is replaced, so it is not left
				// on screen without a reference.
				if (pdu != null) {
					pdu.dimiss();
				}
				pdu = new ProgressDialogUtil(BaseActivity.this, "", request);
			}
		});
	};

	/**
	 * Shows a progress dialog with this message until endLoading.
	 */
	public void showLoading(final String msg, final boolean cancelable) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (pdu != null) {
					pdu.dimiss();
				}
				// No request is attached here, so apart from another loading call, only
				// endLoading, onSaveSuccess or onDestroy dismisses this dialog; cancelable is
				// passed on to it.
				pdu = new ProgressDialogUtil(BaseActivity.this, msg, null);
				pdu.setCancelable(cancelable);
			}
		});
	}

	protected void initLocalData() {

	}

	protected void changeToolBarTitle(String title) {
		toolbartitle.setText(title);
	}

	protected void initView() {

	}

	   /**
     *    显示提示信息
     *
     * @param mess
     */
    protected void toast(final String mess) {
        // Posted to the UI thread so it can be called from network callbacks; uses the base
        // context and a long duration, unlike showToast.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(getBaseContext(), mess, Toast.LENGTH_LONG).show();
            }
        });
    }

    protected void toast(int resId) {
        toast(getString(resId));
    }

	@Override
	public boolean onKeyUp(int keycode, KeyEvent event) {
		switch (keycode) {
		// Menu key releases are consumed here and never reach the superclass handling.
		case KeyEvent.KEYCODE_MENU: // 监控/拦截菜单键
			return true;
		}
		return super.onKeyUp(keycode, event);
	}

	public void showToast(final String msg) {
		runOnUiThread(new Runnable() {
			public void run() {
				Toast toast = Toast.makeText(
						getApplicationContext(), msg,
						Toast.LENGTH_SHORT);
				toast.show();
			}
		});

	}

	public void showToast(final int msgid) {
		runOnUiThread(new Runnable() {
			public void run() {
				Toast toast = Toast.makeText(
						getApplicationContext(),
						getString(msgid), Toast.LENGTH_SHORT);

				toast.show();
			}
		});

	}

	public void showError(String errorMessage) {
		showToast(errorMessage);
	}

	public void hide() {
		// Without a focused view there is no window token to hide the keyboard from, so nothing is
		// done.
		if (getCurrentFocus() != null)
			((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE))
					.hideSoftInputFromWindow(getCurrentFocus()
							.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
	}

	public void updateToolBarTitle(String title) {
		toolbartitle.setText(title);
	}

	public void onTitleBarLeftLogoClick(View v) {

	}

	/**
	 * The single loading dialog shared by the loading methods and onDestroy; null until the first
	 * onLoading or showLoading.
	 */
	ProgressDialogUtil pdu = null;
	@Override
	public void endLoading() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (pdu != null) {
					pdu.dimiss();
				}
			}
		});
	}

	@Override
	public void onSaveSuccess() {
		LogUtils.i("onSaveSuccess...");
		// Closes the dialog, then hands RESULT_OK with the incoming intent back to the caller and
		// closes this screen.
		endLoading();
		setResult(RESULT_OK, getIntent());
		finish();
	}

	@Override
	protected void onDestroy() {
		// Dismissed before destruction so the dialog does not outlive its window.
		if (pdu != null) {
			LogUtils.e("onDestroy...dismiss dialog.");
			pdu.dimiss();
		}
		super.onDestroy();
	}

	protected void initToolBar() {
		mToolbar = (Toolbar) findViewById(R.id.toolbar);
		// Layouts without a toolbar view skip all setup and leave toolbartitle null, so
		// changeToolBarTitle and updateToolBarTitle must only be called on screens whose layout
		// has the toolbar.
		if (mToolbar != null) {
			// The built-in title is blanked; the text shows in the separate toolbar_title view
			// instead.
			mToolbar.setTitle("");
			toolbartitle = (TextView) findViewById(R.id.toolbar_title);
			toolbartitle.setText(getToolBarTitle());
			mToolbar.setTitleTextColor(Color.WHITE);
			mToolbar.setNavigationIcon(R.mipmap.common_back);
			setSupportActionBar(mToolbar);
			getSupportActionBar().setDisplayHomeAsUpEnabled(true);
			mToolbar.setNavigationOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View view) {
					// The subclass hook runs before the back navigation.
					onTitleBarLeftLogoClick(view);
					onBackPressed();
				}
			});
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// An icon set through simpleIvMenu takes precedence; the title form needs both an action
		// and a non-empty title, otherwise no item is added.
		if (optionMenuIcon != 0) {// use icon first
			getMenuInflater().inflate(R.menu.menu_model, menu);
			menu.getItem(0).setIcon(optionMenuIcon);
			return super.onCreateOptionsMenu(menu);
		} else if (optionMenuAction != null
				&& !TextUtils.isEmpty(optionMenuTitle)) {
			getMenuInflater().inflate(R.menu.menu_model, menu);
			menu.getItem(0).setTitle(optionMenuTitle);
			return super.onCreateOptionsMenu(menu);
		} else {
			return super.onCreateOptionsMenu(menu);
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Only the template item triggers the action; the event is still passed to the superclass,
		// and the return value comes from there.
		if (optionMenuAction != null) {
			switch (item.getItemId()) {
			case R.id.menu_model_item1:
				optionMenuAction.run();
				break;
			}
		}

		return super.onOptionsItemSelected(item);
	}

	protected void simpleOptionsMenu(String title, Runnable action) {
		optionMenuTitle = title;
		optionMenuAction = action;
	}

	protected void simpleOptionsMenu(int titleId, Runnable action) {
		optionMenuTitle = getString(titleId);
		optionMenuAction = action;
	}

	protected void simpleOptionsMenu(int titleId) {
		optionMenuTitle = getString(titleId);
		// Default action for form screens: save runs only when check returns true, and check
		// returns false unless a subclass overrides it.
		optionMenuAction = new Runnable() {

			@Override
			public void run() {
				if (check()) {
					save();
				}
			}
		};
	}

	protected void simpleIvMenu(int iocnResid, Runnable action) {

		optionMenuIcon = iocnResid;
		optionMenuAction = action;
	}

	protected boolean check() {
		return false;
	}

	protected void save() {

	}

	protected NetInterface getNI() {
		// Network interface taken from HTA.getInstance() on each call.
		return HTA.getInstance().getNetInterface();
	}

	protected RequestConfig getRC() {
		// A new empty RequestConfig on every call, so nothing is shared between requests.
		return new RequestConfig<>();
	}
}
