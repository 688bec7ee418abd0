/*
 * Drives a paged list behind a pull-to-refresh layout. Subclasses supply the request parameters,
 * the parse type and the adapter. onRefresh and onLoadMore record the state and call requestData.
 * The reply reaches getListener's callback on success, or the error Runnable on failure. Both
 * paths call requestEnd, which tells the layout how the refresh or load-more finished. state and
 * currentPage are shared by all these steps and decide whether rows are replaced or appended, and
 * which page is requested next.
 */
package com.obrilix.homeandschoolteacher.fragment;

import android.content.res.Resources;
import android.widget.ListView;

import com.obrilix.homeandschoolteacher.HTA;
import com.obrilix.homeandschoolteacher.R;
import com.obrilix.teapar.entity.PageVo;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.util.LogUtils;
import com.ixlalin.batter.base.BatterFragment;
import com.ixlalin.batter.net.NetInterface;
import com.ixlalin.batter.net.RequestConfig;
import com.ixlalin.batter.view.CommonAdapter;
import com.ixlalin.batter.view.pullableview.PullToRefreshLayout;
import com.ixlalin.batter.volley.Response;
import com.ixlalin.batter.volley.toolbox.RequestParem;

import java.util.ArrayList;
import java.util.List;

public abstract class RefreshLoadTemplateFragment<T> extends BatterFragment implements PullToRefreshLayout.OnRefreshListener {
    protected PullToRefreshLayout refreshLayout;
    protected List<T> container;
    protected ListView listView;
    protected CommonAdapter<T> ca;
    protected Resources resources;

    /**
     * Number of pages loaded so far. A request asks for page currentPage+1, so page numbers are
     * 1-based.
     */
    protected int currentPage=0;
    // 0: idle, 1: refreshing, 2: loading more
    protected int state=0;
    /**
     * Saved by onRefresh so that a failed refresh can restore the page count of the rows still on
     * screen.
     */
    private int pageBeforeRefresh;

    @Override
    protected void initData() {
        super.initData();
    }

    /**
     * Example: three pages are loaded, a refresh resets currentPage to 0 and then fails.
     * currentPage goes back to 3, so the next load-more asks for page 4 instead of page 1.
     */
    protected void requestEnd(final boolean success){
      // A failed refresh keeps the rows shown, so load more goes on from their page.
      if(!success&&state==1){
          currentPage=pageBeforeRefresh;
      }
      if(refreshLayout!=null){
          // Posted through the layout's view so the finish call runs on the UI thread, whichever
          // thread reported the result.
          refreshLayout.post(new Runnable() {
              @Override
              public void run() {
                  // finish codes: 0 succeeded, 1 failed
                  if(state==1){
                      refreshLayout.refreshFinish(success ? 0 : 1);
                  }else if(state==2){
                      refreshLayout.loadmoreFinish(success ? 0 : 1);
                  }
              }
          });
      }
    }

    public String getRequestPage(){
        // Example: after a refresh currentPage is 0, so this returns "1". After that page arrives
        // with rows it returns "2".
        return (currentPage+1)+"";
    }

    @Override
    public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
        state=1;
        // currentPage is reset before requestData so that the request built there asks for page 1.
        pageBeforeRefresh=currentPage;
        currentPage=0;
        requestData();
    }

    @Override
    public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
        state=2;
        requestData();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.common_pullrefresh_listview;
    }

    @Override
    protected void onCreateViewEnd() {
        super.onCreateViewEnd();
        refreshLayout=(PullToRefreshLayout) cacheView.findViewById(R.id.frc_refresh);
        listView=(ListView) cacheView.findViewById(R.id.list_view);
        refreshLayout.setOnRefreshListener(this);
        LogUtils.i("onCreateViewEnd...ts:"+container);
        // An existing container is kept, so rows survive if the view is created again for the same
        // fragment object.
        if(container==null){
            container=new ArrayList<>();
        }
        resources=getResources();
        // A subclass returning true gets a plain list with both pulls disabled and no automatic
        // first load.
        if(useCommonListView()){
            refreshLayout.disablePullUp();
            refreshLayout.disablePullDown();
        }
        // With no adapter, nothing is attached and no first refresh starts. Otherwise refrush()
        // starts the initial load through the layout.
        ca=getCommonAdapter();
        if(ca!=null){
            listView.setAdapter(ca);
            if(!useCommonListView()){
                refreshLayout.refrush();
            }
        }
    }

    protected boolean useCommonListView(){
        return false;
    }



    protected void requestData(){
        LogUtils.i("RefreshLoadTemplateFragment requestData ");
        NetInterface netInterface= HTA.getInstance().getNetInterface();
        RequestConfig rc=new RequestConfig();
        rc.setRequestParem(getRequestParem());
        rc.setTypeToken(getTypeToken());

        rc.setErrorAction(new Runnable() {
            @Override
            public void run() {
                requestEnd(false);
            }
        });
        // The error Runnable reports failure. Success reaches the listener, which reports through
        // requestEnd(true) itself.
        netInterface.askResult(null,rc,getListener());
    }

    protected Response.Listener getListener(){
        LogUtils.i("RefreshLoadTemplateFragment getListener ");
        // The reply is handled as a PageVo<T>, so getTypeToken should describe that type.
        return new Response.Listener<PageVo<T>>() {
            @Override
            public void onResponse(PageVo<T> s) {
                // requestEnd(true) runs before the rows change, but its finish call is posted and
                // so runs after this method.
                requestEnd(true);
                if(s!=null){
                    // State 0 or 1 replaces the rows, and state 2 appends. On a refresh the old
                    // rows are cleared even when the new page comes back empty.
                    if(state<=1){
                        container.clear();
                        ca.notifyDataSetChanged();
                    }
                    // An empty or missing list does not advance currentPage, so the next load-more
                    // asks for the same page again and shows the no_more toast.
                    if(s.getList()!=null&&s.getList().size()!=0){
                        currentPage++;
                        container.addAll(s.getList());
                        ca.notifyDataSetChanged();
                    }else {
                        toast(getString(R.string.no_more));
                    }
                }
            }
        };
    }

    protected abstract TypeToken getTypeToken();

    public abstract RequestParem getRequestParem();
    public abstract CommonAdapter<T> getCommonAdapter();

}
