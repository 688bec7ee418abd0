/*
 * Wraps a DbUtils handle for offline marking data: subjective answers and standard answers per
 * group, ResultCut image slices, StudentPoint records, MarkedStu view records and MarkPace exam
 * records. Most queries catch DbException, log it and return null, an empty list, false or 0
 * instead of throwing. saveAnswer, savePicture and findStudentPointsByStudentId let the exception
 * propagate. Paper counts group ResultCut rows by a student-number column, so several slices of
 * one paper count once. MarkedStu rows get a viewTime on their first save, which drives
 * previous/next navigation and the ordering of student ids.
 */
package com.obrilix.homeandschoolteacher.mark;

import android.content.Context;
import android.os.Environment;
import android.util.Base64;

import com.obrilix.homeandschoolteacher.HTA;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.SqlInfo;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.lidroid.xutils.db.table.DbModel;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.util.LogUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

public class MarkDBManager {
    DbUtils db;

    public MarkDBManager(DbUtils dbUtils) {
        this.db = dbUtils;
    }

    /**
     * 保存本地修改的 （学生）答案
     *
     * @param group
     */
    public void saveAnswer(SubjectiveGroup group) throws DbException {

        // Does nothing unless the group has at least one subjective quest. The delete matches on
        // groupId alone, not on the standard-answer flag, so it clears both kinds of row stored
        // under the group before the new rows are written.
        if (group != null && group.getRefSubjectiveQuestList() != null && group.getRefSubjectiveQuestList().size() != 0) {
            db.delete(SubjectiveQuest.class, WhereBuilder.b().expr("groupId", "=", group.getGroupId()));
            List<SubjectiveQuest> sq = group.getRefSubjectiveQuestList();
            // Null entries are removed from the list the group returns before saving, because the
            // logging loop below would dereference them.
            Iterator<SubjectiveQuest> it = sq.iterator();
            LogUtils.e("sq.size:" + sq.size());
            while (it.hasNext()) {
                SubjectiveQuest subjectiveQuest = it.next();
                if (subjectiveQuest == null) {
                    LogUtils.e("it remove....");
                    it.remove();
                }

            }
            LogUtils.e("sq.size:" + sq.size());
            if (group.getRefSubjectiveQuestList() != null) {
                for (SubjectiveQuest subjectiveQuest : group.getRefSubjectiveQuestList()) {
                    LogUtils.w("db refpointId:" +  subjectiveQuest.getRefPointId());
                }
                db.saveAll(group.getRefSubjectiveQuestList());
            }
            LogUtils.i("保存小题成功");

            if (group.getRefOnlyQuestList() != null && group.getRefOnlyQuestList().size() != 0) {
                // Standard answers are flagged 1 so the lookups below can tell them apart from
                // student answers, which are read with flag 0.
                for (SubjectiveQuest quest: group.getRefOnlyQuestList()) {
                    quest.setIsStandAnswer(1);
                }
                db.saveAll(group.getRefOnlyQuestList());
                LogUtils.i("保存标准答案成功");
            }
        }
    }

    /**
     * 根据题组id 查找大题里面的小题
     *
     * @param groupId
     * @return
     */
    public List<SubjectiveQuest> getSubjectQuestByGroupId(String groupId) {
        List<SubjectiveQuest> findAll = null;
        try {
            // Only rows with the standard-answer flag 0 are returned; a database error yields
            // null.
            findAll = db.findAll(Selector.from(SubjectiveQuest.class).where("groupId", "=", groupId).and(SubjectiveQuest.COLUMN_ISSTANDANSWER, "=", 0));
        } catch (DbException e) {
            e.printStackTrace();
        }
        return findAll;
    }


    public List<SubjectiveQuest> findStandardAnswerByGroupId(String groupId) {
        List<SubjectiveQuest> subjectiveQuests = null;
        try {
            // Counterpart of getSubjectQuestByGroupId for flag 1. Here an error yields an empty
            // list, not null.
            subjectiveQuests = db.findAll(Selector.from(SubjectiveQuest.class)
                    .where("groupId", "=", groupId)
                    .and(SubjectiveQuest.COLUMN_ISSTANDANSWER, "=", 1));
        } catch (DbException e) {
            LogUtils.i("DbException " + e.toString());
            subjectiveQuests = new ArrayList<SubjectiveQuest>();
        }
        return subjectiveQuests;
    }

    /**
     * Flattens the child cuts of every ResultCut, tags each child with groupId and a file name
     * built from its cutPath, saves them all and returns their cut paths in order. The outer
     * ResultCut objects are not saved themselves. Returns null when picturList is null or empty.
     * Example: two outer cuts with 3 and 2 children save 5 rows and return 5 paths. A child with a
     * null path gets no file name but still adds null to the list.
     */
    public LinkedList<String> savePicture(String groupId, List<ResultCut> picturList) throws DbException {
        LinkedList<String> urls = null;
        if (picturList != null && picturList.size() != 0) {
            LogUtils.i("save List<ResultCut> groupId picSize:" + groupId + "/" + picturList.size());
            List<ResultCut> temp = new ArrayList<>();
            urls = new LinkedList<>();
            for (ResultCut resultCut : picturList) {
                if (resultCut.getRefRCList() != null)
                    temp.addAll(resultCut.getRefRCList());
            }
            for (ResultCut resultCut : temp) {
                resultCut.setGroupId(groupId);
                if (resultCut.getCutPath() != null) {
                    // URL_SAFE uses - and _ in place of + and /, so the encoded path can serve as
                    // a file name; NO_WRAP keeps it on one line.
                    String encodeName = Base64.encodeToString(resultCut.getCutPath().getBytes(), Base64.NO_WRAP | Base64.URL_SAFE);
                    LogUtils.i("raw encodeName:" + resultCut.getCutPath() + "/" + encodeName);
                    resultCut.setLocalFileName(encodeName);
                }
                urls.add(resultCut.getCutPath());
            }
            db.saveAll(temp);
        }
        return urls;
    }

    /**
     * True when every stored cut of the group has a mark_status other than 0, and also when the
     * group has no cuts. A database error leaves it false, because the exception is thrown before
     * allMarked is set to true.
     */
    public boolean isAllMarkedOfGroup(String groupId) {
        boolean allMarked = false;
        try {
            List<ResultCut> resultCuts = db.findAll(Selector.from(ResultCut.class).where("groupId", "=", groupId));
            allMarked = true;
            if (resultCuts != null)
            for (ResultCut rc : resultCuts) {
                if (rc.getMark_status() == 0)
                    allMarked = false;
            }
        } catch (DbException e) {
            e.printStackTrace();
        }
        return allMarked;
    }

    /*
    查找是否有离线试卷在这个组内
     */
    public boolean hasOfflinePaperByGroup(String groupId) {
        boolean has = false;
        try {
            // One row is enough to answer, so findFirst is used instead of loading every cut.
            ResultCut resultCut = (ResultCut) db.findFirst(Selector.from(ResultCut.class).where("groupId", "=", groupId));
            if (resultCut != null)
                has = true;
        } catch (DbException e) {
            LogUtils.i(e.toString());
        }
        return has;
    }

    /**
     * 将网络获取的评卷活动数据 缓存到数据库
     *
     * @param container
     */
    public void saveMarkPacesOrFindOffLinePaper(List<MarkPace> container) {
        // For each exam, when no MarkPace with its examId is stored, the exam and its subjective
        // groups are saved. When one is stored, nothing is saved; instead each stored group's
        // offline paper count is written onto the matching network group and the total onto the
        // MarkPace. Example: stored groups with 3 and 4 distinct students, both matched, give
        // counts 3 and 4 and allOfflineCount 7.
        if (container != null && container.size() > 0) {
            try {
                for (MarkPace mp : container) {
                    MarkPace dbMP = (MarkPace) db.findFirst(Selector.from(MarkPace.class).where("examId", "=", mp.getExamId()));
                    if (dbMP == null) {
                        LogUtils.i("dbMP null   " + mp.getRefsubjectiveGroup());
                        db.saveBindingId(mp);
                        if (mp.getRefsubjectiveGroup() == null || mp.getRefsubjectiveGroup().size() == 0)
                            continue;
                        for (SubjectiveGroup sg : mp.getRefsubjectiveGroup()) {
                            LogUtils.i("marPaceId:" + mp.getId());
                            // Groups are linked by examId rather than the generated id. The lookup
                            // in the other branch likewise matches mark_pace_id against getExamId.
                            sg.setxMarkPaceId(mp.getExamId());
                        }
                        db.saveBindingIdAll(mp.getRefsubjectiveGroup());


                    } else {
                        LogUtils.i("read Group from DB..." + mp.getRefsubjectiveGroup());
                        // Exams without network groups are skipped, so their stored state is not
                        // read and allOfflineCount is not set.
                        if (mp.getRefsubjectiveGroup() == null || mp.getRefsubjectiveGroup().size() == 0)
                            continue;
                        List<SubjectiveGroup> dbGroup = db.findAll(Selector.from(SubjectiveGroup.class).where("mark_pace_id", "=", mp.getExamId()));
                        if (dbGroup == null || dbGroup.size() == 0)
                            continue;
                        int counter = 0;
                        for (SubjectiveGroup dg : dbGroup) {
                            // Grouping by resultStunum gives one row per student number, so the
                            // list size counts papers, not slices.
                            List<DbModel> resultCuts = db.findDbModelAll(Selector.from(ResultCut.class).groupBy("resultStunum").where("groupId", "=", dg.getGroupId()));
                            LogUtils.i(dg.getRefSubjectName() + "对应的离线试卷" + resultCuts);

                            if (resultCuts != null) {
                                for (DbModel dbModel : resultCuts) {
                                    LogUtils.i("xhid: " + dbModel.getString("resultStunum"));
                                }
                                // Only the first network group with the same groupId receives the
                                // count. A stored group with no match adds nothing to counter.
                                for (SubjectiveGroup netDg : mp.getRefsubjectiveGroup()) {
                                    if (netDg.getGroupId() != null && netDg.getGroupId().equals(dg.getGroupId())) {
                                        LogUtils.i("set 离线试卷：" + resultCuts.size());
                                        netDg.setOffLinePapers(resultCuts.size());
                                        counter = counter + resultCuts.size();
                                        break;
                                    }
                                }
                            }
                        }
                        mp.setAllOfflineCount(counter);
                    }
                }
            } catch (DbException e) {
                LogUtils.i("save MarPace fail:" + e.toString());
                // A database error ends the loop for the remaining exams and drops the MarkPace
                // table. If the drop fails as well, that is only logged.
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

    public int getPaperByGroup(String groupId) {
        try {
            // Counts distinct resultStunum values among the group's cuts; returns 0 when there are
            // none or on error.
            List<DbModel> resultCuts = db.findDbModelAll(Selector.from(ResultCut.class).groupBy("resultStunum").where("groupId", "=", groupId));

            if (resultCuts != null) {
                return resultCuts.size();
            }
        } catch (DbException e) {
            e.printStackTrace();
        }
        return 0;
    }

    public int getMarkedCountByGroupId(String groupId) {
        int count = 0;
        List<DbModel> models = null;
        try {
            // Counts distinct COLUMN_KH values among cuts with mark_status 2. The orderBy does not
            // change the count. A database error gives 0.
            models = db.findDbModelAll(Selector
                    .from(ResultCut.class)
                    .select(ResultCut.COLUMN_KH)
                    .groupBy(ResultCut.COLUMN_KH)
                    .where("groupId", "=", groupId)
                    .and("mark_status", "=", 2)
                    .orderBy("picStatus", true));
        } catch (DbException e) {
            e.printStackTrace();
        }
        return models != null ? models.size() : count;
    }

    /**
     * 查询 ResultCut 并未marked table 中的studentId
     *
     * @param groupId
     * @return
     */
    public List<String> getAllStuIdsOfLocal(String groupId) {
        // Joins each cut to the MarkedStu row for the same student and group, one row per student
        // number. Students with a viewTime come first, in ascending viewTime, then those never
        // viewed. Example: A(no time), B(200) and C(100) give [C, B, A]. An empty list is returned
        // on error or when nothing is found.
        List<String> stuIds = new ArrayList<>();
        List<DbModel> models;
        try {
            SqlInfo sqlInfo = new SqlInfo();
            // The table is created first so the join does not fail when no MarkedStu has been
            // saved yet. The SQL names the table by the qualified class name with dots turned into
            // underscores, so moving or renaming MarkedStu breaks this query.
            db.createTableIfNotExist(MarkedStu.class);
            StringBuilder stringBuilder = new StringBuilder();
            stringBuilder.append("select ").append(ResultCut.COLUMN_STUDENTID).append(", viewTime ")
                    .append(" from ResultCut rc left join com_obrilix_homeandschoolteacher_mark_MarkedStu ms on rc.studentId=ms.stuId and rc.groupId=ms.groupId")
                    .append(" where rc.groupId='").append(String.valueOf(groupId).replace("'", "''")).append("'")
                    .append(" GROUP BY resultStunum order By viewTime ,picStatus desc ");
            sqlInfo.setSql(stringBuilder.toString());
            LogUtils.i("sql:" + stringBuilder.toString());
            models = db.findDbModelAll(sqlInfo);
            if (models != null && models.size() > 0) {
                List<String> hasViewTime = new ArrayList<>();
                List<String> noViewTime = new ArrayList<>();
                for (DbModel model : models) {
                    String viewTime = model.getString("viewTime");
                    String stuNum = model.getString(ResultCut.COLUMN_STUDENTID);
                    LogUtils.i("stuNum:" + stuNum + "/" + viewTime);
                    // The SQL sorts rows without a viewTime first, so the two lists are needed to
                    // move them to the end.
                    if (viewTime != null) {
                        hasViewTime.add(stuNum);
                    } else {
                        noViewTime.add(stuNum);
                    }
                }
                stuIds.addAll(hasViewTime);
                stuIds.addAll(noViewTime);
            }
        } catch (DbException e) {
            e.printStackTrace();
        }

        return stuIds;
    }

    public List<String> getAllStuNumOfLocalNoOrder(String groupId) {
        List<String> nums = new ArrayList<>();
        List<DbModel> models = null;
        try {
            // One entry per distinct COLUMN_KH value among the group's cuts, in database order.
            // The student id is read only for logging.
            models = db.findDbModelAll(Selector.from(ResultCut.class).select(ResultCut.COLUMN_KH, ResultCut.COLUMN_STUDENTID).groupBy(ResultCut.COLUMN_KH).where("groupId", "=", groupId));

        } catch (DbException e) {
            e.printStackTrace();
        }
        if (models != null && models.size() > 0) {
            for (DbModel model : models) {
                String stuNum = model.getString(ResultCut.COLUMN_KH);
                String stuId = model.getString(ResultCut.COLUMN_STUDENTID);
                nums.add(stuNum);
                LogUtils.i("stuNum:" + stuNum + "/" + stuId);
            }
        }

        return nums;
    }


    /**
     * 删除该试卷所有切片
     *
     * @param ctx
     * @param resultCuts
     */
    public void deleteResultCut(Context ctx, List<ResultCut> resultCuts) {
        // Removes each cut's image from the app's external Downloads directory, skipping cuts
        // without a file name and files that do not exist, then deletes the rows. A database error
        // is only logged.
        if (resultCuts != null) {
            File dir = ctx.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
            for (ResultCut resultCut : resultCuts) {
                if (resultCut.getLocalFileName() == null)
                    continue;
                File file = new File(dir, resultCut.getLocalFileName());
                if (file.exists()) {
                    file.delete();
                    if (MC.test)
                        LogUtils.i("success delete one file ");
                }
            }
            try {
                db.deleteAll(resultCuts);
                if (MC.test)
                    LogUtils.i("成功删除条数:" + resultCuts.size());
            } catch (DbException e) {
                LogUtils.i("" + e.toString());
            }
        }
    }

    public List<StudentPoint> findStudentPointsByTestCode(String resultStunum) {
        List<StudentPoint> pointList = null;
        try {
            // The student number is matched against the testCode column. A database error yields
            // null.
            pointList = db.findAll(Selector.from(StudentPoint.class).where("testCode", "=", resultStunum));
        } catch (DbException e) {
            e.printStackTrace();
        }
        return pointList;
    }

    public List<StudentPoint> findStudentPointsByStudentId(String studentId) throws DbException {
        List<StudentPoint> studentPoints = db.findAll(Selector.from(StudentPoint.class).where("studentId", "=", studentId));
        return studentPoints;
    }

    /**
     * 考试 异常 没有handle 去重是否有异常试卷
     * -1 代表 有异常 没解决
     *
     * @return
     */
    public List<ResultCut> getExceptionPaperIds(String groupId) {
        List<ResultCut> result = null;
        try {
            // A database error yields null rather than an empty list.
            result = db.findAll(Selector.from(ResultCut.class).where("exceptionPaperFlag", "=", -1).and("groupId", "=", groupId));
        } catch (DbException e) {
            e.printStackTrace();
        }
        return result;
    }

    public List<StudentPoint> getAllStudentPoints() {
        return getAllStudentPoints(null);
    }

    /**
     * @param groupId
     * @return 所有的 StudentPoint 无视 studentId
     */
    public List<StudentPoint> getAllStudentPoints(String groupId) {
        List<StudentPoint> t = null;
        try {
            // A null groupId selects every StudentPoint. A null result becomes an empty list, so
            // null is returned only on a database error.
            if (groupId == null)
                t = db.findAll(Selector.from(StudentPoint.class));
            else
                t = db.findAll(Selector.from(StudentPoint.class).where("groupId", "=", groupId));
            if (t == null)
                t = new ArrayList<>();
            return t;
        } catch (DbException e) {
            LogUtils.e(e.toString());

        }
        return null;
    }


    /**
     * 删除所有 同studentId的下的answer 和 切片
     *
     * @param t
     */
    public void delAllStudentPointsAndResultCut(List<StudentPoint> t) {
        try {
            // Deletes the given points, then the cuts and image files of each distinct studentId
            // among them. The cut lookup uses the groupId of the first point for every student, so
            // the list must come from a single group.
            if (t == null || t.size() == 0)
                return;
            db.deleteAll(t);
            Set<String> studentIds = new HashSet<>();
            for (StudentPoint sp : t)
                studentIds.add(sp.getStudentId());

            List<ResultCut> resultCuts = null;
            for (String studentId : studentIds) {
                resultCuts = db.findAll(Selector.from(ResultCut.class).where(ResultCut.COLUMN_STUDENTID, "=", studentId).and("groupId", "=", t.get(0).getGroupId()));
                if (resultCuts != null) {
                    LogUtils.i("studentId/cuts:" + studentId + "/" + resultCuts.size());
                    deleteResultCut(HTA.getInstance(), resultCuts);
                }

            }
        } catch (DbException e) {
            LogUtils.e(e.toString());
        }
    }

    /**
     * 保存已经判卷的结果
     *
     * @param resultCut
     * @param groupId
     */
    public void saveMarkedStu(ResultCut resultCut, String groupId, String markWayByModel) {
        if (resultCut != null) {
            MarkedStu markedStu = null;
            try {
                // The first save for a student in a group stamps viewTime with the current time.
                // Later saves keep that original viewTime and change only the mark way. The
                // existing id is copied so that saveOrUpdate updates the row instead of inserting
                // a new one.
                markedStu = (MarkedStu) db.findFirst(Selector.from(MarkedStu.class).where("groupId", "=", groupId).and("stuId", "=", resultCut.getStudentId()));
                if (markedStu == null)
                    db.save(new MarkedStu(groupId, resultCut.getStudentId(), System.currentTimeMillis(), markWayByModel));
                else {
                    MarkedStu updatedStu = new MarkedStu(groupId, resultCut.getStudentId(), markedStu.getViewTime(), markWayByModel);
                    updatedStu.setId(markedStu.getId());
                    db.saveOrUpdate(updatedStu);
                }
            } catch (DbException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 查找上一个学生
     * 根据判卷时间排序
     *
     * @param groupId
     * @param studentId
     * @return
     */
    public MarkedStu getLastStuId(String groupId, String studentId) {
        try {
            // Returns the student viewed just before: among the group's rows with a smaller
            // viewTime, the descending order puts the nearest first. Example: viewTimes A 10, B
            // 20, C 30; for B this gives A. Returns null for the earliest student, for one with no
            // record, or on error.
            MarkedStu markedStu = (MarkedStu) db.findFirst(Selector.from(MarkedStu.class).where("groupId", "=", groupId).and("stuId", "=", studentId));
            if (markedStu != null) {
                MarkedStu stu = (MarkedStu) db.findFirst(Selector.from(MarkedStu.class).where("groupId", "=", groupId).and("viewTime", "<", markedStu.getViewTime()).orderBy("viewTime", true));
                if (stu != null)
                    return stu;
            }
        } catch (DbException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 查找下一个学生
     * 根据判卷时间排序
     *
     * @param groupId
     * @param studentId
     * @return
     */
    public MarkedStu getNextStuId(String groupId, String studentId) {
        try {
            MarkedStu markedStu = (MarkedStu) db.findFirst(Selector.from(MarkedStu.class).where("groupId", "=", groupId).and("stuId", "=", studentId));
            if (markedStu != null) {
                // Ascending order puts the nearest later viewTime first; in the example above, B
                // gives C. Rows with an equal viewTime are never returned.
                MarkedStu stu = (MarkedStu) db.findFirst(Selector.from(MarkedStu.class).where("groupId", "=", groupId).and("viewTime", ">", markedStu.getViewTime()).orderBy("viewTime", false));
                if (stu != null)
                    return stu;
            }
        } catch (DbException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 修改学生判卷方式
     *
     * @param stuIds
     * @param markWay
     * @return
     */
    public boolean changeMarkWay(Set<String> stuIds, String markWay) {
        if (stuIds == null || stuIds.size() == 0)
            return true;

        boolean success = true;
        try {
            // No groupId filter is applied, so the mark way changes in every group that holds
            // these students. A null or empty set counts as success; only a database error returns
            // false.
            List<MarkedStu> stu = db.findAll(Selector.from(MarkedStu.class).where("stuId", "in", stuIds));
            if (stu != null && stu.size() > 0) {
                for (MarkedStu ms : stu)
                    ms.setMarkWay(markWay);
                db.saveOrUpdateAll(stu);
            }
        } catch (DbException e) {
            e.printStackTrace();
            success = false;
        }
        return success;
    }

    public boolean isFirstViewStu(String stuId, String groupId) {
        try {
            // True when the group has no MarkedStu row yet, or when stuId owns the earliest
            // viewTime. Otherwise, and on error, it returns false. stuId must not be null once a
            // row exists.
            MarkedStu markedStu = (MarkedStu) db.findFirst(Selector.from(MarkedStu.class)
                    .where("groupId", "=", groupId).orderBy("viewTime"));
            if (markedStu == null)
                return true;
            else if (stuId.equals(markedStu.getStuId()))
                return true;
        } catch (DbException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 按查看时间排序返回学生id，没有记录时返回原集合
     *
     * @param markedIds
     */
    public Collection<? extends String> getStudentIdsOrderByViewTime(Set<String> markedIds) {
        List<String> list;
        try {
            // Ids without a MarkedStu row are left out of the ordered list. When no ids match at
            // all, or on error, the set passed in is returned unchanged.
            List<MarkedStu> stus = db.findAll(Selector.from(MarkedStu.class).where("stuId", "in", markedIds).orderBy("viewTime"));
            list = new ArrayList<>();
            if (stus != null && stus.size() > 0) {
                for (MarkedStu ms : stus) {
                    list.add(ms.getStuId());
                }
                return list;
            }
        } catch (DbException e) {
            e.printStackTrace();
        }
        return markedIds;
    }

    public void removeMarkedStu(String studentId) {
        try {
            // Deletes the student's rows in every group, not in a single one.
            db.delete(MarkedStu.class, WhereBuilder.b().expr("stuId", "=", studentId));
        } catch (DbException e) {
            e.printStackTrace();
        }
    }
}
