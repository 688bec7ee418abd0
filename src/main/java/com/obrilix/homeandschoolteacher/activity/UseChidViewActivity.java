package com.obrilix.homeandschoolteacher.activity;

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
	
}
