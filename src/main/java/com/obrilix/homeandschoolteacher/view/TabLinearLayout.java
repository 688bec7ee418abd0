/*
 * Shows a horizontal row of button tabs, each with an underline view beneath it, and keeps one tab
 * selected. setListTitle inflates extra tab items between the children from the base layout,
 * labels every button and records it in tvs. Touches then go through onTouch, which shows the
 * chosen tab's underline, hides the rest and reports the 0-based index through the callback.
 * onClick repeats the same logic, and setListTitle uses it for the first pick. selectIndex holds
 * the current tab and starts at -1, so the first selection always fires.
 */
package com.obrilix.homeandschoolteacher.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.obrilix.homeandschoolteacher.ICallBack;
import com.obrilix.homeandschoolteacher.R;
import com.lidroid.xutils.util.LogUtils;

import java.util.ArrayList;
import java.util.List;

public class TabLinearLayout extends LinearLayout implements View.OnClickListener, View.OnTouchListener {

	/**
	 * Buttons in display order; a button's position here is the index passed to the callback.
	 */
	List<Button> tvs = new ArrayList<Button>();
	private LayoutInflater inflater;
	private int selectIndex = -1;
	private ICallBack<Integer> onSelectCallBack;

	public TabLinearLayout(Context context) {
		this(context, null);
	}

	public TabLinearLayout(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public TabLinearLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setOrientation(LinearLayout.HORIZONTAL);
		inflater = LayoutInflater.from(context);
		inflater.inflate(R.layout.tab_layout, this);

	}

	public void setListTitle(List<String> titles) {
		setListTitle(titles, 0);
	}

	public void setListTitle(List<String> titles, int selectIndex) {
		int j = 0;
		View view = null;
		if (null != titles && titles.size() > 0) {
			// New items go in at positions 1 through size-2, after the first existing child. With
			// 4 titles, items are added at indexes 1 and 2. With one or two titles nothing is
			// added, so the LinearLayout children already present must not outnumber the titles,
			// or titles.get throws.
			if (titles.size() > 2) {
				for (int i = 1; i < titles.size() - 1; i++) {
					view = inflater.inflate(R.layout.tab_layout_item, this, false);
					this.addView(view, i);

				}
			}

			int childCount = this.getChildCount();
			Button tv;
			for (int i = 0; i < childCount; i++) {
				View childView = this.getChildAt(i);
				if (childView instanceof LinearLayout) {
					tv = (Button) ((LinearLayout) childView).getChildAt(0);
					// j is incremented before the tag, so tags run from 1; selectIndex is 0-based.
					tv.setText(titles.get(j++));
					tv.setTag(j);
					tv.setOnTouchListener(this);
					tvs.add(tv);
					// Selecting through onClick shows the underline and fires the callback before
					// the field is assigned below.
					if(selectIndex == j - 1){
						onClick(tv);
					}
				}
			}
			this.selectIndex = selectIndex;
		}

	}

	/**
	 * The underline is the second child of the button's parent LinearLayout, and the button is its
	 * first.
	 */
	public View findUderLineByTextView(Button tv) {
		LinearLayout parent = ((LinearLayout) tv.getParent());

		return parent.getChildAt(1);

	}

	@Override
	public void onClick(View v) {
		int index = tvs.indexOf(v);
		// indexOf gives -1 for a view that is not a tab; reselecting the current tab does nothing
		// and fires no callback.
		if (selectIndex != index) {
			for (int i = 0; i < tvs.size(); i++) {
				if (v == tvs.get(i)) {
					findUderLineByTextView(tvs.get(i)).setVisibility(View.VISIBLE);
				} else {
					findUderLineByTextView(tvs.get(i)).setVisibility(View.GONE);
				}

			}
			if (onSelectCallBack != null) {
				onSelectCallBack.callBack(index);
			}
			selectIndex = index;
		}
	}

	public void setOnSelectCallBack(ICallBack<Integer> callBack) {
		onSelectCallBack = callBack;
	}

	public void updateTitleTxt(List<String> titles) {
		// A list longer than the tabs is ignored. A shorter one renames the first tabs.
		if (titles == null || titles.size() > tvs.size()) {
			return;
		}
		for (int i = 0; i < titles.size(); i++) {
			tvs.get(i).setText(titles.get(i));
		}

	}

	public void updateTitleTxt(String tvtxt, int index) {
		// An index outside the tab list is ignored.
		if (tvs == null || tvs.size() == 0 || index < 0 || index >= tvs.size()) {
			return;
		}
		tvs.get(index).setText(tvtxt);

	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Only logs the height mode and size; the measuring itself is left to LinearLayout.
		LogUtils.i("TabLinearLayout:" + MeasureSpec.getSize(heightMeasureSpec));
		if (MeasureSpec.AT_MOST == MeasureSpec.getMode(heightMeasureSpec)) {
			LogUtils.i("AT_MOST");
		}
		if (MeasureSpec.EXACTLY == MeasureSpec.getMode(heightMeasureSpec)) {
			LogUtils.i("EXACTLY");
		}
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		LogUtils.i("onTouch:" + event.getAction());
		// Selection happens only when the finger lifts or the gesture is cancelled.
		if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
			int index = tvs.indexOf(v);
			if (selectIndex != index) {
				for (int i = 0; i < tvs.size(); i++) {
					if (v == tvs.get(i)) {
						findUderLineByTextView(tvs.get(i)).setVisibility(View.VISIBLE);
					} else {
						findUderLineByTextView(tvs.get(i)).setVisibility(View.GONE);
					}

				}
				if (onSelectCallBack != null) {
					onSelectCallBack.callBack(index);
				}
				selectIndex = index;
			} else {
				// Returning false for an already selected tab lets the event reach the button's
				// own touch handling. Every other event, ACTION_DOWN and moves included, is
				// consumed by returning true.
				return false;
			}
		}

		return true;
	}

}
