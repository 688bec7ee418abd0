/*
 * Shows one page of menu entries. The page number comes from the arguments, and the entries from
 * the IGet source set by setiGet. Tapping an entry that is a FunctionNode opens
 * TecentWebViewActivity with that node's web URL and name.
 */
package com.obrilix.homeandschoolteacher.fragment;

import android.content.Intent;

import com.cloud.common.entity.MenuInter;
import com.obrilix.homeandschoolteacher.ICallBack;
import com.cloud.common.interp.IGet;
import com.obrilix.homeandschoolteacher.R;
import com.obrilix.homeandschoolteacher.activity.TecentWebViewActivity;
import com.obrilix.homeandschoolteacher.view.PercentRelMenuLayout;
import com.obrilix.teapar.entity.FunctionNode;
import com.obrilix.teapar.util.NetUtilCommon;
import com.lidroid.xutils.util.LogUtils;
import com.ixlalin.batter.base.BatterFragment;

import java.util.ArrayList;
import java.util.List;

public class AnalysisReportVPItem extends BatterFragment implements ICallBack<MenuInter> {

    private PercentRelMenuLayout percent_view;
    private IGet<List<FunctionNode>> iGet;

    @Override
    protected void onCreateViewEnd() {
        super.onCreateViewEnd();
        percent_view = (PercentRelMenuLayout) cacheView.findViewById(R.id.percent_view);
        // The pageNum argument selects which slice of six entries this page asks for. setiGet must
        // be called before the view is created, or the call below has no source.
        int pageNum = getArguments().getInt("pageNum");
        List<FunctionNode> functionNodes = iGet.callBack(pageNum);
        percent_view.setMenuInterICallBack(this);
        List<MenuInter> menuInters = changeObj(functionNodes);
        percent_view.bindData(menuInters);
    }

    private List<MenuInter> changeObj(List<FunctionNode> functionNodes) {
        // The nodes are copied into a new list because a List<FunctionNode> cannot be passed where
        // a List<MenuInter> is expected under Java generics.
        List<MenuInter> menuInters = new ArrayList<>(functionNodes.size());
        for (FunctionNode fn : functionNodes) {
            menuInters.add(fn);
        }
        return menuInters;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.slide_learn_analysis_item;
    }

    @Override
    protected void initData() {
        super.initData();
    }

    public void setiGet(IGet<List<FunctionNode>> iGet) {
        this.iGet = iGet;
    }

    @Override
    public void callBack(MenuInter menuInter) {
        LogUtils.i("MenuInter:" + menuInter);
        if (menuInter instanceof FunctionNode) {
            FunctionNode functionNode = (FunctionNode) menuInter;
            Intent intent = new Intent();
            intent.setClass(getContext(), TecentWebViewActivity.class);
            // The node URL first gets the web prefix, and MsgTypeIntent.appendParamToUrl then adds
            // its parameters. The title extra is the node name.
            intent.putExtra("url", MsgTypeIntent.
                    appendParamToUrl(NetUtilCommon.addWebPrefix(functionNode.getNodeUrl())));
            intent.putExtra("title", functionNode.getName());
            startActivity(intent);
        }
    }
}
