/*
 * Drives a screen for marking one group of subjective questions, grading either online through
 * NetMarkModel or offline through LocalMarkModel or ModifyLocalMarkModel, which read the local
 * database. init picks the model, then findAnswerByModel loads the scoring standard, and its
 * callback loads the first paper through getNextPaper; each later save ends in saveAnswerSuccess,
 * which loads the next paper. Every shown paper is recorded as a MarkedStu row with the model's
 * simple class name, so lastPaper and getNextPaper can walk this history and switch to the model
 * each paper was marked with. When the offline papers run out, promptSubmit uploads exception
 * papers and the stored scores, then switches to online marking. currentAnswers and currentRCs
 * hold the loaded standard and the current paper's cuts and are read by most methods.
 */
package com.obrilix.homeandschoolteacher.mark;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;

import com.obrilix.homeandschoolteacher.HTA;
import com.obrilix.homeandschoolteacher.R;
import com.obrilix.homeandschoolteacher.classmanager.GenericLis;
import com.obrilix.homeandschoolteacher.dialog.CustomChooseDialog;
import com.obrilix.homeandschoolteacher.common.RuntimeData;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.util.LogUtils;
import com.ixlalin.batter.volley.Request;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

public class MarkActivityPresenter {
    SubjectiveGroup group;
    MarkActivity view;
    MarkDBManager markDbManager;
    /**
     * Its getClass().getSimpleName() is the "mark way" stored with each MarkedStu row and compared
     * against those rows when navigating.
     */
    private IMarkModel model; //可变的model
    private List<SubjectiveQuest> currentAnswers;
    /**
     * Cuts of the paper on screen; element 0 supplies student id, exam id and test code, and many
     * methods read get(0) unchecked, so they need a paper loaded first.
     */
    private List<ResultCut> currentRCs;
    /**
     * netModel is always built in init; localModel and modifyLocalModel are only built when first
     * needed, in init or the switch methods.
     */
    private IMarkModel netModel;
    private IMarkModel localModel;
    private IMarkModel modifyLocalModel;
    private int currentPaperIndex;
    private String faileGetScoreStandard = "";
    private String failGetPaper;
    private String failGetScore;

    public MarkActivityPresenter(MarkActivity markActivity) {
        // The group is handed over through the RuntimeData cache under MC.PROBLEM_SET_CM; if
        // nothing is cached, group stays null and init loads nothing.
        group = (SubjectiveGroup) RuntimeData.getInstance().getCacheObjAndRemove(MC.PROBLEM_SET_CM);
        view = markActivity;
        init();
    }

    /**
     * Restores the group after the activity is recreated.
     */
    public MarkActivityPresenter(MarkActivity markActivity, Bundle savedInstanceState) {
        group = (SubjectiveGroup) savedInstanceState.getSerializable(MC.ONSAVEINSTANCESTATE_KEY);
        view = markActivity;
        init();
    }

    private void init() {
        // Loaded first: the offline models below call back at once.
        faileGetScoreStandard = view.getString(R.string.fail_get_score_standard);
        failGetPaper = view.getString(R.string.fail_get_paper);
        failGetScore = view.getString(R.string.fail_get_paper_score);
        markDbManager = new MarkDBManager(RuntimeData.getInstance().getDbUtils());
        netModel = new NetMarkModel();
        if (group != null) {
            LogUtils.i("ps:" + group.getOffLinePapers());
            // Choice of model, e.g. getOffLinePapers() = 20 with isAllMarkedOfGroup false gives
            // LocalMarkModel; 20 with all marked gives ModifyLocalMarkModel; 0 gives NetMarkModel.
            if (group.getOffLinePapers() > 0) {//该题组创设过离线批阅
                boolean allMarded = markDbManager.isAllMarkedOfGroup(group.getGroupId());//是否全部完成
                if (allMarded) {//修改已经批阅过的离线批阅
                    modifyLocalModel = new ModifyLocalMarkModel(markDbManager, group);
                    model = modifyLocalModel;
                } else {//离线批阅
                    localModel = new LocalMarkModel(markDbManager, group);
                    model = localModel;
                }
            } else {//在线批阅
                model = netModel;
            }
            // Starts the load chain: standard first, then (onlyAnswer false) the first paper.
            findAnswer();//查找答案
        }
    }

    public int getLeft() {
        // Returns -1 with no group; online the count comes from the net model, offline from the
        // group's stored value.
        return group == null ? -1 : model instanceof NetMarkModel ? ((NetMarkModel) model).getRefSurplusNum() : group.getRefSurplusNum();
    }

    public boolean isMODE_ONLINE() {
        return model instanceof NetMarkModel;
    }

    private void findAnswer() {
        findAnswerByModel(group.getGroupId(), model, false);
    }

    public void refreshAnswer() {
        findAnswerByModel(group.getGroupId(), netModel, true);
    }

    /**
     * With onlyAnswer true, as used by refreshAnswer through netModel, only the standard is shown
     * again: no paper is fetched and no loading dialog opens.
     */
    private void findAnswerByModel(final String groupId, final IMarkModel model, final boolean onlyAnswer) {
        Request request = model.getSubjectiveQuestById(groupId, new GenericLis<List<SubjectiveQuest>>() {
            @Override
            public void callBack(Boolean isSuccess, List<SubjectiveQuest> data, final Object... ext) {
                LogUtils.i("getSubjectiveQuestById:" + isSuccess);
                if (isSuccess) {
                    try {
                        group.setRefSubjectiveQuestList(data);
                        // Online results are written to the database, overwriting the group by id,
                        // so offline modes can read the standard later; ext[0], when present,
                        // carries an extra question list.
                        if (model instanceof NetMarkModel) {//重新获取题组信息到数据库 覆盖原有题组（根据ID）
                            if (ext.length > 0)
                                group.setRefOnlyQuestList((List) ext[0]);
                            markDbManager.saveAnswer(group);
                            LogUtils.i("保存题组答案成功:" + group.getGroupId());
                        }
                        currentAnswers = data;
                        view.showSubjective(data, onlyAnswer);
                        if (data != null) {
                            for (SubjectiveQuest subjectiveQuest : data) {
                                LogUtils.w("subjectiveNum/pointId:" + subjectiveQuest.getRefSubjectiveNum() + "/" + subjectiveQuest.getRefPointId());
                            }
                        }
                        if (!onlyAnswer)//是否单独刷新答案
                            getNextPaper(groupId);
                    } catch (DbException e) {
                        LogUtils.i("DbException" + e.toString());
                        view.endLoading();
                        view.showError(faileGetScoreStandard);
                        // After a failed save the SubjectiveGroup table is dropped; a failure of
                        // that drop is only printed.
                        try {
                            RuntimeData.getInstance().getDbUtils().dropTable(SubjectiveGroup.class);
                        } catch (DbException e1) {
                            e1.printStackTrace();
                        }
                    }
                } else {
                    view.showError(faileGetScoreStandard);
                    view.endLoading();
                }
            }
        }
        );
        // The loading dialog is only opened for a network load that goes on to fetch a paper;
        // getNextPaper's and getPaperByStuId's callbacks call endLoading.
        if (model instanceof NetMarkModel) {
            if (!onlyAnswer) {//非单独刷新答案 显示Loding
                LogUtils.e("onLoading show....");
                view.onLoading(request);
            }
        }
    }

    /**
     * The URL string is used as a relative file name under the app's external Downloads directory;
     * a null URL gives null.
     */
    public File searchLocalFileByUrl(String imageUrl) {
        File file = null;
        if (imageUrl == null) {
            file = null;
        } else {
            File fileDir = view.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
            file = new File(fileDir, imageUrl);
        }
        return file;
    }

    /**
     * History first: if a MarkedStu row exists after the current student, that paper is reopened
     * (switching model to its recorded mark way) instead of asking the model for a new one; only
     * with no current paper or no later row does the model supply the next paper.
     */
    private void getNextPaper(final String groupId) {
        if (currentRCs != null && currentRCs.size() > 0) {
            MarkedStu nextStuId = markDbManager.getNextStuId(getGroupId(), currentRCs.get(0).getStudentId());
            if (nextStuId != null) {//已有下一张的批阅记录
                LogUtils.i("lastStuId:" + nextStuId.getStuId());
                if (!model.getClass().getSimpleName().equals(nextStuId.getMarkWay())) {
                    switchModelByClassName(nextStuId.getMarkWay());
                }
                getPaperByStuId(nextStuId.getStuId(), true);
                return;
            }
        }
        model.getNextPaperById(groupId, new GenericLis<List<ResultCut>>() {
            @Override
            public void callBack(Boolean isSuccess, final List<ResultCut> data, Object... ext) {
                LogUtils.i("getPaper:" + isSuccess);
                LogUtils.e("endLoading dismiss....");
                view.endLoading();
                if (isSuccess) {
                    if (model instanceof NetMarkModel) {
                        // Online, null data means the whole group is marked; offline (below), null
                        // or empty data means the downloaded papers are used up, which leads to
                        // the submit prompt.
                        if (data == null) {//批阅完成
                            view.showToast(view.getString(R.string.mm_mark_all));
                            view.onMarkAll();
                            return;
                        }
                        currentRCs = data;
                        currentPaperIndex++;
                        LogUtils.i("nextPaperStuId:" + currentRCs.get(0).getStudentId());
                        view.showResultCuts(data, false);
                    } else {
                        if (data == null || data.size() == 0) {
                            promptSubmit();
                            return;
                        }
                        currentRCs = data;
                        // An exception flag of -1 marks the paper as an exception paper for the
                        // view.
                        boolean isExpection = data.get(0).getExceptionPaperFlag() == -1;
                        view.showResultCuts(data, isExpection);
                        // In modify mode the scores given earlier are looked up by the paper's
                        // test code and filled into the form.
                        if (model instanceof ModifyLocalMarkModel) {
                            List<StudentPoint> studentPoints = markDbManager.findStudentPointsByTestCode(currentRCs.get(0).getResultStunum());
                            view.showAnswerByStudentPoint(changeObjR(studentPoints));
                        }
                    }
                    // Records this student and mark way, which is the history lastPaper and
                    // getNextPaper navigate.
                    markDbManager.saveMarkedStu(currentRCs.get(0), getGroupId(), getMarkWayByModel(model));//保存当前的批阅状态
                    view.changeTitle(getName());
                    view.enableLastBtn(lastBtnEnabled());
                } else {
                    view.showError(failGetPaper);
                }
            }
        });
    }

    /**
     * Falls back to "unkown" when no model is set.
     */
    private String getMarkWayByModel(IMarkModel model) {
        return model != null ? model.getClass().getSimpleName() : "unkown";
    }

    /**
     * The back button is disabled only when the current student is the first one viewed in this
     * group.
     */
    private boolean lastBtnEnabled() {
        boolean lastBtnStatue = false;
        if (!markDbManager.isFirstViewStu(currentRCs.get(0).getStudentId(), getGroupId())) {//如果是第一张则不能点击
            lastBtnStatue = true;
        }
        return lastBtnStatue;
    }

    public List<ResultCut> getCurrentRCs() {
        return currentRCs;
    }

    /**
     * Positive action: exception papers stored for the group are uploaded first through netModel
     * and their cuts deleted, then all stored student points are uploaded; with no stored points
     * it finishes at once. On an upload failure the message changes and the positive text becomes
     * retry, so pressing it runs the whole action again. Negative action just re-enables the next
     * button.
     */
    private void promptSubmit() {
        final CustomChooseDialog ccd = new CustomChooseDialog();
        ccd.setMessage(view.getString(R.string.mm_first_submit_paper));
        ccd.setPosCompleteControl(true);
        ccd.setPosAction(new Runnable() {
            @Override
            public void run() {
                ccd.updateMessage(view.getString(R.string.prompt_submiting));
                final List<ResultCut> resultCuts = markDbManager.getExceptionPaperIds(getGroupId());
                LogUtils.i("groupId:" + getGroupId());
                LogUtils.i("resultCuts:" + resultCuts);
                if (resultCuts != null && resultCuts.size() > 0) {
                    netModel.markExceptionPaper(resultCuts, resultCuts.get(0).getExamId(), new GenericLis<String>() {
                        @Override
                        public void callBack(Boolean isSuccess, String data, Object... ext) {
                            if (isSuccess) {
                                markDbManager.deleteResultCut(HTA.getInstance(), resultCuts);//删除已经阅卷的结果切片
                                final List<StudentPoint> studentPoints = markDbManager.getAllStudentPoints(resultCuts.get(0).getGroupId());//获取该题组下所有的studentPoints
                                if (studentPoints == null || studentPoints.size() <= 0) {
                                    onSaveStudentPointSuccess(ccd);
                                } else {
                                    netSaveStudentPoint(studentPoints, ccd);
                                    // The exception papers' students are now marked online, so
                                    // stepping back to them later loads them through netModel.
                                    markDbManager.changeMarkWay(getStuIdsByResultCut(resultCuts), NetMarkModel.class.getSimpleName());
                                }

                            } else {
                                view.showError(data);
                            }
                        }
                    });
                } else {
                    final List<StudentPoint> studentPoints = markDbManager.getAllStudentPoints(getGroupId());//获取该题组下所有的studentPoints
                    netSaveStudentPoint(studentPoints, ccd);
                }
            }
        });
        ccd.setNegAction(new Runnable() {
            @Override
            public void run() {
                view.enableNextBtn(true);
            }
        });
        ccd.show(view.getSupportFragmentManager(), this.getClass().getSimpleName());
    }

    /**
     * Duplicates collapse: several cuts of one student add one id.
     */
    private Set<String> getStuIdsByResultCut(List<ResultCut> currentRCs) {
        Set<String> ids = new HashSet<>();
        for (ResultCut rc : currentRCs) {
            ids.add(rc.getStudentId());
        }
        return ids;
    }

    private void netSaveStudentPoint(final List<StudentPoint> studentPoints, final CustomChooseDialog ccd) {
        netModel.saveOneAnswers(studentPoints, new GenericLis<String>() {
            @Override
            public void callBack(Boolean isSuccess, String data, Object... ext) {
                if (isSuccess) {
                    // After a successful upload the local points and cuts are deleted and their
                    // students' mark way becomes NetMarkModel, so the history now routes them
                    // online.
                    markDbManager.delAllStudentPointsAndResultCut(studentPoints);
                    markDbManager.changeMarkWay(getStuIdsByStudentPoints(studentPoints), NetMarkModel.class.getSimpleName());
                    onSaveStudentPointSuccess(ccd);
                } else {
                    LogUtils.i("fail...start");
                    ccd.updateMessage(view.getString(R.string.submit_fail));
                    ccd.setPosText(view.getString(R.string.prompt_retry));
                    LogUtils.i("fail...end");

                }
            }
        });
    }

    private Set<String> getStuIdsByStudentPoints(List<StudentPoint> studentPoints) {
        Set<String> ids = new HashSet<>();
        for (StudentPoint rc : studentPoints) {
            ids.add(rc.getStudentId());
        }
        return ids;
    }

    /**
     * Switches to online marking and loads the next paper from the server, flags the mark manager
     * for refresh, then closes the dialog after 1000 ms. The Timer runs on its own thread, so the
     * dismiss is posted to the UI thread, and the timer is cancelled so it runs only once.
     */
    private void onSaveStudentPointSuccess(final CustomChooseDialog ccd) {
        ccd.updateMessage(view.getString(R.string.prompt_submit_success) + view.getString(R.string.mm_loading_next_paper));
        switchOnLine();
        getNextPaper(group.getGroupId());
        RuntimeData.getInstance().cachObj(MC.REFRESH_MARK_MANAGER, true);
        final Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                timer.cancel();
                view.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ccd.dismiss();
                    }
                });
            }
        }, 1000);
    }

    private void switchOnLine() {
        model = netModel;
        view.changeTitle(getName());
    }

    private void switchLocalMark() {
        if (localModel == null)
            localModel = new LocalMarkModel(markDbManager, group);
        model = localModel;
        view.changeTitle(getName());
    }

    /**
     * Names match the simple class names stored as mark ways; an unknown name leaves the model
     * unchanged but still refreshes the title. Going from online to modify mode resets the modify
     * model's pointer.
     */
    private void switchModelByClassName(String modelClassName) {
        String oldWay = model.getClass().getSimpleName();
        if (NetMarkModel.class.getSimpleName().equals(modelClassName)) {
            model = netModel;
        } else if (LocalMarkModel.class.getSimpleName().equals(modelClassName)) {
            if (localModel == null)
                localModel = new LocalMarkModel(markDbManager, group);
            model = localModel;
        } else if (ModifyLocalMarkModel.class.getSimpleName().equals(modelClassName)) {
            if (modifyLocalModel == null)
                modifyLocalModel = new ModifyLocalMarkModel(markDbManager, group);
            if (oldWay.equals(NetMarkModel.class.getSimpleName()))
                ((ModifyLocalMarkModel) modifyLocalModel).resetPointer();//在线转离线修改
            model = modifyLocalModel;
        }
        view.changeTitle(getName());
    }

    /**
     * The title format differs per model; in LocalMarkModel mode the progress is computed from
     * currentRCs.get(0), so a paper must be loaded.
     */
    public String getName() {
        return model == null ? "" : model instanceof NetMarkModel ?
                String.format(view.getString(R.string.mm_name_line), group.getName(), ((NetMarkModel) model).getOverNum(view)) :
                model instanceof ModifyLocalMarkModel ? String.format(view.getString(R.string.mm_name_offline_modify), group.getName(), ((ModifyLocalMarkModel) ((ModifyLocalMarkModel) model)).getProgress()) : model instanceof LocalMarkModel ?
                String.format(view.getString(R.string.mm_name_offline), group.getName(), ((LocalMarkModel) model).getProgress(currentRCs.get(0).getStudentId())) : "";
    }

    public void enterAnswerActivity() {
        if (group != null) {
            Intent answerIntent = new Intent(view, StandardAnswerActivity.class);
            answerIntent.putExtra(MC.SAA_PS_UID, group.getGroupId());
            view.startActivity(answerIntent);
        }
    }

    public String getGroupId() {
        return group == null ? "" : group.getGroupId();
    }

    /**
     * Next is enabled only once both the standard and a paper have been loaded.
     */
    public boolean isNextStepEnabled() {
        return group != null && currentAnswers != null && currentAnswers.size() != 0 && currentRCs != null && currentRCs.size() != 0;
    }

    /**
     * An exception paper is sent as its cuts with no scores; a normal paper is converted to
     * StudentPoints. Both paths continue in saveAnswerSuccess.
     */
    public void saveAnswerAndGetNextPaper(List<QuestPacket> qps, boolean isExceptionPaper) {
        if (isExceptionPaper) {
            model.markExceptionPaper(currentRCs, currentRCs.get(0).getExamId(), new GenericLis<String>() {
                @Override
                public void callBack(Boolean isSuccess, String data, Object... ext) {
                    saveAnswerSuccess(isSuccess, data);
                }
            });
        } else {
            List<StudentPoint> sps = changeObj(qps);
            model.saveOneAnswers(sps, new GenericLis<String>() {
                @Override
                public void callBack(Boolean isSuccess, String data, Object... ext) {
                    saveAnswerSuccess(isSuccess, data);
                }
            });
        }
    }

    public void lastPaper() {
        //返回上一张
        MarkedStu lastStuId = markDbManager.getLastStuId(getGroupId(), currentRCs.get(0).getStudentId());
        if (lastStuId != null && !TextUtils.isEmpty(lastStuId.getStuId())) {//根据当前的stuId获取上一个stuId
            LogUtils.i("lastStuId:" + lastStuId.getStuId());
            // The earlier paper may have been marked in another mode, so the model is switched to
            // its recorded mark way first.
            if (!model.getClass().getSimpleName().equals(lastStuId.getMarkWay()))
                switchModelByClassName(lastStuId.getMarkWay());
            getPaperByStuId(lastStuId.getStuId(), false);
        }
    }

    /**
     * Loads the paper for stuId in the direction given by isNext, then the scores recorded for it.
     * On failure only the button for the direction tried is re-enabled.
     */
    private void getPaperByStuId(final String stuId, final boolean isNext) {
        if (model != null)
            model.getPaperByStuId(getGroupId(), new GenericLis<List<ResultCut>>() {
                @Override
                public void callBack(Boolean isSuccess, List<ResultCut> data, Object... ext) {
                    view.endLoading();
                    if (isSuccess) {
                        if (data != null && data.size() > 0) {
                            currentRCs = data;
                            // Every paper loaded here moves the counter down one, whether going
                            // back or forward through history.
                            currentPaperIndex--;
                            boolean isException = data.get(0).getExceptionPaperFlag() == -1;
                            view.showResultCuts(data, isException);
                            view.changeTitle(getName());
                            view.enableLastBtn(!markDbManager.isFirstViewStu(currentRCs.get(0).getStudentId(), getGroupId()));
                            view.enableNextBtn(true);
                            // Scores are fetched only after the paper is shown, so
                            // showAnswerByStudentPoint fills a form that already matches the new
                            // paper.
                            model.getLastAnswerByStuId(getGroupId(), new GenericLis<List<StudentPoint>>() {
                                @Override
                                public void callBack(Boolean isSuccess, List<StudentPoint> data, Object... ext) {
                                    if (isSuccess) {
                                        if (data != null && data.size() > 0) {
                                            view.showAnswerByStudentPoint(changeObjR(data));
                                        }
                                        view.changeTitle(getName());
                                    } else {
                                        view.showError(failGetScore);
                                    }
                                }
                            }, stuId);
                        } else {
                            view.showError(failGetPaper);
                        }
                    } else {
                        view.showError(failGetPaper);
                        if (isNext) {
                            view.enableNextBtn(true);
                        } else {
                            view.enableLastBtn(true);
                        }
                    }
                }
            }, stuId, isNext);
    }

    /**
     * On success, online marking also flags the mark manager for refresh, then the next paper is
     * loaded. On failure the error is shown, and only online is the next button re-enabled.
     */
    private void saveAnswerSuccess(Boolean isSuccess, String data) {
        if (isSuccess) {
            if (model instanceof NetMarkModel) {
                RuntimeData.getInstance().cachObj(MC.REFRESH_MARK_MANAGER, true);
            }
            getNextPaper(group.getGroupId());
        } else {
            view.showError(data);
            if (model instanceof NetMarkModel)
                view.enableNextBtn(true);
        }
    }

    /**
     * Joins the cut ids with commas and removes the trailing one, e.g. cuts "a" and "b" give
     * "a,b"; needs at least one cut.
     */
    private String getCutIds() {
        StringBuilder cutIdss = new StringBuilder();
        for (ResultCut r : currentRCs) {
            cutIdss.append(r.getCutId()).append(",");
        }
        return cutIdss.deleteCharAt(cutIdss.length() - 1).toString();
    }

    /**
     * A null test code becomes "".
     */
    private String getKh() {
        String kh = currentRCs.get(0).getResultStunum();
        kh = kh == null ? "" : kh;
        return kh;
    }

    /**
     * Builds one StudentPoint per packet; the paper-level fields (cut ids, test code, student,
     * exam, class, school) all come from the first cut, and questType is fixed at 2. A packet with
     * an empty point id is only logged, not skipped.
     */
    private List<StudentPoint> changeObj(List<QuestPacket> qps) {
        List<StudentPoint> studentPoints = new ArrayList<>();
        String cutIds = getCutIds();
        String kh = getKh();
        LogUtils.i("cutIds:" + cutIds);
        ResultCut oneRc = currentRCs.get(0);
        for (QuestPacket qp : qps) {
            StudentPoint sp = new StudentPoint();
            sp.setPointId(qp.getSetChild().getRefPointId());
            if (TextUtils.isEmpty(sp.getPointId())) {
                LogUtils.e("SetChild refPointID null groupId:" + qp.getSetChild().getGroupId());
            }
            sp.setCutId(cutIds);
            sp.setTestCode(kh);
            sp.setStudentId(oneRc.getStudentId());
            sp.setQuestType(2);
            sp.setQuestId(qp.getSetChild().getSubjectiveId());
            sp.setStuPointScore(qp.getGetScore());
            sp.setMarkReasonably(qp.getGetReason());
            sp.setGroupId(qp.getSetChild().getGroupId());
            sp.setExamId(oneRc.getExamId());
            sp.setEgradeId(qp.getSetChild().getEgradeId());
            sp.setEpaperId(qp.getSetChild().getEpaperId());
            sp.setSubjectId(qp.getSetChild().getSubjectiveId());
            sp.setRefClassTypeId(group.getMarPace().getSubjectId());
            sp.setExamGroup(group.getMarPace().getExamGroup());
            sp.setClassGrade(group.getMarPace().getGrade());
            sp.setClassId(oneRc.getRefClassId());
            sp.setPointScore(qp.getSetChild().getStandScore());
            sp.setSchoolId(oneRc.getSchoolId());
            studentPoints.add(sp);
        }
        return studentPoints;
    }

    /**
     * Returns the first point whose pointId equals subId, or null; subId must not be null.
     */
    private StudentPoint getSPByID(List<StudentPoint> sps, String subId) {
        for (StudentPoint p : sps) {
            if (subId.equals(p.getPointId())) {
                return p;
            }
        }
        return null;
    }

    /**
     * The result follows currentAnswers in order and length; a standard with no matching point
     * gets an empty packet, so positions stay aligned with the standard's rows on screen.
     */
    public List<QuestPacket> changeObjR(List<StudentPoint> sps) {
        List<QuestPacket> qps = new ArrayList<>();
        for (SubjectiveQuest sq : currentAnswers) {
            QuestPacket questPacket = new QuestPacket();
            StudentPoint subjectQuest = getSPByID(sps, sq.getRefPointId());
            if (subjectQuest != null) {
                questPacket.setGetReason(subjectQuest.getMarkReasonably());
                questPacket.setGetScore(subjectQuest.getStuPointScore());
            }
            qps.add(questPacket);
        }
        return qps;
    }

    /**
     * Only acts while online: stores the offline paper count, switches to local marking, loads the
     * next paper and clears the score input.
     */
    public void requsetOffLine(Integer dowloadPaperSize) {
        if (model instanceof NetMarkModel) {
            group.setOffLinePapers(dowloadPaperSize);
            switchLocalMark();
            getNextPaper(group.getGroupId());
            view.clearEtScore();
            LogUtils.i("已经转到离线状态");
        }
    }

    public boolean downloadEnable() {
        return model instanceof NetMarkModel;
    }

    public SubjectiveGroup getGroup() {
        return group;
    }

    /**
     * Deletes the history row for the current student, so navigation no longer returns to this
     * paper.
     */
    public void giveUpCurrentPaper() {
        markDbManager.removeMarkedStu(currentRCs.get(0).getStudentId());
    }
}
