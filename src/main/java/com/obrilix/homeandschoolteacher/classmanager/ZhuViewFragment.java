/*
 * A fragment that shows the chengji layout with an injected HorizontalZhuView and asks that view
 * to redraw once the base class has finished creating the view.
 */
package com.obrilix.homeandschoolteacher.classmanager;

import com.obrilix.homeandschoolteacher.R;
import com.obrilix.homeandschoolteacher.view.HorizontalZhuView;
import com.ixlalin.batter.base.BatterFragment;
import com.ixlalin.batter.ioc.annotation.ViewInject;

public class ZhuViewFragment extends BatterFragment {

	@ViewInject(R.id.fmzt_circleview)
	HorizontalZhuView zhuView;
	
	@Override
	protected int getLayoutId() {
		return R.layout.chengji;
	}

	@Override
	protected void onCreateViewEnd() {
		super.onCreateViewEnd();
		zhuView.invalidate();
	}
	
}
