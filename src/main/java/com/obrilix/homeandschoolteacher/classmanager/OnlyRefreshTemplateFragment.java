/*
 * A fragment base that turns off pull-up on the inherited refresh layout and supplies a response
 * listener that fills the inherited container from each list reply. When state is at most 1 the
 * listener empties the container first, so new items replace the old ones instead of being
 * appended. The page counter advances only when a reply has items. Subclasses can adjust the
 * merged list through doList before the adapter is notified.
 */
package com.obrilix.homeandschoolteacher.classmanager;

import android.support.annotation.NonNull;
import android.view.LayoutInflater;

import com.obrilix.homeandschoolteacher.R;
import com.obrilix.homeandschoolteacher.fragment.RefreshLoadTemplateFragment;
import com.lidroid.xutils.util.LogUtils;
import com.ixlalin.batter.volley.Response;

import java.util.List;

public abstract class OnlyRefreshTemplateFragment<T> extends RefreshLoadTemplateFragment {

	protected LayoutInflater inflater;

	@Override
	protected void onCreateViewEnd() {
		super.onCreateViewEnd();
		// The inflater is created here, after the base class has set up the view, so subclasses
		// can use it from this point on.
		inflater = LayoutInflater.from(getActivity());
		refreshLayout.disablePullUp();
	}
	
	@Override
	@NonNull
	protected Response.Listener getListener() {
		LogUtils.i("RefreshLoadTemplateFragment getListener ");
		return new Response.Listener<List<T>>() {
			@Override
			public void onResponse(List<T> list) {
				requestEnd(true);
				if (state <= 1) {
					container.clear();
				}
				// A null or empty reply still notifies the adapter, so a container that was just
				// cleared is drawn as empty. It then shows the no-more toast and leaves
				// currentPage unchanged.
				if (list == null || list.size() == 0) {
					ca.notifyDataSetChanged();
					toast(getString(R.string.no_more));
					return;
				}
				currentPage++;
				container.addAll(list);
				doList(container);
				ca.notifyDataSetChanged();
			}
		};
	}
	
	/**
	 * Hook that receives the whole container after a non-empty reply and before the adapter is
	 * notified; the default does nothing.
	 */
	protected void doList(List<T> container) {
		
	}
}
