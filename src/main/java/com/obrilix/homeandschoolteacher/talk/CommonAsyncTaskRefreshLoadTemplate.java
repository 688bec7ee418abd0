/*
 * Base fragment for a pull-to-refresh list that loads its rows in pages on a background task. A
 * pull-down resets paging and a pull-up continues it, and both call requestData. requestData
 * starts an AsyncTask whose doInBackground calls the subclass's doWork to fill a fresh list for a
 * given count and offset. onPostExecute then finishes the gesture through requestEnd, and either
 * replaces or appends the adapter data depending on state. The fields state, currentPage and
 * page_size are shared by the gesture callbacks, the offset getters and the task, and they are
 * read when each task is built.
 */
package com.obrilix.homeandschoolteacher.talk;

import android.content.res.Resources;
import android.os.AsyncTask;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.obrilix.homeandschoolteacher.R;
import com.lidroid.xutils.util.LogUtils;
import com.ixlalin.batter.base.BatterFragment;
import com.ixlalin.batter.view.CommonAdapter;
import com.ixlalin.batter.view.listview.swipmenu.SwipeMenuListView;
import com.ixlalin.batter.view.pullableview.PullToRefreshLayout;

import java.util.ArrayList;
import java.util.List;

public abstract class CommonAsyncTaskRefreshLoadTemplate<T> extends
		BatterFragment implements PullToRefreshLayout.OnRefreshListener{
	protected PullToRefreshLayout refreshLayout;
	protected SwipeMenuListView listView;
	protected CommonAdapter<T> ca;
	protected boolean hasLoadAll;
	protected Resources resources;
	/**
	 * 0 before any gesture, 1 during a pull-down refresh, 2 during a pull-up load; requestEnd and
	 * onPostExecute read it to decide how to finish.
	 */
	protected int state = 0;
	/**
	 * Pages loaded since the last refresh. It advances only when a task returns a non-empty page,
	 * so an empty page leaves the next offset unchanged.
	 */
	protected int currentPage = 0;
	protected int constant_page_size=10;
	protected int page_size = constant_page_size;
	private boolean isLoadingData = false;;
	
	public CommonAsyncTaskRefreshLoadTemplate() {
		super();
	}

	@Override
	protected void initData() {
		super.initData();
	}

	/**
	 * Closes whichever gesture is active, with code 0 on success or 1 on failure; in state 0
	 * nothing is closed.
	 */
	protected void requestEnd(boolean b) {
		LogUtils.i("requestEnd:"+refreshLayout+"    "+b+" "+state);
		LogUtils.i("run  requestEnd:"+refreshLayout+"    "+b+" "+state);
		
		// finish codes: 0 = success, 1 = failure
		if (state == 1){
			refreshLayout.refreshFinish(b ? 0 : 1);
		} else if (state == 2) {
			refreshLayout.loadmoreFinish(b ? 0 : 1);
		} 
	}

	@Override
	public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
		state = 1;
		// Restores the default page size, which refreshData may have enlarged, and starts again
		// from offset 0.
		page_size = constant_page_size;
		currentPage = 0;
		requestData();
	}

	@Override
	public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
		state = 2;
		requestData();
	}

	@Override
	protected int getLayoutId() {
		return R.layout.common_pullrefresh_listview;
	}

	@Override
	protected void onCreateViewEnd() {
		super.onCreateViewEnd();

		// Views are looked up and wired only once, because onCreateViewEnd may run again on the
		// same cached view.
		if (refreshLayout == null) {
			refreshLayout = ((PullToRefreshLayout) cacheView
					.findViewById(R.id.frc_refresh));
			listView = ((SwipeMenuListView) cacheView
					.findViewById(R.id.list_view));
			listView.setOnScrollListener(new AbsListView.OnScrollListener() {

				@Override
				public void onScrollStateChanged(AbsListView view, int scrollState) {
					
				}

				@Override
				public void onScroll(AbsListView view, int firstVisibleItem,
						int visibleItemCount, int totalItemCount) {
					
					
				}
			});
			
			View extraView=addExtraView();
			
			if(extraView!=null){
				LinearLayout ll=(LinearLayout)cacheView.findViewById(R.id.apl_extra_view);
				ll.setVisibility(View.VISIBLE);
				ll.addView(extraView);
			}
			
			decorateListView(listView);
			

			listView.setOnItemClickListener(getItemClickListener());

			
			refreshLayout.setOnRefreshListener(this);
			LogUtils.i("onCreateViewEnd...ts:");
			resources = getResources();

			// Pull-up loading stays off unless a subclass overrides needLoad.
			if(!needLoad()){
				refreshLayout.disablePullUp();
			}

			// With no adapter, the list stays empty and no initial refresh is started.
			ca = getCommonAdapter();
			if (ca != null) {
				listView.setAdapter(ca);
				if(needRefreshOnStart()){
					refreshLayout.refrush();
				}
			}
		}
	}
	
	/**
	 * 对listview进行装饰
	 * @param list_view
	 */
	protected void decorateListView(ListView list_view) {
		
	}

	protected boolean needLoad() {
		return false;
	}

	protected View addExtraView() {

		return null;
		
	}
	
	protected boolean needRefreshOnStart(){
		return true;
	}

	protected synchronized void requestData() {
		// The no-argument task constructor reads getPageCount and getOffSet right here, on the
		// calling thread.
		new BackgroundAyncTask().execute(new ArrayList<T>());
	}
	
	protected synchronized void refreshData() {
		state = 1;
		// Reloads everything shown as one page. With 23 items, page_size becomes 23 and the offset
		// 0, so a later pull-up asks for offset 1 * 23 = 23. With fewer than 10 items, or no list,
		// it uses 10.
		page_size = ca.getmDatas() != null ? (ca.getmDatas().size() >= 10 ? ca
				.getmDatas().size() : 10) : constant_page_size;
		currentPage=0;
		LogUtils.i("refreshData:" + page_size + "       /       " + currentPage);
		new BackgroundAyncTask(page_size,0).execute(new ArrayList<T>());
	}

	protected int getPageCount() {
		LogUtils.i("pageCount:" + page_size);
		return page_size;
	}

	protected int getOffSet() {
		LogUtils.i("offSet:" + currentPage * page_size);
		// After one loaded page of 10, currentPage is 1 and the offset is 10.
		return currentPage * page_size;
	}

	public AdapterView.OnItemClickListener getItemClickListener() {
		return new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				onItemClickCallBack(ca.getItem(position));
			}
		};
	}
	
	protected void onItemClickCallBack(T t){
		
	}

	/**
	 * Runs on a background thread; it fills container with the requested rows and returns whether
	 * the request succeeded.
	 */
	abstract boolean doWork(List<T> container,int pageCount,int offSet);
	
	public abstract CommonAdapter<T> getCommonAdapter();
	
	
	private class BackgroundAyncTask extends AsyncTask<List<T>, Void, Boolean> {	
		private int page_size;
		private int offset;
		private List<T> container;
		
		public BackgroundAyncTask(){
			this(getPageCount(),getOffSet());
		}
		public BackgroundAyncTask(int page_size,int offset){
			this.page_size=page_size;
			this.offset=offset;
		}
		@Override
		protected Boolean doInBackground(List<T>... params) {
			isLoadingData = true;
			Boolean result;
			// A detached fragment gets a failed result without doWork being called.
			if(isDetached()){
				result=false;
			}
			else{
				long ts=System.currentTimeMillis();
				container= params[0];
				result= doWork(params[0],page_size,offset);
				LogUtils.i("spend time:"+(System.currentTimeMillis()-ts)+"       hashCode:"+params[0].hashCode());
				isLoadingData = false;
			}
			
			return result;
		}
		@Override
		protected void onPostExecute(Boolean result) {
			LogUtils.e("detached......."+CommonAsyncTaskRefreshLoadTemplate.this.isDetached());
			if(CommonAsyncTaskRefreshLoadTemplate.this.isDetached()){
				return;
			}
			requestEnd(result);
			if(result){
				if(container.size()>0){
					currentPage++;
				}
				LogUtils.i("onPostExecute container ca hash:       "+state+"     "+currentPage+"     "+container.size());
				// A refresh, or a task started before any gesture, replaces the adapter data.
				if (state == 1 || state == 0) {
					ca.setData(container);
				}
				else if(state == 2 && container!=null && container.size()>0){
					ca.getmDatas().addAll(container);
					ca.notifyDataSetChanged();
					if (ca.getCount()-container.size()>=0 ){
						// Scrolls to the first newly appended row: 10 old plus 10 new rows gives a
						// count of 20 and selection 10.
						listView.setSelection(ca.getCount()-container.size());
					}
				} 
				
			}
		}
	}

}
