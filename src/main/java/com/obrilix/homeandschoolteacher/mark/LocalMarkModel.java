/*
 * Serves marking data from the local xUtils SQLite database. Reads run on the caller's thread;
 * saveOneAnswers runs on a new thread. Each method reports through a GenericLis callback, passing
 * false on a DbException. Every method that returns a Request returns null, because nothing is
 * sent over the network. Saving points switches the student's cuts to marked, which removes them
 * from the next-paper query.
 */
package com.obrilix.homeandschoolteacher.mark;

import com.obrilix.homeandschoolteacher.HTA;
import com.obrilix.homeandschoolteacher.R;
import com.obrilix.homeandschoolteacher.classmanager.GenericLis;
import com.obrilix.homeandschoolteacher.common.RuntimeData;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.DbModelSelector;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.lidroid.xutils.db.table.DbModel;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.util.LogUtils;
import com.ixlalin.batter.volley.Request;

import java.util.List;

public class LocalMarkModel implements IMarkModel {

	protected DbUtils dbUtils = RuntimeData.getInstance().getDbUtils();
	/**
	 * Used only to limit getProgress to this group's students.
	 */
	SubjectiveGroup group;
	protected MarkDBManager markDbManager;

	public LocalMarkModel(MarkDBManager markDbManager, SubjectiveGroup group) {
		this.group = group;
		this.markDbManager = markDbManager;
	}

	public String getProgress(String stuId) {
		LogUtils.i("stuId:" + stuId);
		List<String> allStuIds = markDbManager.getAllStuIdsOfLocal(group
				.getGroupId());
		// Position is 1-based: with ids [a, b, c] and stuId b this gives "2/3"; an id not in the
		// list has indexOf -1, giving "0/3".
		return (allStuIds.indexOf(stuId) + 1) + "/" + allStuIds.size();
	}

	@Override
	public Request getNextPaperById(String groupId,
			GenericLis<List<ResultCut>> lis) {
		try {
			// Picks one exam number (COLUMN_KH) from the group's unmarked cuts (mark_status 0,
			// MC.STATUS_UN_MARK). Grouping gives one row per student, and sorting picStatus in
			// descending order puts loaded pictures first.
			DbModelSelector selector = Selector.from(ResultCut.class)
					.select(ResultCut.COLUMN_KH)
					.groupBy(ResultCut.COLUMN_KH)
					.where("groupId", "=", groupId)
					.and("mark_status", "=", 0)
					.orderBy("picStatus", true);
			DbModel model = dbUtils.findDbModelFirst(selector);
			LogUtils.i("sql:" + selector.toString());
			// No row means every cut of the group is marked; this is still reported as success,
			// with a null list.
			if (model == null) {
				lis.callBack(true, null);
			} else {
				LogUtils.i("model student_id:"
						+ model.getString(ResultCut.COLUMN_KH));
				// Fetches every cut of that student in the group, whatever its mark status.
				List<ResultCut> resultCuts = dbUtils.findAll(Selector
						.from(ResultCut.class)
						.where(ResultCut.COLUMN_KH, "=",
								model.getString(ResultCut.COLUMN_KH))
						.and("groupId", "=", groupId));
				LogUtils.i("resultCut studentId:"
						+ resultCuts.get(0).getStudentId());
				lis.callBack(true, resultCuts);
			}

		} catch (DbException e) {
			lis.callBack(false, null);
			LogUtils.i("groupId:" + groupId + "   " + e.toString());
		}
		return null;
	}

	@Override
	public Request getPaperByStuId(String groupId,
			GenericLis<List<ResultCut>> lis, String studentId, boolean isNext) {
		try {
			// Matches on student id rather than exam number and ignores mark status, so marked
			// cuts come back too.
			List<ResultCut> resultCuts = dbUtils.findAll(Selector
					.from(ResultCut.class)
					.where(ResultCut.COLUMN_STUDENTID, "=", studentId)
					.and("groupId", "=", groupId));
			LogUtils.i("resultCut:" + resultCuts);
			lis.callBack(true, resultCuts);
		} catch (DbException e) {
			lis.callBack(false, null);
			LogUtils.i("groupId:" + groupId + "   " + e.toString());
		}
		return null;
	}

	@Override
	public void getLastAnswerByStuId(String groupId,
			GenericLis<List<StudentPoint>> lis, String studentId) {
		try {
			List<StudentPoint> sps = markDbManager.findStudentPointsByStudentId(studentId);
			LogUtils.i("resultCut:" + sps);
			lis.callBack(true, sps);
		} catch (DbException e) {
			lis.callBack(false, null);
			LogUtils.i("groupId:" + groupId + "   " + e.toString());
		}
	}

	@Override
	public Request getSubjectiveQuestById(String groupId,
			GenericLis<List<SubjectiveQuest>> lis) {
		// A null list is reported as failure, while an empty list still counts as success.
		List<SubjectiveQuest> quests = markDbManager
				.getSubjectQuestByGroupId(groupId);
		if (quests != null) {
			for (SubjectiveQuest sq : quests) {
				LogUtils.i("answer:" + sq.getSubjectiveAnswer());
			}
			lis.callBack(true, quests);
		} else {
			lis.callBack(false, null);
		}
		return null;
	}

	@Override
	public void saveOneAnswers(final List<StudentPoint> sps,
			final GenericLis<String> lis) {
		// The callback therefore runs on this worker thread, not on the caller's.
		new Thread() {
			public void run() {
				super.run();
				try {
					// 先删除该学生已有的得分，再添加
					dbUtils.delete(StudentPoint.class,
							WhereBuilder.b("studentId", "=",
									sps.get(0).getStudentId()).and("groupId", "=", sps.get(0).getGroupId()));
					dbUtils.saveAll(sps);

					LogUtils.i("db  saveOneAnswers success...");

					if (sps != null) {
						for (StudentPoint sp : sps) {
							LogUtils.w("sp refPointId:" + sp.getPointId());
						}
					}

					List<ResultCut> cuts = dbUtils
							.findAll(Selector
									.from(ResultCut.class)
									.where(ResultCut.COLUMN_KH, "=",
											sps.get(0).getTestCode())
									.and("groupId", "=",
											sps.get(0).getGroupId()));
					if (cuts != null) {
						for (ResultCut cut : cuts) {
							// Setting MC.STATUS_MARKED (2) removes these cuts from
							// getNextPaperById, whose query accepts only mark_status 0.
							cut.setMark_status(MC.STATUS_MARKED);
						}
					}

					dbUtils.saveOrUpdateAll(cuts);

					lis.callBack(true, null);
				} catch (DbException e) {
					LogUtils.i(e.toString());
					lis.callBack(false, HTA.getInstance().getString(R.string.fail_save_data));
				}
			}
		}.start();
	}

	@Override
	public void markExceptionPaper(List<ResultCut> resultCuts, String exrpId,
			GenericLis<String> lis) {
		for (ResultCut rc : resultCuts) {
			// Flagged cuts are also marked, so getNextPaperById no longer offers this paper.
			rc.setExceptionPaperFlag(-1);
			rc.setMark_status(MC.STATUS_MARKED);
		}
		try {
			dbUtils.saveOrUpdateAll(resultCuts);
			lis.callBack(true, null);
		} catch (DbException e) {
			e.printStackTrace();
			LogUtils.i(e.toString());
			lis.callBack(false, HTA.getInstance().getString(R.string.fail_save_data));
		}
	}

}
