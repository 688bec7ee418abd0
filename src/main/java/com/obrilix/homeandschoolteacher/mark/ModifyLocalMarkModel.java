/*
 * Marking model that reads from the local database to revisit one group's papers whose cuts have
 * mark_status 2. The constructor collects the distinct student ids of those cuts and passes them
 * to changeMarkWay with this class's simple name. It then keeps them in the order
 * getStudentIdsOrderByViewTime returns. pointer walks that list: getNextPaperById and
 * getPaperByStuId move it, and resetPointer sets it back to 0. Saving a student's scores replaces
 * that student's StudentPoint rows on a background thread.
 */
package com.obrilix.homeandschoolteacher.mark;

import com.obrilix.homeandschoolteacher.HTA;
import com.obrilix.homeandschoolteacher.R;
import com.obrilix.homeandschoolteacher.classmanager.GenericLis;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.lidroid.xutils.db.table.DbModel;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.util.LogUtils;
import com.ixlalin.batter.volley.Request;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class ModifyLocalMarkModel extends LocalMarkModel {
    /**
     * Index of the next student to load in allStuIds; equal to its size once every student has
     * been given out.
     */
    private int pointer;
    private List<String> allStuIds;

    public ModifyLocalMarkModel(MarkDBManager markDbManager, SubjectiveGroup group) {
        super(markDbManager, group);
        try {
            // Grouping by student id gives one row per student. The picStatus ordering is lost in
            // the HashSet below; the final order comes from the view-time query.
            List<DbModel> models = dbUtils.findDbModelAll(Selector.from(ResultCut.class).select(ResultCut.COLUMN_STUDENTID).groupBy(ResultCut.COLUMN_STUDENTID).
            where("groupId", "=", group.getGroupId()).and("mark_status", "=", 2).orderBy("picStatus",true));
            allStuIds = new ArrayList<>();
            if (models!=null&&models.size()>0){
                Set<String> stuIds = new HashSet<>();
                for (DbModel model:models){
                      stuIds.add(model.getString(ResultCut.COLUMN_STUDENTID));
                }
                markDbManager.changeMarkWay(stuIds, ModifyLocalMarkModel.class.getSimpleName());
                allStuIds.addAll(markDbManager.getStudentIdsOrderByViewTime(stuIds));
            }
            LogUtils.i(allStuIds.toString());
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns how far the walk is, for example "3/10" after three of ten students have been
     * loaded.
     */
    public String getProgress() {
        return pointer+"/"+allStuIds.size();
    }

    @Override
    public Request getNextPaperById(String groupId, GenericLis<List<ResultCut>> listener) {
        try {
            // Reaching the end is reported as success with a null list, which tells the caller no
            // papers are left.
            if (pointer==allStuIds.size()) {
                listener.callBack(true, null);
            }else {
            // The post-increment reads the current student and then advances. Loading the first
            // student leaves pointer at 1, so getProgress shows "1/N" while it is on screen.
            List<ResultCut> resultCuts = dbUtils.findAll(Selector.from(ResultCut.class).where(ResultCut.COLUMN_STUDENTID, "=", allStuIds.get(pointer++)).and("groupId", "=", groupId));
            LogUtils.i("resultCut:"+resultCuts);
            listener.callBack(true,resultCuts);
            }
        } catch (DbException e) {
            listener.callBack(false, null);
            LogUtils.i("groupId:"+groupId+"   "+e.toString());
        }
        return null;
    }

    @Override
    public Request getPaperByStuId(String groupId, GenericLis<List<ResultCut>> listener, String studentId, boolean isNext) {
        // Keeps pointer in step with browsing to the next or previous student, then loads through
        // LocalMarkModel.
        if (isNext) pointer++;
        else {pointer--;}
        return super.getPaperByStuId(groupId, listener, studentId, isNext);
    }

    @Override
    public Request getSubjectiveQuestById(String groupId, GenericLis<List<SubjectiveQuest>> listener) {
        return super.getSubjectiveQuestById(groupId, listener);
    }


    @Override
    public void saveOneAnswers(final List<StudentPoint> studentPoints, final GenericLis<String> listener) {
        // The database work runs on a new thread, and the listener is called on that thread.
        new Thread(){
            @Override
            public void run() {
                super.run();
                try {
                    // Deletes that student's points for the group and then saves the new ones, so
                    // a save replaces rather than adds. The student and group come from the first
                    // element, so the list must be non-empty and belong to one student and group.
                    dbUtils.delete(StudentPoint.class,WhereBuilder.b("studentId","=",studentPoints.get(0).getStudentId()).and("groupId","=",studentPoints.get(0).getGroupId()));
                    dbUtils.saveAll(studentPoints);
                    LogUtils.i("modifylocalMarkModel db  saveOneAnswers success...");
                    listener.callBack(true,null);
                } catch (DbException e) {
                    LogUtils.i(e.toString());
                    listener.callBack(false, HTA.getInstance().getString(R.string.fail_save_data));
                }
            }
        }.start();
    }


    public void resetPointer() {
        pointer=0;
    }
}
