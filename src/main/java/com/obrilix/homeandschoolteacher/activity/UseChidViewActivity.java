package com.obrilix.homeandschoolteacher.activity;

import android.text.TextUtils;
import android.widget.EditText;

/**
 * Subclasses give their content through getChildView and a title; no layout id is given (-1).
 */
public abstract class UseChidViewActivity  extends BaseActivity {

	@Override
	public abstract int getChildView();
	@Override
	protected int getLayoutId() {
		return -1;
	}
	@Override
	protected abstract String getToolBarTitle();
	

	/**
	 * True (after a toast of hintRes) when the field holds no text.
	 */
	protected boolean isEditTextEmpty(EditText editText, int hintRes) {
		if (TextUtils.isEmpty(editText.getText().toString().trim())) {
			toast(hintRes);
			return true;
		}
		return false;
	}
}
