/*
 * Popup window that fills the screen width, wraps its content's height, shows a transparent
 * background and closes when its content view is tapped.
 */
package com.obrilix.homeandschoolteacher.util;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;

public class MyPopupWindow extends PopupWindow {
	
	public MyPopupWindow(Context context,View contentView) {
		super(context);
		setContentView(contentView);
		setWidth(LayoutParams.FILL_PARENT);
		setHeight(LayoutParams.WRAP_CONTENT);
		setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		setFocusable(true);

		contentView.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				dismiss();
			}
			
		});

	}

	/**
	 * Width is set back to WRAP_CONTENT here, so only the height is fixed.
	 */
	public MyPopupWindow(Context context, View contentView, int height) {
		this(context,contentView);
		setWidth(LayoutParams.WRAP_CONTENT);
		setHeight(height);
	}
	public MyPopupWindow(Context context, View contentView, int width, int height) {
		this(context,contentView);
		setWidth(LayoutParams.WRAP_CONTENT);
		setHeight(height);
		setWidth(width);
	}
	
	@Override
	public void showAsDropDown(View anchor) {
		// Focus and outside touch are enabled after showing, and update applies them to the window
		// already on screen.
		super.showAsDropDown(anchor);
		this.setFocusable(true);
		this.setOutsideTouchable(true);
		this.update();
	}

}
