/*
 * Stores and queries local marking data through an xUtils DbUtils handle. That data covers
 * sub-question answers and standard answers (SubjectiveQuest), cut images (ResultCut) with their
 * downloaded files, per-student scores (StudentPoint), and exams (MarkPace) with their groups.
 * Rows are linked by string keys: SubjectiveQuest.xGroupId and ResultCut.groupId point to a group
 * id, a SubjectiveGroup's mark_pace_id points to an exam id, and ResultCut's student columns point
 * to a student. Most query methods catch DbException, log it and return null, an empty list, false
 * or 0. saveAnswer and savePicture let it propagate. Deleting student points cascades to that
 * student's cuts and their files.
 */
package com.obrilix.homeandschoolteacher.mark;

import android.content.Context;
import android.os.Environment;
import android.util.Base64;

import com.obrilix.homeandschoolteacher.HTA;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.table.DbModel;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.util.LogUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

public class DBManager {
    /**
     * Every method uses this shared handle. deleteResultCut also needs a Context to find the
     * files.
     */
    DbUtils db;
    public DBManager(DbUtils dbUtils) {
        this.db = dbUtils;
    }

    /**
     * 保存答案记录
     * @param spg
     * @throws DbException
     */
    public void saveAnswer(SubjectiveGroup spg) throws DbException {
        // Nothing is saved when the group or its sub-question list is null or empty, and in that
        // case the standard-answer list is skipped as well, even when it holds entries.
        if(spg ==null ||  (spg.getRefSubjectiveQuestList() == null || spg.getRefSubjectiveQuestList().size() ==0)  ){
            return;
        }
        List<SubjectiveQuest> sq = spg.getRefSubjectiveQuestList();
        // An explicit Iterator is used so that nulls can be removed while looping; a for-each loop
        // would throw ConcurrentModificationException. The removal changes the group's own list,
        // so the caller sees the nulls gone.
        Iterator<SubjectiveQuest>  it = sq.iterator();
        LogUtils.e("sq.size:"+sq.size());
        while(it.hasNext()){
            SubjectiveQuest o = it.next();
            if(o == null){
                LogUtils.e("it remove....");
                it.remove();
            }
        }
        LogUtils.e("sq.size:"+sq.size());

        // Stamping each sub-question with the group id is what lets getSubjectQuestByGroupId and
        // hasGetAnswerByGroupId find these rows later.
        for(SubjectiveQuest subjectiveQuest:spg.getRefSubjectiveQuestList()){
            subjectiveQuest.setxGroupId(spg.getGroupId());
        }
            if(spg.getRefSubjectiveQuestList()!=null){

                for(SubjectiveQuest subjectiveQuest:spg.getRefSubjectiveQuestList()){
                    LogUtils.w("db refpointId:"+subjectiveQuest.getRefPointId());
                }
                // After the save, the group's rows are read back only so their refPointIds can be
                // logged.
                db.saveAll(spg.getRefSubjectiveQuestList());

                List<SubjectiveQuest> sqs = getSubjectQuestByGroupId(spg.getGroupId());
                LogUtils.w("---------------------------");
                if(sqs!=null){

                    for(SubjectiveQuest subjectiveQuest:sqs){
                        LogUtils.w("db refpointId:"+subjectiveQuest.getRefPointId());
                    }

                }
            }
        LogUtils.i("保存小题成功");
            // Standard answers go into the same table and are told apart by isStandAnswer = 1.
            // findStandardAnswerByGroupId selects them, and getSubjectQuestByGroupId excludes them
            // by requiring 0.
            if(spg.getRefOnlyQuestList() !=null  && spg.getRefOnlyQuestList().size() !=0){
                for(SubjectiveQuest only:spg.getRefOnlyQuestList()){
                    only.setxGroupId(spg.getGroupId());
                    only.setIsStandAnswer(1);
                }
                db.saveAll(spg.getRefOnlyQuestList());
                LogUtils.i("保存标准答案成功");
            }

    }

    /**
     *
     * @param groupId
     * @return 按组获得小题
     */
    public List<SubjectiveQuest> getSubjectQuestByGroupId(String groupId) {
        // Returns null if the query throws, so callers must check for null.
        List<SubjectiveQuest> list =null;
        try {
            list = db.findAll(Selector.from(SubjectiveQuest.class).where("xGroupId", "=",groupId).and(SubjectiveQuest.COLUMN_ISSTANDANSWER, "=",0));//isStandAnswer 是0
        } catch (DbException e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     *
     * @param groupId
     * @return 指定的组是否有答案
     */
    public boolean hasGetAnswerByGroupId(String groupId) {
        SubjectiveQuest localSQ = null;
        try {
            // This matches any row of the group, standard or not, so a group that holds only
            // standard answers still returns true.
            localSQ = db.findFirst(Selector.from(SubjectiveQuest.class).where("xGroupId", "=", groupId));
        } catch (DbException e) {
            e.printStackTrace();
        }
        return localSQ != null ;
    }



    /**
     * @return 学生每一张小题分数
     */
    public List<StudentPoint> getAllStudentPoints() {
        // Returns an empty list when nothing is stored, but null when the query throws.
        List<StudentPoint> all = null;
        try {
            all = db.findAll(Selector.from(StudentPoint.class));
            if(all==null){
                all = new ArrayList<>();
            }
        } catch (DbException e) {
            LogUtils.e(e.toString());
        }
        return all;
    }

    /**
     *  清空集合中对应的resultCut
     * deleteResultCut
     * @param t
     */
    public void delAllStudentPoints(final List<StudentPoint> t) {

        try {
            // A null or empty list does nothing.
            if(t!=null && t.size() !=0) {
                db.deleteAll((List<?>) t);
                //删除StudentPoint 后 删除resultCut表
                Set<String> studentIds = new HashSet();
                for(StudentPoint sp:t){
                    studentIds.add(sp.getStudentId());
                }
                for(String studentId:studentIds){
                    List<ResultCut> resultCuts = db.findAll(Selector.from(ResultCut.class).where(ResultCut.COLUMN_STUDENTID,"=",studentId));
                    LogUtils.i("studentId/cuts:"+studentId+"/"+(resultCuts != null ? resultCuts.size() : 0));
                    if(resultCuts!=null){

                        // HTA.getInstance() supplies the Context that deleteResultCut uses to
                        // locate the downloaded files.
                        deleteResultCut(HTA.getInstance(), resultCuts);
                    }
                }
            }
        } catch (DbException e) {
            LogUtils.e(e.toString());
        }
    }
    /**
     * 按组子id查询标准答案(isStandAnswer 为 1 时是标准答案)
     * @param subjectiveGroupId
     * @return
     */
    public List<SubjectiveQuest> findStandardAnswerByGroupId(String subjectiveGroupId) {
        List<SubjectiveQuest> bns = null;
        try {
            // A failed query returns an empty list here, unlike getSubjectQuestByGroupId, which
            // returns null.
            bns= db.findAll(Selector.from(SubjectiveQuest.class).where("xGroupId", "=",subjectiveGroupId).and(SubjectiveQuest.COLUMN_ISSTANDANSWER,"=",1));
        } catch (DbException e) {
            LogUtils.i("DbException "+e.toString());
            bns = new ArrayList<>();
        }

        return bns;
    }

    /**
     * 序列化 List<ResultCut>
     *
     * @param pictures
     */
    public LinkedList<String> savePicture(String groupId, List<ResultCut> pictures) throws DbException {
        // Only the nested refRCList entries are saved, not the top-level cuts. The method returns
        // null for null or empty input. Otherwise it returns one path per saved cut, in order, and
        // that includes null paths.
        if (pictures != null && pictures.size() !=0) {
            LogUtils.i("save List<ResultCut> groupId picSize:" + groupId + "/" + pictures.size());

            List<ResultCut> temp = new ArrayList<>();
            LinkedList<String>  urls = new LinkedList<>();
            for(ResultCut resultCut:pictures){
                if(resultCut.getRefRCList()!=null){
                    temp.addAll(resultCut.getRefRCList());
                }
            }
            for(ResultCut resultCut:temp){
                resultCut.setGroupId(groupId);
                if(resultCut.getCutPath()!=null){

                    // The stored local file name is the Base64 of the cut path's bytes, using the
                    // platform default charset. deleteResultCut later resolves this name inside
                    // the downloads directory.
                    String encodeName = Base64.encodeToString(resultCut.getCutPath().getBytes(),Base64.DEFAULT);
                    LogUtils.i("raw encodeName:"+resultCut.getCutPath()+"/"+encodeName);
                    resultCut.setLocalFileName(encodeName);
                }
                    urls.add(resultCut.getCutPath());//传网络路径
            }
            db.saveAll(temp);
            return  urls;
        }
        return null;
    }

    /**
     * 所有图片都已点评-true,否则false
     * @param groupId
     * @return
     */
    public boolean  offlineAllMarkedByGroup(String groupId){
        // The result starts as true, so a group with no cuts counts as fully marked, while a
        // failed query counts as not marked. For example, statuses {2, 0, 2} give false.
        boolean isAllMarked = true ;
        List<ResultCut> list;
        try {
            list = db.findAll(Selector.from(ResultCut.class).where("groupId", "=", groupId));
            if (list != null)
            for(ResultCut rc:list){
                if (rc.getMark_status() == 0) {//0-未点评完成
                    isAllMarked = false;
                }
            }
        } catch (DbException e) {
            e.printStackTrace();
            isAllMarked = false ;
        }
        return isAllMarked;
    }

    /**
     *
     * @param groupId
     * @return 当前小题组否有离线试卷
     */
    public boolean hasOfflinePaperByGroup(String groupId) {
        ResultCut rc ;
        try {
            // Any single cut row for the group is enough to return true.
            rc = db.findFirst(Selector.from(ResultCut.class).where("groupId", "=", groupId));
            return  rc !=null;
        } catch (DbException e) {
            LogUtils.i(e.toString());
        }
        return false ;
    }

    /**
     * 保存网络离线的的阅卷，试卷
     * @param container
     */
    public void saveMarkPacesOrFindOffLinePaper(List<MarkPace> container) {

        // Exams are matched by examId. An unknown exam is inserted with saveBindingId, and then
        // its groups are tagged with the exam id and inserted too. For a known exam nothing is
        // written; instead each network group whose id matches a stored group gets its offline
        // paper count, and the exam gets the total. Any DbException ends the whole loop, skipping
        // later exams, and drops only the MarkPace table.
        if (container != null && container.size() > 0) {
            try {
                for (MarkPace mp : container) {
                    MarkPace dbMP = db.findFirst(Selector.from(MarkPace.class).where("examId", "=", mp.getExamId()));
                    //本地数据为空，保存到本地
                    if (dbMP == null) {
                      LogUtils.i("dbMP null   "+mp.getRefsubjectiveGroup());
                        db.saveBindingId(mp);
                        if(mp.getRefsubjectiveGroup() !=null && mp.getRefsubjectiveGroup().size()!=0){
                            for(SubjectiveGroup spg:mp.getRefsubjectiveGroup()){
                                LogUtils.i("marPaceId:"+mp.getId());
                                // Groups are linked by exam id, which is the value that the
                                // mark_pace_id lookup in the known-exam branch compares against.
                                spg.setxMarkPaceId(mp.getExamId());//先保存好markpace的id
                            }
                            db.saveBindingIdAll(mp.getRefsubjectiveGroup());
                        }

                    } else {
                        //弱更新,只更新离线的试卷数
                       LogUtils.i("read Group from DB..."+mp.getRefsubjectiveGroup());


                      if (mp.getRefsubjectiveGroup() != null && mp.getRefsubjectiveGroup().size() != 0) {
                           List<SubjectiveGroup> dbGroup = db.findAll(Selector.from(SubjectiveGroup.class).where("mark_pace_id", "=", mp.getExamId()));
                          // This continue, and the one after the known-exam branch, skips only
                          // this exam, so later exams in the container are still processed.
                          if(dbGroup==null || dbGroup.size()==0) continue;
                           int counter  = 0 ;
                           for (SubjectiveGroup dg : dbGroup) {

                              // groupBy resultStunum returns one DbModel per distinct student
                              // number, so the size of the result is the number of papers in the
                              // group.
                              List<DbModel> resultCuts = db.findDbModelAll(Selector.from(ResultCut.class).groupBy("resultStunum").where("groupId", "=", dg.getGroupId()));
                               LogUtils.i(dg.getRefSubjectName()+"对应的离线试卷"  + resultCuts);

                               if (resultCuts != null) {
                                   for (DbModel dbModel : resultCuts) {
                                       LogUtils.i("xhid: " + dbModel.getString("resultStunum"));
                                   }

                                   //读更新
                                   for (SubjectiveGroup netDg : mp.getRefsubjectiveGroup()) {
                                       // The first network group with a matching non-null id takes
                                       // the count. Network groups with no stored counterpart keep
                                       // their current value.
                                       if (netDg.getGroupId() != null && netDg.getGroupId().equals(dg.getGroupId())) {
                                           LogUtils.i("set 离线试卷："+resultCuts.size());
                                           netDg.setOffLinePapers(resultCuts.size());
                                           counter = counter + resultCuts.size();
                                           break;
                                       }
                                   }
                               }
                           }
                           // The total is the sum over matched groups. For example, groups with 3
                           // and 5 distinct students give 8.
                           mp.setAllOfflineCount(counter);
                           continue;
                       }
                      continue;
                    }
                }
            } catch (DbException e) {
                LogUtils.i("save MarPace fail:"+e.toString());
                try {
                    db.dropTable(MarkPace.class);
                    LogUtils.i("drop table markpace success");
                } catch (DbException e1) {
                    LogUtils.e("drop table markpace fail");
                    e1.printStackTrace();
                }
            }
        }
    }
    /**
     * Counts distinct student numbers among the group's cuts, the same count used in the
     * known-exam branch. Returns 0 when there are none or on error.
     */
    public int getPaperByGroup(String groupId) {
        List<DbModel> resultCuts = null;
        try {
            resultCuts = db.findDbModelAll(Selector.from(ResultCut.class).groupBy("resultStunum").where("groupId", "=", groupId));
            if(resultCuts!=null)
                return resultCuts.size();
        } catch (DbException e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * Counts the distinct COLUMN_KH values among the group's cuts with mark_status 2. The orderBy
     * clause has no effect on the count.
     */
    public int getMarkedCountByGroupId(String groupId) {
        List<DbModel> rCountDM = null;
        try {
            rCountDM=
                    db.findDbModelAll(Selector.from(ResultCut.class)
                            .select(ResultCut.COLUMN_KH)
                        .groupBy(ResultCut.COLUMN_KH)
                        .where("groupId", "=", groupId)
                            .and("mark_status","=",2)
                            .orderBy("picStatus",true));
        } catch (DbException e) {
            e.printStackTrace();
        }
        return rCountDM != null ? rCountDM.size() : 0;
    }

    /**
     * 删除resultCut和对应的图片
     *
     * @param resultCuts
     */
    public void deleteResultCut(Context ctx, List<ResultCut> resultCuts) {
        // A null list is ignored.
        if (resultCuts == null) return;
        // The files live in the app-specific external Downloads directory, under the names set by
        // savePicture.
        File dir = ctx.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
        for (ResultCut resultCut : resultCuts) {
            // A cut with no local file name skips the file step but is still deleted from the
            // database below.
            if (resultCut.getLocalFileName() == null) continue;
            File file = new File(dir, resultCut.getLocalFileName());
            if (file.exists()) {
                file.delete();
                if (MC.test) LogUtils.i("success delete one file ");
            }
        }
        try {
            db.deleteAll(resultCuts);
            if (MC.test) LogUtils.i("成功删除条数:" + resultCuts.size());
        } catch (DbException e) {
            LogUtils.i("" + e.toString());
        }
    }

    /**
     * Always returns a new empty list and reads nothing from the database.
     */
    public List<ResultCut> findRCByGroupId() {
        return new ArrayList<>();
    }




    /**
     * 查询总成绩
     *
     * @param resultStunum
     */
    public List<StudentPoint> findStudentPointsByTestCode(String resultStunum) {
        List<StudentPoint> totalPoint = null;
        try {
            // The testCode column is matched against the student number passed in. Returns null if
            // the query throws.
            totalPoint = db.findAll(Selector.from(StudentPoint.class).where("testCode","=", resultStunum));
        } catch (DbException e) {
            e.printStackTrace();
        }
        return totalPoint;
    }
}
