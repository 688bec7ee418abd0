/*
 * Loads one student's marked answers and answer-sheet image cuts for a subjective group, and
 * submits edited scores, driving MarkHistoryDetailsActivity through its view methods. The
 * constructor takes the StudentPoint and SubjectiveGroup from the RuntimeData cache and at once
 * starts the fetch. The reply's point list goes to showAnswer and its cut list goes to
 * showResultCuts. submitUpdatedPoint sends the edited points as JSON, and on success it returns
 * the activity to its view state. The activity reads studentPoint and group directly when it saves
 * instance state.
 */
package com.obrilix.homeandschoolteacher.mark;

import android.content.Intent;

import com.obrilix.homeandschoolteacher.HTA;
import com.obrilix.homeandschoolteacher.R;
import com.obrilix.homeandschoolteacher.util.NetDataParam;
import com.obrilix.teapar.CloudConst;
import com.obrilix.homeandschoolteacher.common.RuntimeData;
import com.google.gson.reflect.TypeToken;
import com.ixlalin.batter.net.NetInterface;
import com.ixlalin.batter.net.RequestConfig;
import com.ixlalin.batter.volley.JsonVo;
import com.ixlalin.batter.volley.Request;
import com.ixlalin.batter.volley.Response;

import java.util.List;

public class MarkHistoryDetailPresenter {
    MarkHistoryDetailsActivity view;
    /**
     * Package-visible so MarkHistoryDetailsActivity.onSaveInstanceState can store it; set only in
     * the constructor.
     */
    StudentPoint studentPoint;
    SubjectiveGroup group;
    /**
     * Resolved once from the activity's resources and shown by findAnswer's error action.
     */
    private String failGetPaper;

    public MarkHistoryDetailPresenter(MarkHistoryDetailsActivity markActivity){
        // MarkHistoryGroupFragment.onClick caches both entries just before it starts this
        // activity. The constructor reads them with getCacheObjAndRemove; a recreated activity
        // finds them under the _STATE keys that onSaveInstanceState stored.
        studentPoint = (StudentPoint) RuntimeData.getInstance().getCacheObjAndRemove(MC.EX_HISTORY_DETAILS);
        group = (SubjectiveGroup) RuntimeData.getInstance().getCacheObjAndRemove(MC.EX_HISTORY_GROUP_DETAILS);
        // When there is no fresh entry, both objects are replaced from the _STATE pair, so
        // studentPoint and group always come from the same source.
        if (studentPoint == null) {
            studentPoint = (StudentPoint) RuntimeData.getInstance().getCacheObj(MC.EX_HISTORY_DETAILS_STATE);
            group = (SubjectiveGroup) RuntimeData.getInstance().getCacheObj(MC.EX_HISTORY_GROUP_DETAILS_STATE);
        }
        view = markActivity;
        failGetPaper = markActivity.getString(R.string.fail_get_paper);
        init();
    }

    private void init(){
        // Needs both cached objects to be present; the request is keyed by the student's test code
        // and the group's id and subject id.
        findAnswer(studentPoint.getTestCode(), group.getGroupId(), group.getRefSubjectId());
    }


    /**
     * The TypeToken makes the reply parse into a single ResultCut, whose getRefSPList and
     * getRefRCList feed the drawer rows and the image list.
     */
    private Request<JsonVo<ResultCut>> findAnswer(String testCode , String groupId , String refSubjectId) {
        NetInterface ni = HTA.getInstance().getNetInterface();

        final RequestConfig requestConfig = new RequestConfig<List>();
        requestConfig.setTypeToken(new TypeToken<JsonVo<ResultCut>>(){});
        requestConfig.setErrorAction(new Runnable() {
            @Override
            public void run() {
                view.showError(failGetPaper);
            }
        });

        requestConfig.setRequestParem(NetDataParam.getPointScoreById(groupId,testCode, refSubjectId));
        Response.Listener<ResultCut> listener = new Response.Listener<ResultCut>() {
            @Override
            public void onResponse(ResultCut cuts) {
                // Ends the loading state before the two lists are rendered.
                view.endLoading();
                view.showAnswer(cuts.getRefSPList());
                view.showResultCuts(cuts.getRefRCList());
            }
        };

        Request<JsonVo<ResultCut>> request = ni.askResult(requestConfig, listener);
        return request;
    }


    /**
     * Passes only the group id under SAA_PS_UID, and does nothing when no group was recovered.
     */
    public void enterAnswerActivity() {
        if (group != null) {
            Intent intent = new Intent(view, StandardAnswerActivity.class);
            intent.putExtra(MC.SAA_PS_UID, group.getGroupId());
            view.startActivity(intent);
        }
    }

    public void submitUpdatedPoint(List<StudentPoint> updatedPoint) {
        NetInterface ni = HTA.getInstance().getNetInterface();

        // requestConfig is final because the error action below reads its server message after the
        // request fails.
        final RequestConfig requestConfig = new RequestConfig<JsonVo<String>>();
        requestConfig.setTypeToken(new TypeToken<JsonVo>() {
        });
        requestConfig.setErrorAction(new Runnable() {
            @Override
            public void run() {
                view.endLoading();
                view.showError(requestConfig.getServerMsg());
            }
        });
        // The whole edited list goes in one request, serialized by CloudConst.toJsonExpose.
        requestConfig.setRequestParem(NetDataParam.updatePointScore(CloudConst.toJsonExpose(updatedPoint)));
        Response.Listener<String> listener  = new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                view.endLoading();
                // showViewState disables the drawer fields again and brings back the Edit menu
                // item.
                view.showToast(R.string.save_suc);
                view.showViewState();
            }
        };

        Request<JsonVo<String>> request = ni.askResult(requestConfig, listener);
        // The loading state starts once the request is built; both the success listener and the
        // error action end it with endLoading.
        view.onLoading(request);
    }
}
