/*
 * Marking model that talks to the server. Each method builds a RequestConfig with a Gson TypeToken
 * for the JsonVo payload and sets an error action that reports failure to the listener. It then
 * sends the request through the app-wide NetInterface. Both paper fetches copy refOverNum and
 * refSurplusNum from the first returned cut into fields, which getOverNum and getRefSurplusNum
 * read. Success responses are passed to the listener as parsed.
 */
package com.obrilix.homeandschoolteacher.mark;

import android.content.Context;

import com.obrilix.homeandschoolteacher.HTA;
import com.obrilix.homeandschoolteacher.R;
import com.obrilix.homeandschoolteacher.classmanager.GenericLis;
import com.obrilix.homeandschoolteacher.util.NetDataParam;
import com.obrilix.teapar.CloudConst;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.util.LogUtils;
import com.ixlalin.batter.net.NetInterface;
import com.ixlalin.batter.net.RequestConfig;
import com.ixlalin.batter.volley.JsonVo;
import com.ixlalin.batter.volley.Request;
import com.ixlalin.batter.volley.Response;

import java.util.ArrayList;
import java.util.List;

public class NetMarkModel implements IMarkModel {
    /**
     * Placeholders ("-" and -1) kept until the first non-empty paper response replaces them.
     */
    private String overNum = "-";
    private int refSurplusNum = -1;

    @Override
    public Request getNextPaperById(final String groupId, final GenericLis<List<ResultCut>> listener) {
        NetInterface ni = HTA.getInstance().getNetInterface();
        RequestConfig requestConfig = new RequestConfig<JsonVo<List<ResultCut>>>();
        requestConfig.setTypeToken(new TypeToken<JsonVo<List<ResultCut>>>() {
        });
        requestConfig.setErrorAction(new Runnable() {
            @Override
            public void run() {
                listener.callBack(false, null);
            }
        });
        requestConfig.setRequestParem(NetDataParam.getOnePaperInfo(groupId));
        Request request = ni.askResult(requestConfig, new Response.Listener<List<ResultCut>>() {
            @Override
            public void onResponse(List<ResultCut> response) {
                // Only a non-empty response updates the counters. An empty or null list is still
                // reported as success, so the caller must tell "no paper" from "failed".
                if (response!=null&&response.size()>0) {
                    overNum = String.valueOf(response.get(0).getRefOverNum());
                    refSurplusNum = response.get(0).getRefSurplusNum();
                    LogUtils.i("size:"+response.size());
                    LogUtils.i("refSurplusNum:"+refSurplusNum);
                }
                listener.callBack(true, response);
            }
        });
        return request;
    }

    @Override
    public Request getPaperByStuId(final String groupId, final GenericLis<List<ResultCut>> listener, String studentId, boolean isNext) {
        NetInterface ni = HTA.getInstance().getNetInterface();
        RequestConfig requestConfig = new RequestConfig<JsonVo<List<ResultCut>>>();
        requestConfig.setTypeToken(new TypeToken<JsonVo<List<ResultCut>>>() {
        });
        requestConfig.setErrorAction(new Runnable() {
            @Override
            public void run() {
                listener.callBack(false, null);
            }
        });
        // Asks for the given student's paper in the group by its id.
        requestConfig.setRequestParem(NetDataParam.getLastPaper(groupId, studentId));
        Request request = ni.askResult(requestConfig, new Response.Listener<List<ResultCut>>() {
            @Override
            public void onResponse(List<ResultCut> response) {
                if (response != null && response.size() > 0) {
                    overNum = String.valueOf(response.get(0).getRefOverNum());
                    refSurplusNum = response.get(0).getRefSurplusNum();
                    LogUtils.i("size:"+response.size());
                    LogUtils.i("refSurplusNum:"+refSurplusNum);
                }
                listener.callBack(true, response);
            }
        });
        return request;
    }

    public String getOverNum(Context ctx) {
        // Puts the reviewed count into the mm_format_reading template; before any paper loads it
        // shows "-".
        return String.format(ctx.getString(R.string.mm_format_reading),overNum);
    }


    public int getRefSurplusNum() {
        return refSurplusNum;
    }

    @Override
    public Request getSubjectiveQuestById(String groupId, final GenericLis<List<SubjectiveQuest>> listener) {
        NetInterface ni = HTA.getInstance().getNetInterface();
        RequestConfig requestConfig = new RequestConfig<JsonVo<SubjectiveGroup>>();
        requestConfig.setTypeToken(new TypeToken<JsonVo<SubjectiveGroup>>() {
        });
        requestConfig.setErrorAction(new Runnable() {
            @Override
            public void run() {
                listener.callBack(false, null);
            }
        });
        requestConfig.setRequestParem(NetDataParam.getAnswers(groupId));
        Request request = ni.askResult(requestConfig, new Response.Listener<SubjectiveGroup>() {
            @Override
            public void onResponse(SubjectiveGroup response) {
                if (response!=null) {
                    // A non-null group returns both its subjective quest list and its only-quest
                    // list through the three-argument callBack.
                    listener.callBack(true, response.getRefSubjectiveQuestList(),response.getRefOnlyQuestList());
                    if (response.getRefSubjectiveQuestList() != null) {
                        LogUtils.w("从网络加载的答案成功");
                        for (SubjectiveQuest sq : response.getRefSubjectiveQuestList()) {
                            LogUtils.w("题号/refPointID：" + sq.getRefSubjectiveNum()+ "/" + sq.getRefPointId());
                        }
                    }
                }else {
                    // A null payload counts as success with no quests.
                    listener.callBack(true, null);
                }
            }
        });
        return request;
    }


    @Override
    public void saveOneAnswers(List<StudentPoint> studentPoints, GenericLis<String> genericLis) {
        final GenericLis<String> listener = genericLis;
        NetInterface ni = HTA.getInstance().getNetInterface();
        RequestConfig requestConfig = new RequestConfig<JsonVo>();
        requestConfig.setTypeToken(new TypeToken<JsonVo>() {
        });
        requestConfig.setErrorAction(new Runnable() {
            @Override
            public void run() {
                listener.callBack(false, HTA.getInstance().getResources().getString(R.string.fail_submit));
            }
        });
        // Scores are sent as JSON from toJsonExpose. The response body is ignored and success is
        // reported with an empty string.
        requestConfig.setRequestParem(NetDataParam.saveScore(CloudConst.toJsonExpose(studentPoints)));
        ni.askResult(requestConfig, new Response.Listener<String>() {
            @Override
            public void onResponse(String unUse) {
                LogUtils.i("server  saveOneAnswers success...");
                listener.callBack(true, "");
            }
        });
    }

    @Override
    public void markExceptionPaper(List<ResultCut> currentRCs, String examId, GenericLis<String> genericLis) {
        final GenericLis<String> listener = genericLis;
        NetInterface ni = HTA.getInstance().getNetInterface();
        RequestConfig requestConfig = new RequestConfig<JsonVo>();
        requestConfig.setTypeToken(new TypeToken<JsonVo>() {
        });
        requestConfig.setErrorAction(new Runnable() {
            @Override
            public void run() {
                listener.callBack(false, HTA.getInstance().getResources().getString(R.string.fail_submit));
            }
        });

        // Only the cut ids go to the server, together with the exam id.
        List<String> cutIds = new ArrayList<>();
        for (ResultCut rc:currentRCs){
            cutIds.add(rc.getCutId());
        }
        requestConfig.setRequestParem(NetDataParam.mmlMarkExceptionPaper(cutIds,examId));
        ni.askResult(requestConfig, new Response.Listener<String>() {
            @Override
            public void onResponse(String unUse) {
                LogUtils.i("server  saveOneAnswers success...");
                listener.callBack(true, "");
            }
        });
    }

    @Override
    public void getLastAnswerByStuId(String groupId, GenericLis<List<StudentPoint>> genericLis, String studentId) {
        final GenericLis<List<StudentPoint>> listener = genericLis;
        NetInterface ni = HTA.getInstance().getNetInterface();
        RequestConfig requestConfig = new RequestConfig<JsonVo<List<StudentPoint>>>();
        requestConfig.setTypeToken(new TypeToken<JsonVo<List<StudentPoint>>>() {
        });
        requestConfig.setErrorAction(new Runnable() {
            @Override
            public void run() {
                listener.callBack(false,null);
            }
        });

        requestConfig.setRequestParem(NetDataParam.getLastPaperStudentPoint(groupId,studentId));
        ni.askResult(requestConfig, new Response.Listener<List<StudentPoint>>() {
            @Override
            public void onResponse(List<StudentPoint>  response) {
              // Only a non-empty list reaches the listener; a null or empty success response
              // produces no callback.
              if(response!=null&&response.size()>0){
                  listener.callBack(true, response );
              }
            }
        });
    }
}
