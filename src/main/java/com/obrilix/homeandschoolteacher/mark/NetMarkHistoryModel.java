/*
 * Fetches the point score for one test, group and subject through the application's shared network
 * interface. The result goes to a GenericLis: callBack(true, result) when a ResultCut arrives, and
 * callBack(false, null) when the request fails. The returned Request lets the caller keep or
 * cancel the pending call.
 */
package com.obrilix.homeandschoolteacher.mark;

import com.obrilix.homeandschoolteacher.HTA;
import com.obrilix.homeandschoolteacher.classmanager.GenericLis;
import com.obrilix.homeandschoolteacher.util.NetDataParam;
import com.google.gson.reflect.TypeToken;
import com.ixlalin.batter.net.NetInterface;
import com.ixlalin.batter.net.RequestConfig;
import com.ixlalin.batter.volley.JsonVo;
import com.ixlalin.batter.volley.Request;
import com.ixlalin.batter.volley.Response;

public class NetMarkHistoryModel implements IMarkHistoryModel {

    @Override
    public Request getPointScoreById(String testCode, String groupId, String refSubjectId,
                                     final GenericLis<ResultCut> listener) {
        NetInterface ni = HTA.getInstance().getNetInterface();
        RequestConfig<ResultCut> requestConfig = new RequestConfig<>();
        // The type token wraps ResultCut in JsonVo so the response envelope is parsed and
        // onResponse receives the ResultCut.
        requestConfig.setTypeToken(new TypeToken<JsonVo<ResultCut>>() {
        });
        requestConfig.setErrorAction(new Runnable() {
            @Override
            public void run() {
                listener.callBack(false, null);
            }
        });
        // NetDataParam takes groupId before testCode, which reverses this method's own parameter
        // order.
        requestConfig.setRequestParem(NetDataParam.getPointScoreById(groupId, testCode, refSubjectId));
        Request request = ni.askResult(requestConfig, new Response.Listener<ResultCut>() {
            @Override
            public void onResponse(ResultCut response) {
                listener.callBack(true, response);
            }
        });
        return request;

    }
}
