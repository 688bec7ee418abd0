/*
 * Declares a request for one student's point score in an exam group, with the result reported to a
 * ResultCut listener.
 */
package com.obrilix.homeandschoolteacher.mark;

import com.obrilix.homeandschoolteacher.classmanager.GenericLis;
import com.ixlalin.batter.volley.Request;

public interface IMarkHistoryModel {
     Request getPointScoreById(String examId,String studentId,String groupId, GenericLis<ResultCut> bacl);
}
