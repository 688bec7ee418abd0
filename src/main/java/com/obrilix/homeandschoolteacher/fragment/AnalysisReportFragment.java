/*
 * Fetches the function nodes under the analysis-report function code, appends one placeholder
 * node, and splits the list into pages of six menu entries shown in a ViewPager with an icon
 * indicator. Each page fragment receives only its page number and pulls its slice back through
 * callBack. setSlidePresenter must be called before the view is created, because requestData reads
 * the presenter.
 */
package com.obrilix.homeandschoolteacher.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;

import com.cloud.common.interp.IGet;
import com.obrilix.homeandschoolteacher.HTA;
import com.obrilix.homeandschoolteacher.R;
import com.obrilix.homeandschoolteacher.adapter.PagerFragmentAdapter;
import com.obrilix.homeandschoolteacher.util.NetDataParam;
import com.obrilix.teapar.entity.FunctionNode;
import com.obrilix.teapar.fragment.SlidePresenter;
import com.obrilix.teapar.util.NetDataParamCommon;
import com.google.gson.reflect.TypeToken;
import com.viewpagerindicator.IconPageIndicator;
import com.ixlalin.batter.base.BatterLoadingFragment;
import com.ixlalin.batter.ioc.annotation.ViewInject;
import com.ixlalin.batter.net.RequestConfig;
import com.ixlalin.batter.view.loadview.BatterLoadResponseListener;
import com.ixlalin.batter.volley.JsonVo;

import java.util.ArrayList;
import java.util.List;

public class AnalysisReportFragment extends BatterLoadingFragment implements IGet<List<FunctionNode>> {
    @ViewInject(R.id.viewpager)
    private ViewPager viewpager;
    @ViewInject(R.id.indicator_studentmanager)
    private IconPageIndicator indicator_studentmanager;

    SlidePresenter slidePresenter;
    private PagerFragmentAdapter pagerFragmentAdapter = null;
    /**
     * Number of menu entries per page. Both the page count in showMenu and the slice bounds in
     * callBack depend on it.
     */
    private final int pageElemenCount = 6;
    List<FunctionNode> functionNodes;

    public AnalysisReportFragment() {
        super();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.analysis_report_layout;
    }

    @Override
    protected void onCreateViewEnd() {
        super.onCreateViewEnd();
        // Loading starts as soon as the view exists, so slidePresenter must already be set by this
        // point.
        requestData(responseListner);
    }

    /**
     * 请求数据
     */
    @Override
    protected void requestData(BatterLoadResponseListener responseListner) {
        RequestConfig<List<FunctionNode>> rc = new RequestConfig<List<FunctionNode>>() {
            @Override
            public void callBack(List<FunctionNode> obj) {
                super.callBack(obj);
                // 加上虚拟节点
                FunctionNode virtualNode = new FunctionNode();
                // The fixed placeholder node is appended after the server nodes, so it is always
                // the last menu entry. It counts toward the page total.
                virtualNode.setNodeName("jingqingqidai");
                virtualNode.setCreateUser("teaApp");
                obj.add(virtualNode);
                functionNodes = obj;
                showMenu();
            }
        };
        // The request uses the school id, the user id and the function that the presenter returns
        // for the given code.
        rc.setRequestParem(NetDataParamCommon.getFunctionNode(NetDataParam.getSchoolId(), NetDataParam.getUserId(), slidePresenter.getFunctionByFunctionCode("school-mobile-fenxibaogao")));
        rc.setTypeToken(new TypeToken<JsonVo<List<FunctionNode>>>() {
        });
        HTA.getNI().askResult(rc, responseListner);
    }

    private void showMenu() {
        if (functionNodes != null && functionNodes.size() != 0) {
            // The adapter is created once and reused. Its fragment list is replaced on each call.
            if (pagerFragmentAdapter == null) {
                pagerFragmentAdapter = new PagerFragmentAdapter(getChildFragmentManager());
            }
            List<Fragment> pagerFragments = new ArrayList<>();
            int pageCount;
            // Page count is rounded up. For example, 13 nodes give 13 % 6 = 1, so 13 / 6 + 1 = 3
            // pages, while 12 nodes give exactly 2 pages.
            if (functionNodes.size() % pageElemenCount == 0) {
                pageCount = functionNodes.size() / pageElemenCount;
            } else {
                pageCount = functionNodes.size() / pageElemenCount + 1;
            }
            for (int i = 0; i < pageCount; i++) {
                AnalysisReportVPItem analysisReportVPItem = new AnalysisReportVPItem();
                Bundle bundle = new Bundle();
                bundle.putInt("pageNum", i);
                analysisReportVPItem.setArguments(bundle);
                // Each page holds this fragment as its IGet source and fetches its slice with
                // callBack(pageNum).
                analysisReportVPItem.setiGet(this);
                pagerFragments.add(analysisReportVPItem);
            }
            pagerFragmentAdapter.setFragments(pagerFragments);
            viewpager.setAdapter(pagerFragmentAdapter);
            indicator_studentmanager
                    .setMargin((int) (getResources().getDimension(R.dimen.course_manager_gridview_indicator_spacing)));
            indicator_studentmanager.setViewPager(viewpager);
            indicator_studentmanager.notifyDataSetChanged();
        }
    }

    public void setSlidePresenter(SlidePresenter slidePresenter) {
        this.slidePresenter = slidePresenter;
    }

    @Override
    public List<FunctionNode> callBack(int pos) {
        // The end index is clamped to the list size. For example, with 13 nodes, pos 2 starts at
        // 12 and ends at min(18, 13) = 13, which gives one node. The returned value is a subList
        // view of functionNodes.
        int len = (pos + 1) * pageElemenCount > functionNodes.size() ? functionNodes.size() : (pos + 1) * pageElemenCount;
        return functionNodes.subList(pos * pageElemenCount, len);
    }
}
