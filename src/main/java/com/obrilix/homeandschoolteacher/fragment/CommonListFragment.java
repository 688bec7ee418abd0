/*
 * Abstract base for single-list fragments: it inflates common_lv, then after view creation finds
 * com_lv in cacheView and binds the adapter returned by the subclass's getAdapter().
 */
package com.obrilix.homeandschoolteacher.fragment;

import android.widget.BaseAdapter;
import android.widget.ListView;

import com.obrilix.homeandschoolteacher.R;
import com.ixlalin.batter.base.BatterFragment;

public abstract class CommonListFragment<T> extends BatterFragment {
	ListView com_lv;

	@Override
	protected int getLayoutId() {
		return R.layout.common_lv;
	}

	@Override
	protected void onCreateViewEnd() {
		super.onCreateViewEnd();
		com_lv = (ListView) cacheView.findViewById(R.id.com_lv);
		com_lv.setAdapter(getAdapter());
	}

	public abstract BaseAdapter getAdapter();

}
