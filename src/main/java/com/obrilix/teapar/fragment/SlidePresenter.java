package com.obrilix.teapar.fragment;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.ixlalin.batter.net.NetInterface;
import com.ixlalin.batter.net.RequestConfig;
import com.ixlalin.batter.view.CommonAdapter;
import com.ixlalin.batter.view.ViewHolder;
import com.ixlalin.batter.volley.JsonVo;
import com.ixlalin.batter.volley.Response;
import com.ixlalin.batter.volley.toolbox.RequestParam;
import com.obrilix.homeandschoolteacher.ICallBack;
import com.obrilix.homeandschoolteacher.R;
import com.obrilix.homeandschoolteacher.fragment.SlideFragment;
import com.obrilix.teapar.entity.Function;
import com.obrilix.teapar.entity.FunctionNode;
import com.obrilix.teapar.entity.MenuItem;
import com.obrilix.teapar.util.NetDataParamCommon;
import com.obrilix.teapar.util.NetUtilCommon;

import java.util.ArrayList;
import java.util.List;

/**
 * Loads the functions the server grants the teacher (they decide the side menu) and the function
 * nodes of a module, and looks functions and nodes up by their codes.
 */
public class SlidePresenter {
    private final TextView emptyView;
    private final SlideFragment slideFragment;
    private List<Function> functions;
    private ICallBack<List<FunctionNode>> onGetNode;

    public SlidePresenter(TextView emptyView, SlideFragment slideFragment) {
        this.emptyView = emptyView;
        this.slideFragment = slideFragment;
    }

    /**
     * Receives the loaded functions (an empty list when the server grants none).
     */
    protected void onGetFunction(List<Function> functions) {
    }

    /**
     * Asks for the functions of the user; on failure the empty view offers a retry.
     */
    public void getSlideFunction(final NetInterface ni, final String schoolId, final String userId) {
        emptyView.setText(R.string.slide_loading);
        emptyView.setOnClickListener(null);
        RequestParam param = NetDataParamCommon.getBaseUserParem(NetUtilCommon.SLIDE_FUNCTION);
        param.put("schoolId", schoolId);
        param.put("userId", userId);
        RequestConfig<List<Function>> rc = new RequestConfig<List<Function>>();
        rc.setRequestParem(param);
        rc.setTypeToken(new TypeToken<JsonVo<List<Function>>>() {
        });
        rc.setErrorAction(new Runnable() {
            @Override
            public void run() {
                emptyView.setText(R.string.slide_load_fail);
                emptyView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        getSlideFunction(ni, schoolId, userId);
                    }
                });
            }
        });
        ni.askResult(rc, new Response.Listener<List<Function>>() {
            @Override
            public void onResponse(List<Function> response) {
                functions = response == null ? new ArrayList<Function>() : response;
                onGetFunction(functions);
            }
        });
    }

    /**
     * Asks for the nodes of the school-affairs function; they go to the listener of setOnGetNode.
     */
    public void getSlideFunctionNode(NetInterface ni, String schoolId, String userId, Runnable errorAction) {
        RequestConfig<List<FunctionNode>> rc = new RequestConfig<List<FunctionNode>>();
        rc.setRequestParem(NetDataParamCommon.getFunctionNode(schoolId, userId,
                getFunctionByFunctionCode("school-mobile-xiaowuguanli")));
        rc.setTypeToken(new TypeToken<JsonVo<List<FunctionNode>>>() {
        });
        rc.setErrorAction(errorAction);
        ni.askResult(rc, new Response.Listener<List<FunctionNode>>() {
            @Override
            public void onResponse(List<FunctionNode> response) {
                if (onGetNode != null) {
                    onGetNode.callBack(response == null ? new ArrayList<FunctionNode>() : response);
                }
            }
        });
    }

    public void setOnGetNode(ICallBack<List<FunctionNode>> onGetNode) {
        this.onGetNode = onGetNode;
    }

    /**
     * The side menu's adapter, bound to items (the caller changes the list and notifies).
     */
    public CommonAdapter<MenuItem> getCommonAdapter(Context context, List<MenuItem> items) {
        return new CommonAdapter<MenuItem>(context, items, R.layout.item_slide_menu) {
            @Override
            public void convert(ViewHolder cvh, MenuItem menuItem) {
                ImageView icon = cvh.getView(R.id.slide_menu_icon);
                TextView title = cvh.getView(R.id.slide_menu_title);
                icon.setImageResource(menuItem.getIconRes());
                title.setText(menuItem.getTitle());
            }
        };
    }

    /**
     * The function with this code, or null (also when the list is null).
     */
    public Function containsFunction(List<Function> functions, String code) {
        if (functions == null) {
            return null;
        }
        for (Function function : functions) {
            if (code.equals(function.getFunctionCode())) {
                return function;
            }
        }
        return null;
    }

    /**
     * The functions that are web pages: those that carry a link.
     */
    public List<Function> getH5Function(List<Function> functions) {
        List<Function> h5 = new ArrayList<Function>();
        if (functions == null) {
            return h5;
        }
        for (Function function : functions) {
            if (!TextUtils.isEmpty(function.getFunctionUrl())) {
                h5.add(function);
            }
        }
        return h5;
    }

    /**
     * The id of the loaded function with this code, or "" when it is not loaded.
     */
    public String getFunctionByFunctionCode(String code) {
        Function function = containsFunction(functions, code);
        return function == null ? "" : function.getFunctionId();
    }

    public boolean containsFunctionNode(List<FunctionNode> nodes, String key) {
        return getFunctionNodeByKey(nodes, key) != null;
    }

    /**
     * The node of the list (not of its children) with this key, or null.
     */
    public FunctionNode getFunctionNodeByKey(List<FunctionNode> nodes, String key) {
        if (nodes == null) {
            return null;
        }
        for (FunctionNode node : nodes) {
            if (key.equals(node.getNodeKey())) {
                return node;
            }
        }
        return null;
    }
}
