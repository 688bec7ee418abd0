/*
 * Data operations reporting through GenericLis callbacks: fetching ResultCut lists by student or
 * result id, last answers, subjective questions, saving answers and reporting a state description
 * for ResultCuts; the three id-based fetches return their Request.
 */
package com.obrilix.homeandschoolteacher.mark;

import com.obrilix.homeandschoolteacher.classmanager.GenericLis;
import com.ixlalin.batter.volley.Request;

import java.util.List;

public interface IMarkModel {
    Request getPaperByStuId(String stuId, GenericLis<List<ResultCut>> lis, String examId, boolean isMultiPaper);

    void getLastAnswerByStuId(String stuId, GenericLis<List<StudentPoint>> lis, String examId);

    void saveOneAnswers(List<StudentPoint> studentPoints, GenericLis<String> lis);

    Request getNextPaperById(String resultId, GenericLis<List<ResultCut>> lis);

    Request getSubjectiveQuestById(String paperId, GenericLis<List<SubjectiveQuest>> lis);

    void markExceptionPaper(List<ResultCut> stateResultCuts, String staus2Desc, GenericLis<String> lis);
}
