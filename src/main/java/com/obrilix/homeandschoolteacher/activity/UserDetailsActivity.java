/*
 * Shows the current teacher's profile inside a pull-to-zoom scroll view. initView first inflates
 * and attaches the header, zoom and content layouts through loadViewForCode, and only then looks
 * up widgets inside contentView, so that order must be kept. When RuntimeData holds a teacher, the
 * birthday, nickname, mobile number and one HTML-rendered row per teaching-class description are
 * filled in. The header is sized to a 16:9 strip of the screen width. Menu items switch parallax,
 * header visibility and zoom on the shared scrollView field.
 */
package com.obrilix.homeandschoolteacher.activity;

import android.graphics.Color;
import android.text.Html;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;

import com.obrilix.homeandschoolteacher.R;
import com.obrilix.homeandschoolteacher.bean.Teacher;
import com.obrilix.homeandschoolteacher.common.RuntimeData;
import com.lidroid.xutils.util.LogUtils;
import com.ixlalin.batter.view.pullzoomview.PullToZoomScrollViewEx;

import java.util.List;

public class UserDetailsActivity extends BaseActivity{

	/**
	 * Set by loadViewForCode. The profile widgets are found in it rather than in the activity
	 * layout.
	 */
	private View contentView;
	private TextView pcv_birthday;
	private TextView pcv_name;
	private TextView pcv_phone;

	@Override
	protected int getLayoutId() {
		return R.layout.activity_pull_to_zoom_scroll_view;
	}

	@Override
	protected String getToolBarTitle() {
		return getString(R.string.details);
	}
	@Override
	protected void initView() {
		
		/**
		 * 将布局与数据分离
		 */

		loadViewForCode();

		// With no teacher, the text views keep their layout defaults and no class rows are added.
		Teacher teacher = RuntimeData.getInstance().getTeacher();
		pcv_birthday = (TextView) contentView.findViewById(R.id.pcv_birthday);
		pcv_name = (TextView) contentView.findViewById(R.id.pcv_name);
		pcv_phone = (TextView) contentView.findViewById(R.id.pcv_phone);
		Button pcv_send_msg = (Button) contentView.findViewById(R.id.pcv_send_msg);
		pcv_send_msg.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{

			}
		});
		LinearLayout pcv_teach_class_linear = (LinearLayout) contentView.findViewById(R.id.pcv_teach_class_linear);
		if (teacher != null)
		{
			pcv_birthday.setText(teacher.getUserBirthday());
			pcv_name.setText(teacher.getUserNickName());
			pcv_phone.setText(teacher.getUserMobile());
			// Each description goes through Html.fromHtml, so it may carry markup. Each one
			// becomes its own TextView appended to the linear layout in list order.
			List<String> descs = teacher.getTeachClass(getResources());
			for (String desc : descs)
			{
				TextView tv = generate();

				tv.setText(Html.fromHtml(desc));
				pcv_teach_class_linear.addView(tv);
			}
		}


		/**
		 * 代码设置布局宽高
		 */
		// 获取屏幕高度
		scrollView = (PullToZoomScrollViewEx) findViewById(R.id.scroll_view);
		DisplayMetrics localDisplayMetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(localDisplayMetrics);
		int mScreenHeight = localDisplayMetrics.heightPixels;
		int mScreenWidth = localDisplayMetrics.widthPixels;
		// 设置顶部图片布局的宽高
		LayoutParams localObject = new LayoutParams(mScreenWidth, (int) (9.0F * (mScreenWidth / 16.0F)));
		// Height is 9/16 of the width. A 1080-pixel-wide screen gives (int)(9 × 67.5) = 607
		// pixels.
		scrollView.setHeaderLayoutParams(localObject);
	}

	/**
	 * Builds one class row: black text, wrap-content width, match-parent height, vertically
	 * centered, with a left margin from the q30 dimension.
	 */
	private TextView generate() {
		TextView tv = new TextView(this);
		tv.setTextColor(Color.BLACK);
		LinearLayout.LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
		lp.leftMargin = getResources().getDimensionPixelSize(R.dimen.q30);
		LogUtils.i(""+lp.leftMargin);
		tv.setLayoutParams(lp);
		tv.setGravity(Gravity.CENTER_VERTICAL);
		return tv;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Returns true so the menu is shown. No items are inflated here.
		return true;
	}

	/**
	 * Assigned in initView and used by onOptionsItemSelected. It is separate from the local
	 * variable of the same name in loadViewForCode.
	 */
	private PullToZoomScrollViewEx scrollView;

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle action bar item clicks here.
		boolean ret = true;
		int id = item.getItemId();

		// Home closes the screen. Ids not listed here go to the superclass, and its result is
		// returned.
		if (id == android.R.id.home) {
			finish();
		} else if (id == R.id.action_normal) {
			scrollView.setParallax(false);
		} else if (id == R.id.action_parallax) {
			scrollView.setParallax(true);
		} else if (id == R.id.action_show_head) {
			scrollView.setHideHeader(false);
		} else if (id == R.id.action_hide_head) {
			scrollView.setHideHeader(true);
		} else if (id == R.id.action_disable_zoom) {
			scrollView.setZoomEnabled(false);
		} else if (id == R.id.action_enable_zoom) {
			scrollView.setZoomEnabled(true);
		} else {
			ret = super.onOptionsItemSelected(item);
		}

		return ret;
	}

	/**
	 * 在代码中设置头部、缩放和内容View
	 */
	private void loadViewForCode() {
		// A local lookup that shadows the field. The field itself is assigned later in initView
		// from the same id.
		PullToZoomScrollViewEx scrollView = (PullToZoomScrollViewEx) findViewById(R.id.scroll_view);
		View headView = LayoutInflater.from(this).inflate(R.layout.profile_head_view, null, false);
		View zoomView = LayoutInflater.from(this).inflate(R.layout.profile_zoom_view, null, false);
		contentView = LayoutInflater.from(this).inflate(R.layout.profile_content_view, null, false);
		scrollView.setHeaderView(headView);
		scrollView.setZoomView(zoomView);
		scrollView.setScrollContentView(contentView);
	}
}
