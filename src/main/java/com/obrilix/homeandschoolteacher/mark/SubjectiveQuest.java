/*
 * Holds one subjective question for marking: ids tying it to an exam, paper, grade and subject,
 * plus its number, title, reference answer, full score and awarded score. Fields are mapped to an
 * xUtils table and to Gson names. Some fields carry only @Column, some only @SerializedName and
 * some neither, so JSON keys and column names differ field by field. getTitle picks the numeric
 * number or the reference number depending on the isStandAnswer flag.
 */
package com.obrilix.homeandschoolteacher.mark;

import com.obrilix.homeandschoolteacher.bean.EntityBase;
import com.google.gson.annotations.SerializedName;
import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Table;

import java.io.Serializable;

@Table(name = "SubjectiveQuest")
public class SubjectiveQuest extends EntityBase implements Serializable {
	/**
	 * Used as the Gson name of groupId below; COL_GROUPID holds the same string under a second
	 * name.
	 */
	public static final String column_groupId = "groupId";
	public static final String COL_GROUPID = column_groupId;
	@Column(column = "egradeId")
	private String egradeId;
	@Column(column = "epaperId")
	private String epaperId;
	@Column(column = "subjectId")
	private String subjectId;
	@Column(column = "examId")
	private String examId;
	@SerializedName("refPointMark")
	private double getScore;
	@SerializedName("subjectiveTitle")
	private String subjectiveTitle;
	private String refPointId;
	@Column(column = "subjectiveNum")
	private Integer subjectiveNum;

	/**
	 * Int overload of the float setter further down; both write the same float field, so passing 5
	 * stores 5.0.
	 */
	public void setStandScore(int standScore) {
		this.standScore = standScore;
	}

	@SerializedName("refPointScore")
	private float standScore;
	@SerializedName("subjectiveAnswer")
	private String subjectiveAnswer;

	@SerializedName("subjectiveId")
	private String subjectiveId;
	@SerializedName(column_groupId)
	private String groupId;

	/**
	 * With isStandAnswer equal to 1 the title is subjectiveNum as text, and a null Integer becomes
	 * the string "null" through String.valueOf(Object). Any other flag value returns
	 * refSubjectiveNum as stored, which may be null.
	 */
	public String getTitle() {
		return isStandAnswer == 1 ? String.valueOf(subjectiveNum)
				: refSubjectiveNum;
	}

	/**
	 * Names the column that the isStandAnswer field maps to.
	 */
	public static String COLUMN_ISSTANDANSWER = "isStandAnswer";

	public String getEgradeId() {
		return egradeId;
	}

	public void setEgradeId(String egradeId) {
		this.egradeId = egradeId;
	}

	public String getEpaperId() {
		return epaperId;
	}

	public void setEpaperId(String epaperId) {
		this.epaperId = epaperId;
	}

	public String getSubjectId() {
		return subjectId;
	}

	public void setSubjectId(String subjectId) {
		this.subjectId = subjectId;
	}

	public String getExamId() {
		return examId;
	}

	public void setExamId(String examId) {
		this.examId = examId;
	}

	public String getSubjectiveTitle() {
		return subjectiveTitle;
	}

	/**
	 * Returned by getTitle whenever isStandAnswer is not 1.
	 */
	@Column(column = "refSubjectiveNum")
	private String refSubjectiveNum;

	public String getRefSubjectiveNum() {
		return refSubjectiveNum;
	}

	public void setRefSubjectiveNum(String refSubjectiveNum) {
		this.refSubjectiveNum = refSubjectiveNum;
	}

	public double getGetScore() {
		return getScore;
	}

	public void setGetScore(double getScore) {
		this.getScore = getScore;
	}

	public void setSubjectiveTitle(String subjectiveTitle) {
		this.subjectiveTitle = subjectiveTitle;
	}

	public String getSubjectiveAnswer() {
		return subjectiveAnswer;
	}

	public void setSubjectiveAnswer(String subjectiveAnswer) {
		this.subjectiveAnswer = subjectiveAnswer;
	}

	private Integer dataStatus = 0;

	public Integer getDataStatus() {
		return dataStatus;
	}

	public void setDataStatus(Integer dataStatus) {
		this.dataStatus = dataStatus;
	}

	public String getSubjectiveId() {
		return subjectiveId;
	}

	public void setSubjectiveId(String subjectiveId) {
		this.subjectiveId = subjectiveId;
	}

	public String getGroupId() {
		return groupId;
	}

	public void setGroupId(String groupId) {
		this.groupId = groupId;
	}

	/**
	 * The older name of the group link (mark/DBManager); it is the groupId column.
	 */
	public void setxGroupId(String xGroupId) {
		this.groupId = xGroupId;
	}

	public void setStandScore(float standScore) {
		this.standScore = standScore;
	}

	public Integer getSubjectiveNum() {
		return subjectiveNum;
	}

	public void setSubjectiveNum(Integer subjectiveNum) {
		this.subjectiveNum = subjectiveNum;
	}

	public String getRefPointId() {
		return refPointId;
	}

	public void setRefPointId(String refPointId) {
		this.refPointId = refPointId;
	}

	public float getStandScore() {
		return standScore;
	}

	/**
	 * Read by getTitle: 1 selects subjectiveNum, every other value selects refSubjectiveNum.
	 */
	@Column(column = "isStandAnswer")
	private int isStandAnswer;

	public int getIsStandAnswer() {
		return isStandAnswer;
	}

	public void setIsStandAnswer(int isStandAnswer) {
		this.isStandAnswer = isStandAnswer;
	}

}
