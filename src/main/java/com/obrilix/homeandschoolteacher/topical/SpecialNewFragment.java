/*
 * Inflates the topical_feature_contribution_create layout; its initData and onCreateViewEnd
 * overrides only defer to BatterFragment.
 */
package com.obrilix.homeandschoolteacher.topical;

import com.obrilix.homeandschoolteacher.R;
import com.ixlalin.batter.base.BatterFragment;

public class SpecialNewFragment extends BatterFragment{
	@Override
	protected int getLayoutId() {
		return R.layout.topical_feature_contribution_create;
	}
	@Override
	protected void initData() {
		super.initData();

	}
	@Override
	protected void onCreateViewEnd() {
		super.onCreateViewEnd();
	}
}
