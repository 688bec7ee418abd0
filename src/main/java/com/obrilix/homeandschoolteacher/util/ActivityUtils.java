/*
 * Static helpers for Android screens: sizing a ListView to its content, drop-down and bottom
 * popups, hiding the keyboard, network checks, screen metrics and a few activity launches. The
 * popup helpers build their window either with generatePop or directly. They give it a translucent
 * or transparent background and outside-touch dismissal, and show it at once or on a click.
 * setSpinnerAdapter keeps the current popup in the text view's tag, and its click and layout
 * listeners read it from there.
 */
package com.obrilix.homeandschoolteacher.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.cloud.common.util.DensityUtil;
import com.obrilix.homeandschoolteacher.R;
import com.lidroid.xutils.util.LogUtils;
import com.wq.photo.MediaChoseActivity;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

@SuppressLint("SimpleDateFormat")
public class ActivityUtils {
	/**
	 * Codes returned by getNetworkType. 0 means no active network or one not classified here.
	 */
	public static final int NETTYPE_WIFI = 0x01;
	public static final int NETTYPE_CMWAP = 0x02;
	public static final int NETTYPE_CMNET = 0x03;

	// 根据ListView的所有子项的高度设置其高度
	public static void setListViewHeightBasedOnChildren(ListView listView) {
		// 获取ListView对应的Adapter
		ListAdapter listAdapter = listView.getAdapter();
		if (listAdapter == null) {
			return;
		}
		int totalHeight = 0;
		// Each row is built anew with a null convertView, so every row view is inflated here once.
		for (int i = 0; i < listAdapter.getCount(); i++) { // listAdapter.getCount()返回数据项的数目
			View listItem = listAdapter.getView(i, null, listView);
			// measure(0, 0) passes UNSPECIFIED for both sides, so each row reports its wrapped
			// height whatever the list's width.
			listItem.measure(0, 0); // 计算子项View 的宽高
			totalHeight += listItem.getMeasuredHeight(); // 统计所有子项的总高度
		}
		ViewGroup.LayoutParams params = listView.getLayoutParams();
		// Dividers sit only between rows: 3 rows of 50 px with a 2 px divider give 150 + 2 × 2 =
		// 154. An empty adapter gives 0.
		params.height = totalHeight + (listView.getDividerHeight() * Math.max(0, listAdapter.getCount() - 1));
		// listView.getDividerHeight()获取子项间分隔符占用的高度
		// params.height最后得到整个ListView完整显示需要的高度
		listView.setLayoutParams(params);
	}

	public static void calDPI(Activity activity) {
		DisplayMetrics dm = new DisplayMetrics();
		// The values are only logged; nothing is returned.
		activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		int screenWidth = dm.widthPixels;

		int screenHeight = dm.heightPixels;
		float density = dm.density;
		float densityDpi = dm.densityDpi;
		float xdpi = dm.xdpi;
		float ydpi = dm.ydpi;
		LogUtils.i("width:height:density:densityDpi:" + screenWidth + "       " + screenHeight + "      " + density + "     " + densityDpi);
		LogUtils.i("xdpi:ydpi   " + xdpi + "        " + ydpi);
		LogDensity(densityDpi);
	}

	private static void LogDensity(float densityDpi) {
		// Only these six exact densities log anything; any other value, such as 400, logs nothing.
		if (densityDpi == 120f) {
			LogUtils.i("LOW_DPI:" + densityDpi);
		}
		else if (densityDpi == 160f) {
			LogUtils.i("mhdpi:" + densityDpi);
		}
		else if (densityDpi == 240f) {
			LogUtils.i("hdpi:" + densityDpi);
		}
		else if (densityDpi == 320f) {
			LogUtils.i("xdpi:" + densityDpi);
		}
		else if (densityDpi == 480f) {
			LogUtils.i("xxhdpi:" + densityDpi);
		}
		else if (densityDpi == 640f) {
			LogUtils.i("xxxhdpi:" + densityDpi);
		}

	}

	public static PopupWindow setSpinnerAdapter(TextView textview, List<String> arrayList, AdapterView.OnItemClickListener lv_OnItemSelectedLis) {
		return setSpinnerAdapter(textview,arrayList,lv_OnItemSelectedLis,null);
	}

	public static PopupWindow setSpinnerAdapter(final TextView textview, List<String> arrayList, AdapterView.OnItemClickListener lv_OnItemSelectedLis, final Runnable tvOnClickAction) {
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(textview.getContext(), R.layout.drop_down_textview, arrayList);
		final PopupWindow pop = getPop(textview.getContext(), adapter, lv_OnItemSelectedLis);
		// A PopupWindow already in the tag means an earlier call added the layout listener, so it
		// is not added twice.
		boolean hasLayoutListener = textview.getTag() instanceof PopupWindow;
		// The tag always holds the newest popup, and both listeners read it, so a repeated call
		// replaces the list shown.
		textview.setTag(pop);
		textview.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(tvOnClickAction!=null){
					tvOnClickAction.run();
				}

				// Reads the tag rather than the local pop, so a later call's popup is the one
				// shown.
				PopupWindow pop = (PopupWindow) v.getTag();
				if (!pop.isShowing()) {
					// Shown 3 dp below the text view, and not again while already open.
					pop.showAsDropDown(v, 0, DensityUtil.dip2px(textview.getContext(), 3));
				}
			}
		});
		if (!hasLayoutListener)
		textview.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

			@Override
			public void onGlobalLayout() {
				// Runs on every layout pass, keeping the popup as wide as the text view.
				final int width = textview.getWidth();
				PopupWindow pop = (PopupWindow) textview.getTag();

				// 在这里设置pop的宽度为textview的宽度
				pop.setWidth(width);

			}
		});

		return pop;
	}

	/**
	 * Copies the string array into a list; the popup returned by the list overload is dropped.
	 */
	public static void setSpinnerAdapter(TextView textview, int arrayResId, AdapterView.OnItemClickListener lv_OnItemSelectedLis) {
		String[] filterTime = textview.getResources().getStringArray(arrayResId);
		List<String> filterTimeL = new ArrayList<String>();
		for (String str : filterTime) {
			filterTimeL.add(str);
		}
		setSpinnerAdapter(textview, filterTimeL, lv_OnItemSelectedLis);
	}

	public static PopupWindow getPop(Context context, ArrayAdapter<String> data, AdapterView.OnItemClickListener lv_OnItemSelectedLis) {
		View popView = LayoutInflater.from(context).inflate(R.layout.dialog_listview, null);
		ListView lv = (ListView) popView.findViewById(R.id.dialog_list);
		if (lv_OnItemSelectedLis != null)
			lv.setOnItemClickListener(lv_OnItemSelectedLis);
		lv.setAdapter(data);
		PopupWindow selectLoc = generatePop(popView);
		// Replaces the translucent background set by generatePop with a transparent one.
		selectLoc.setBackgroundDrawable(new ColorDrawable(context.getResources().getColor(R.color.transparent)));
		return selectLoc;
	}

	/**
	 * 
	 * @param context
	 * @param anchor
	 * @param popBg
	 * @param listAdapter
	 * @param lv_OnItemSelectedLis
	 * @return 如果context为null则返回null
	 */
	public static PopupWindow showPopOfMenuItem(Context context, View anchor, int popBg, ListAdapter listAdapter, AdapterView.OnItemClickListener lv_OnItemSelectedLis) {
		// Stays null, and nothing is shown, when context is null.
		PopupWindow pop = null;
		if (context != null) {
			View popView = LayoutInflater.from(context).inflate(R.layout.dialog_listview, null);
			ListView lv = (ListView) popView.findViewById(R.id.dialog_list);
			if (lv_OnItemSelectedLis != null)
				lv.setOnItemClickListener(lv_OnItemSelectedLis);
			popView.setBackgroundResource(popBg);
			lv.setAdapter(listAdapter);
			pop = generatePop(popView);
			pop.setBackgroundDrawable(new ColorDrawable(context.getResources().getColor(R.color.transparent))); 
			if (context instanceof Activity) {
				final Activity activity = (Activity) context;
				// Dims the whole activity window to 70% while the menu is open.
				WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
				lp.alpha = 0.7f;
				activity.getWindow().setAttributes(lp);
				// Replaces the empty dismiss listener set by generatePop, and restores full
				// opacity when the menu closes.
				pop.setOnDismissListener(new PopupWindow.OnDismissListener() {
					@Override
					public void onDismiss() {
						WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
						lp.alpha = 1f;
						activity.getWindow().setAttributes(lp);
					}
				});
			}
			// Fixed width of 166 dp, shown 10 pixels higher than the anchor's bottom edge.
			pop.setWidth(DensityUtil.dip2px(context, 166));
			pop.showAsDropDown(anchor, 0, -10);
		}
		return pop;
	}

	public static PopupWindow generatePop(View popView) {
		// The last argument makes the window focusable, so it takes touches and key events from
		// the screen beneath.
		final PopupWindow selectLoc = new PopupWindow(popView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
		selectLoc.setOnDismissListener(new PopupWindow.OnDismissListener() {

			@Override
			public void onDismiss() {

			}
		});
		// A translucent black background, ARGB with alpha 0xb0.
		ColorDrawable cd = new ColorDrawable(0xb0000000);
		selectLoc.setBackgroundDrawable(cd);

		selectLoc.setFocusable(true);
		// Touches outside the popup close it.
		selectLoc.setOutsideTouchable(true);
		return selectLoc;
	}

	/**
	 * A menu at the bottom of the screen, width wide: one row per entry (its title and colour),
	 * then a cancel row. Tapping an entry calls its onSelect(position, pop, row, size); the entry
	 * decides when the menu closes.
	 */
	public static PopupWindow bindData(View anchor, Context ctx, final List<com.cloud.common.entity.PopMenuP> menus, int width) {
		android.widget.LinearLayout layout = new android.widget.LinearLayout(ctx);
		layout.setOrientation(android.widget.LinearLayout.VERTICAL);
		final PopupWindow pop = new PopupWindow(layout, width, ViewGroup.LayoutParams.WRAP_CONTENT, true);
		for (int i = 0; i < menus.size(); i++) {
			final int position = i;
			final com.cloud.common.entity.PopMenuP menu = menus.get(i);
			final TextView row = (TextView) LayoutInflater.from(ctx).inflate(R.layout.n1_pop_textview, layout, false);
			row.setText(menu.getTitle());
			// A colour of 0 keeps the row layout's own text colour.
			if (menu.getTextColor() != 0) {
				row.setTextColor(menu.getTextColor());
			}
			row.setCompoundDrawablesWithIntrinsicBounds(menu.getIcon(), 0, 0, 0);
			row.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The menu stays open unless the entry dismisses the pop it is handed.
					menu.onSelect(position, pop, row, menus.size());
				}
			});
			layout.addView(row);
		}
		TextView cancel = (TextView) LayoutInflater.from(ctx).inflate(R.layout.n1_pop_textview, layout, false);
		cancel.setText(R.string.cancel);
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				pop.dismiss();
			}
		});
		layout.addView(cancel);
		((ViewGroup.MarginLayoutParams) cancel.getLayoutParams()).topMargin = 8;
		pop.setBackgroundDrawable(new ColorDrawable(0xb0000000));
		pop.setOutsideTouchable(true);
		pop.showAtLocation(anchor, android.view.Gravity.BOTTOM, 0, 0);
		return pop;
	}

	/**
	 * A confirm / cancel choice at the bottom of the screen; onConfirm runs after confirm.
	 */
	public static void showBottomDialog(Activity activity, View anchor, final Runnable onConfirm) {
		android.widget.LinearLayout layout = new android.widget.LinearLayout(activity);
		layout.setOrientation(android.widget.LinearLayout.VERTICAL);
		final PopupWindow pop = new PopupWindow(layout, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, true);
		TextView confirm = (TextView) LayoutInflater.from(activity).inflate(R.layout.n1_pop_textview, layout, false);
		confirm.setText(R.string.confirm);
		confirm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Closes before onConfirm runs; onConfirm must not be null.
				pop.dismiss();
				onConfirm.run();
			}
		});
		TextView cancel = (TextView) LayoutInflater.from(activity).inflate(R.layout.n1_pop_textview, layout, false);
		cancel.setText(R.string.cancel);
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				pop.dismiss();
			}
		});
		layout.addView(confirm);
		layout.addView(cancel);
		((ViewGroup.MarginLayoutParams) cancel.getLayoutParams()).topMargin = 8;
		pop.setBackgroundDrawable(new ColorDrawable(0xb0000000));
		pop.setOutsideTouchable(true);
		pop.showAtLocation(anchor, android.view.Gravity.BOTTOM, 0, 0);
	}

	/**
	 * A bottom sheet, width wide and at most half the screen high, to tick several of items
	 * (those in preChosen start ticked). The returned view's tag is its PopupWindow, which the
	 * caller dismisses after a successful confirm.
	 */
	public static com.obrilix.teapar.view.BottomMutilChooseView showBottomMultiChoosePop(View anchor, Activity activity,
			int width, List<String> items, List<String> preChosen,
			com.obrilix.teapar.view.BottomMutilChooseView.OnConfirmClick onConfirmClick) {
		com.obrilix.teapar.view.BottomMutilChooseView view = new com.obrilix.teapar.view.BottomMutilChooseView(activity,
				items, preChosen, onConfirmClick);
		// Allows one row more than there are items, at 56 dp each, capped at half the screen. With
		// 4 items at density 2 that is 5 × 112 = 560 px; on a 1920 px high screen the cap is 960,
		// so 560 is used.
		int height = Math.min(activity.getResources().getDisplayMetrics().heightPixels / 2,
				(items.size() + 1) * DensityUtil.dip2px(activity, 56));
		PopupWindow pop = new PopupWindow(view, width, height, true);
		// The caller reaches the popup through this tag to close it after confirming.
		view.setTag(pop);
		pop.setBackgroundDrawable(new ColorDrawable(0xb0000000));
		pop.setOutsideTouchable(true);
		pop.showAtLocation(anchor, android.view.Gravity.BOTTOM, 0, 0);
		return view;
	}

	public static boolean isAppRunning(Context context) {
		boolean isAppRunning_1 = false;
		try {
			ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
			// Looks at up to 100 running tasks.
			List<ActivityManager.RunningTaskInfo> list = am.getRunningTasks(100);
			String MY_PKG_NAME = context.getPackageName();// 获取应用所在包的名字
			LogUtils.i("RunningTaskInfo list.size()" + (list == null ? "null" : list.size()));
			for (ActivityManager.RunningTaskInfo info : list) {
				// Returns true as soon as a task has one of this package's activities at its top
				// or base.
				if (info.topActivity.getPackageName().equals(MY_PKG_NAME) || info.baseActivity.getPackageName().equals(MY_PKG_NAME)) {
					return true;
				}
			}

		} catch (Exception e) {
			// Any exception is shown as a toast, and the method returns false.
			Toast.makeText(context, "exception:" + e.toString(), Toast.LENGTH_SHORT).show();
		}

		return isAppRunning_1;
	}

	public static void hidSoftInput(Context ctx) {
		InputMethodManager inputMethodManager = (InputMethodManager) ctx.getSystemService(Context.INPUT_METHOD_SERVICE);
		// 得到InputMethodManager的实例
		if (inputMethodManager.isActive()) {
			if (ctx instanceof Activity) {
				// With an activity, the keyboard is hidden through its decor view's window token.
				inputMethodManager.hideSoftInputFromWindow(((Activity) ctx).getWindow().getDecorView().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
			} else {
			// Without an activity window this toggles: flag 1 is SHOW_IMPLICIT, so a hidden keyboard may be
			// shown.
			inputMethodManager.toggleSoftInput(1, InputMethodManager.HIDE_NOT_ALWAYS);
			}
		}
	}

	/**
	 * 判断网络是否连接 需要判断的内容为：
	 * 是否能够连接以及是否可用
	 * @param ctx
	 * @return
	 */
	public static boolean isNetworkConnected(Context ctx) {
		ConnectivityManager cm = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo ni = cm.getActiveNetworkInfo();
		// Connecting also counts, so true can come before the network is usable.
		return ni != null && ni.isConnectedOrConnecting();
	}

	public static void hideKeyboard(Activity activity) {

		// 得到InputMethodManager的实例
		InputMethodManager inputMethodManager = (InputMethodManager) activity
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		if (inputMethodManager.isActive()) {
			// Nothing is done when the window's soft input mode is SOFT_INPUT_STATE_HIDDEN or no
			// view has focus.
			if (activity.getWindow().getAttributes().softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN) {
				if (activity.getCurrentFocus() != null) {
					inputMethodManager.hideSoftInputFromWindow(
							activity.getCurrentFocus()
									.getWindowToken(),
							InputMethodManager.HIDE_NOT_ALWAYS);
				}
			}
		}
	}

	/**
	 * 获取当前网络联接方式
	 *
	 * @param ctx
	 * @return
	 */
	public static int getNetworkType(Context ctx) {
		// Stays 0 with no active network, for network types other than mobile and Wi-Fi, and for
		// mobile with empty extra info.
		int netType = 0;

		ConnectivityManager connectivityManager = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();

		if (networkInfo == null) {
			return netType;
		}
		int nType = networkInfo.getType();
		if (nType == ConnectivityManager.TYPE_MOBILE) {
			String extraInfo = networkInfo.getExtraInfo();
			if (!TextUtils.isEmpty(extraInfo)) {
				// The comparison ignores case, so "CMNET" also gives NETTYPE_CMNET; any other
				// non-empty extra info gives NETTYPE_CMWAP.
				if (extraInfo.toLowerCase().equals("cmnet")) {
					netType = NETTYPE_CMNET;
				} else {
					netType = NETTYPE_CMWAP;
				}
			}
		} else if (nType == ConnectivityManager.TYPE_WIFI) {
			netType = NETTYPE_WIFI;
		}
		return netType;
	}

	public static void openBrower(String url, Context ctx) {
		// A null or empty url opens nothing.
		if (!TextUtils.isEmpty(url)) {
			Intent i = new Intent(Intent.ACTION_VIEW);
			i.setData(Uri.parse(url));
			ctx.startActivity(i);
		}
	}
	/**
	 * 打开图片选择界面
	 * @param activity
	 * @param maxChooseCount
	 */
	public static void choosePic(Activity activity, int maxChooseCount) {
		Intent intent=new Intent(activity, MediaChoseActivity.class);
		intent.putExtra("chose_mode", 1);
		intent.putExtra("max_chose_count", maxChooseCount);
		// The chosen media comes back to the activity's onActivityResult with request code 100.
		activity.startActivityForResult(intent, 100);

	}

	public static Fragment getVisibleFragment(AppCompatActivity activty){
		FragmentManager fragmentManager = activty.getSupportFragmentManager();
		List<Fragment> fragments = fragmentManager.getFragments();
		// Returns the first visible fragment in the manager's order, or null when none is visible.
		for(Fragment fragment: fragments){
			if(fragment != null && fragment.isVisible())
				return fragment;
		}
		return null;
	}
	/**
	 * dp2px
	 * @param dp
	 * @param resources
	 * @return
	 */
	public static int dp2px(int dp, Resources resources) {
		// The result is truncated toward zero: 3 dp at density 1.5 is 4.5, returned as 4.
		float scale = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, resources.getDisplayMetrics());
		return (int) scale;
	}
	/**
	 * 获取当前手机物理尺寸 判断是不是pad
	 */
	private boolean isPad(Activity act) {
		WindowManager wm = (WindowManager) act.getSystemService(Context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();
		// 屏幕宽度
		float screenWidth = display.getWidth();
		// 屏幕高度
		float screenHeight = display.getHeight();
		DisplayMetrics dm = new DisplayMetrics();
		display.getMetrics(dm);
		// Pixels divided by dots per inch give inches per side; an int divided by a float stays a
		// float.
		double x = Math.pow(dm.widthPixels / dm.xdpi, 2);

		// Together with the width term this gives the diagonal by Pythagoras. For example, 1080 ×
		// 1920 px at 400 dpi each way gives 2.7 and 4.8 inches, a diagonal near 5.5, under the 6
		// inch limit.
		double y = Math.pow(dm.heightPixels / dm.ydpi, 2);
		// 屏幕尺寸
		double screenInches = Math.sqrt(x + y);
		// 大于6尺寸则为Pad
		if (screenInches >= 6.0) {
			return true;
		}
		return false;
	}

	public static boolean isTablet(Context context) {
		// True for the LARGE and XLARGE screen size buckets, whose values are at or above LARGE.
		return (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
	}
}
