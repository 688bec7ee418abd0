package com.obrilix.teapar.util;

import android.app.Activity;
import android.view.View;

import com.google.gson.reflect.TypeToken;
import com.ixlalin.batter.net.NetInterface;
import com.ixlalin.batter.net.RequestConfig;
import com.ixlalin.batter.volley.JsonVo;
import com.ixlalin.batter.volley.Response;
import com.ixlalin.batter.volley.toolbox.RequestParam;
import com.obrilix.homeandschoolteacher.ICallBack;
import com.obrilix.homeandschoolteacher.view.MyLinearLayout;
import com.obrilix.teapar.entity.MbTypeModel;

import java.util.List;

/**
 * Binds a MyLinearLayout row to a server dictionary: loads the entries (List&lt;MbTypeModel&gt;)
 * with param and, on a tap of the row, lets the user pick one from a bottom list. Nothing is
 * chosen until the user picks.
 */
public class MbTypeViewBinder implements View.OnClickListener {

    private final MyLinearLayout view;
    private final Activity activity;
    private List<MbTypeModel> types;
    private MbTypeModel chooseType;

    public MbTypeViewBinder(NetInterface netInterface, RequestParam param, MyLinearLayout view, Activity activity) {
        this.view = view;
        this.activity = activity;
        view.setOnClickListener(this);
        RequestConfig rc = new RequestConfig(false).setRequestParem(param)
                .setTypeToken(new TypeToken<JsonVo<List<MbTypeModel>>>() {
                });
        netInterface.askResult(rc, new Response.Listener<List<MbTypeModel>>() {
            @Override
            public void onResponse(List<MbTypeModel> response) {
                types = response;
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (types == null || types.isEmpty()) {
            return;
        }
        String[] titles = new String[types.size()];
        for (int i = 0; i < types.size(); i++) {
            titles[i] = types.get(i).getTitle();
        }
        view.showBottomPop(activity.getWindow().getDecorView(), activity, new ICallBack<Integer>() {
            @Override
            public void callBack(Integer position) {
                chooseType = types.get(position);
            }
        }, titles);
    }

    /** The entry the user picked, or null. */
    public MbTypeModel getChooseType() {
        return chooseType;
    }
}
