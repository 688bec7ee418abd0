/*
 * Base fragment for a pull-to-refresh list that pages through server data. onCreateViewEnd builds
 * the views once, attaches the subclass adapter to dataContainer, and then either shows cached
 * rows or starts a refresh. onRefresh and onLoadMore set state and currentPage. requestData sends
 * the subclass RequestConfig and passes the reply, as a PageVo or a plain list, to dealData, which
 * replaces or appends rows and advances currentPage. requestEnd closes the matching pull
 * indicator, and a failed refresh restores the page count saved before it.
 */
package com.obrilix.homeandschoolteacher.topical;

import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.obrilix.homeandschoolteacher.HTA;
import com.obrilix.homeandschoolteacher.R;
import com.obrilix.homeandschoolteacher.common.RuntimeData;
import com.obrilix.teapar.entity.PageVo;
import com.lidroid.xutils.util.LogUtils;
import com.ixlalin.batter.base.BatterFragment;
import com.ixlalin.batter.net.NetInterface;
import com.ixlalin.batter.net.RequestConfig;
import com.ixlalin.batter.view.CommonAdapter;
import com.ixlalin.batter.view.pullableview.PullToRefreshLayout;
import com.ixlalin.batter.volley.Response;

import java.util.ArrayList;
import java.util.List;

public abstract class PageLoadingFragment<T> extends BatterFragment implements PullToRefreshLayout.OnRefreshListener{
    protected PullToRefreshLayout frc_refresh;
    private ListView list_view;
    private LinearLayout apl_extra_view;

    /**
     * Count of pages already loaded; the next request asks for currentPage + 1.
     */
    protected int currentPage = 0;
    protected List<T> dataContainer;
    protected CommonAdapter<T> commonAdapter;
    protected PageVo lastPageVo;
    protected boolean hasLoadAll;
    /**
     * Page count saved by a refresh so that a failed refresh can put it back.
     */
    private int pageBeforeRefresh;

    protected int state = 0;//0:初始;1:刷新;2:加载更多

    @Override
    protected int getLayoutId() {
        return R.layout.common_pullrefresh_listview;
    }

    public View getExtraHeaderView(){
        return null;
    }

    @Override
    protected void onCreateViewEnd() {
        super.onCreateViewEnd();

        LogUtils.i("onCreateViewEnd...");

        // The null check limits this setup to the first call, so later calls leave the views,
        // adapter and rows in place.
        if(frc_refresh ==null) {
            frc_refresh = (PullToRefreshLayout) cacheView.findViewById(R.id.frc_refresh);
            list_view = (ListView) cacheView.findViewById(R.id.list_view);
            apl_extra_view =(LinearLayout) cacheView.findViewById(R.id.apl_extra_view);

            View extraHeaderView = getExtraHeaderView();
            if(extraHeaderView!=null){
                apl_extra_view.setVisibility(View.VISIBLE);
                apl_extra_view.addView(extraHeaderView);
            }
            // Subclasses may fill the container either by returning one view above or by adding
            // children here. It is shown if either one left it non-empty.
            getExtraHeaderView(apl_extra_view);
            if (apl_extra_view.getChildCount() > 0) {
                apl_extra_view.setVisibility(View.VISIBLE);
            }
            decoratePullView(frc_refresh);
            decorateListView(list_view);
            frc_refresh.setOnRefreshListener(this);

            dataContainer = new ArrayList<>();
            commonAdapter = getCommonAdapter(dataContainer);
            list_view.setAdapter(commonAdapter);

            // A null cache starts a refresh through the pull layout; an empty list shows no rows
            // and sends no request.
            List<T> cacheData = getCacheData();
            if (cacheData == null) {
                frc_refresh.refrush();
            } else {
                dataContainer.addAll(cacheData);
                commonAdapter.notifyDataSetChanged();
            }

            list_view.setOnItemClickListener(getItemClickListener());
        }
    }

    /**
     * Adds header views into root (apl_extra_view); root is shown when it then has children.
     */
    public void getExtraHeaderView(LinearLayout root) {
    }

    /**
     * Hook for the pull layout, e.g. to disable pulling.
     */
    protected void decoratePullView(PullToRefreshLayout frc_refresh) {
    }

    /**装饰listview
     *
     * @param list_view
     */
    protected void decorateListView(ListView list_view) {
    }

    /**获取缓存数据
     * 返回null时会自动刷新请求数据
     *
     * @return
     */
    protected List<T> getCacheData(){
        return null;
    }

    public abstract RequestConfig getRequestConfig();

    protected void requestEnd(final boolean success) {

        if(frc_refresh!=null) {
            // Posted to the pull layout so the finish call runs on the UI thread. 0 marks success
            // and 1 failure, and the initial state 0 closes no indicator.
            frc_refresh.post(new Runnable() {
                @Override
                public void run() {

                    if (state == 1)//下拉刷新
                        frc_refresh.refreshFinish(success ? 0 : 1);
                    else if (state == 2)//上拉加载
                        frc_refresh.loadmoreFinish(success ? 0 : 1);
                }
            });
        }
    }

    public String getRequestPage(){//获取请求页码
        // E.g. after two pages are loaded currentPage is 2 and this returns "3"; after a refresh
        // it returns "1".
        return String.valueOf(currentPage + 1);
    }

    @Override
    public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {

        state = 1;
        // Resetting to 0 makes the next request ask for page 1; the old value is kept for the
        // error path.
        pageBeforeRefresh = currentPage;
        currentPage = 0;//当前是第一页
        hasLoadAll = false;
        requestData();
    }

    @Override
    public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {

        state =2;
        LogUtils.i("hasLoadAll:" + hasLoadAll);

        // When only page 1 is loaded and it came back short, e.g. 7 items with rows 20, loading
        // more turns into a refresh of page 1. The rows are then replaced instead of asking for
        // page 2.
        if(currentPage==1 && lastPageVo!=null){

            if(lastPageVo.getList()==null||lastPageVo.getList().size()<lastPageVo.getRows()){
                //数据小于一页的时候，重头加载数据
                state =1;
                pageBeforeRefresh = currentPage;
                currentPage =0;
            }
        }
        requestData();
    }

    public  boolean usePageVo(){
        return false;
    }
    protected void requestData(){

        LogUtils.i("requestData...");

        NetInterface inst = HTA.getInstance().getNetInterface();
        final RequestConfig rc = getRequestConfig();
        if (rc == null) {
            return;
        }
        // On failure a refresh restores the page count it cleared, so later loads continue from
        // the same point.
        rc.setErrorAction(new Runnable() {
            @Override
            public void run() {
                if (state == 1) {
                    currentPage = pageBeforeRefresh;
                }
                requestEnd(false);
            }
        });

        // PageVo replies go through setHasLoadAll and onResponse before their list reaches
        // dealData, and lastPageVo is updated last. A null PageVo only closes the indicator.
        if(usePageVo()){
            inst.askResult(null,rc, new Response.Listener<PageVo<T>>() {
                @Override
                public void onResponse(PageVo<T> pageVo) {

                    setHasLoadAll(pageVo);
                    if (pageVo!=null) {
                        PageLoadingFragment.this.onResponse(pageVo, rc);
                        dealData(pageVo.getList());
                        lastPageVo =pageVo;

                    } else {
                        requestEnd(true);
                    }
                }
            });
        }else {
            inst.askResult(null, rc, new Response.Listener<List<T>>() {
                @Override
                public void onResponse(List<T> dataList) {
                    dealData(dataList);
                }
            });
        }
    }

    protected void setHasLoadAll(PageVo<T> pageVo) {

        if(pageVo!=null){
            // E.g. page 3 of 3 sets true; any mismatch, or a null reply, sets false.
            hasLoadAll = pageVo.getPageNum()== pageVo.getPageCount();
        }else {
            hasLoadAll =false;
        }
        LogUtils.i("hasLoadAll:" + hasLoadAll);
    }

    protected void resetCurPageByPageVo(PageVo<T> pageVo) {

        if (pageVo!=null) {
            // An empty page does not count as loaded, so page 3 with no items sets currentPage to
            // 2. The result never goes below 0.
            if(pageVo.getList()==null||pageVo.getList().size()==0){
                currentPage = pageVo.getPageNum()-1;
            }else {
                currentPage = pageVo.getPageNum();
            }
            if(currentPage<0){
                currentPage =0;
            }
        }
    }

    protected void onResponse(PageVo<T> response,RequestConfig requestConfig) {

    }

    protected void dealData(List<T> dataList) {

        // The indicator is closed first so it stops even when the fragment has no container yet.
        requestEnd(true);

        if(dataContainer==null)//防止出空指针
        return;

        // The initial load and a refresh replace the rows; load more appends.
        if (state <= 1)//下拉刷新
        dataContainer.clear();

        if (dataList != null&&dataList.size()!=0) {
            ++currentPage;
            dataContainer.addAll(dataList);
            commonAdapter.notifyDataSetChanged();
            // Scrolls to the first new row: 20 old rows plus 10 new gives a count of 30 and
            // selects position 20.
            list_view.setSelection(commonAdapter.getCount()-dataList.size());

            // onFirstGetData runs only when state is 1, that is, after a refresh that returned
            // rows.
            if(state==1){
                onFirstGetData();
            }
        }else {
            commonAdapter.notifyDataSetChanged();
        }
    }

    protected void onFirstGetData() {
    }

    public abstract CommonAdapter<T> getCommonAdapter(List<T> dataContainer);

    public AdapterView.OnItemClickListener getItemClickListener() {

        return new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int positon, long id) {

                // Positions include the list's header views, so they are shifted back. With 2
                // headers a tap at position 5 opens item 3, and taps on the headers are ignored.
                if(list_view.getHeaderViewsCount()>0) {
                    if (positon >= list_view.getHeaderViewsCount()) {
                        onItemClickCallBack(commonAdapter.getItem(positon- list_view.getHeaderViewsCount()));
                    }
                }else{
                    onItemClickCallBack(commonAdapter.getItem(positon));
                }
            }
        };
    }

    /**
     * Reloads once when a screen opened with getToken() asked for it on finishing.
     */
    @Override
    public void onResume() {
        super.onResume();
        // uid is cleared so the reload happens only once, and only if the views exist.
        if (uid != null && RuntimeData.getInstance().containsCacheObjAndRemove(uid)) {
            uid = null;
            if (frc_refresh != null) {
                frc_refresh.refrush();
            }
        }
    }

    protected void onItemClickCallBack(T t) {
    }

    /**
     * Takes t out of the rows shown (after the server deleted it).
     */
    protected void onDelete(T t) {
        // Removal uses the row type's equals and takes out the first matching row.
        dataContainer.remove(t);
        commonAdapter.notifyDataSetChanged();
    }

}
