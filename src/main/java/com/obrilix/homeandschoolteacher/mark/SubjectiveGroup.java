/*
 * Describes a marking group of an exam, stored in the SubjectiveGroup table and Serializable so it
 * can be passed as a whole. Besides ids and names it holds paper counts such as refTotalNum,
 * rabnormalNum, refOverNum, refSurplusNum and offLinePapers. getOnlineOffLine turns the abnormal,
 * surplus and offline counts into one text with the offline part coloured. cannotEnter reports
 * true when both the surplus and the offline counts are 0. Fields marked @Transient, such as the
 * mark pace, page, teacher list and offline count, are kept only in memory and not in the table.
 */
package com.obrilix.homeandschoolteacher.mark;

import android.content.res.Resources;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;

import com.obrilix.homeandschoolteacher.R;
import com.obrilix.homeandschoolteacher.bean.EntityBase;
import com.google.gson.annotations.SerializedName;
import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Table;
import com.lidroid.xutils.db.annotation.Transient;

import java.io.Serializable;
import java.util.List;

/**
 * 教研组实体
 * 
 * 
 */
@Table(name = "SubjectiveGroup")
public class SubjectiveGroup extends EntityBase implements Serializable   {
    
	public static final String forignId = "mark_pace_id";
	
	@Column(column = forignId)
	private String xMarkPaceId;
	@Column(column = "examId")
	private String examId;
	@Column(column = "groupId")
	private String groupId;
	
	@SerializedName("groupTitle")
	private String name;
	
	@Transient
	private MarkPace marPace;
	
	
	@Column(column = "refSubjectId")
	private String refSubjectId;
	
	@Column(column = "refSubjectName")
	private String refSubjectName;
	/**
	 * 题目数
	 */
	@Column(column ="groupNum")
	private Integer groupNum;
	/**
	 * 试卷数
	 */
	@Column(column = "refTotalNum")
	private Integer refTotalNum;
	
	@Column(column ="rabnormalNum")
	private Integer rabnormalNum;
	
	
	@Column(column ="refOverNum")
	private Integer refOverNum;
	
	/**
	 * 是否结束一次循环
	 */
	@Column(column = "refIsNotEnd")
	private int refIsNotEnd;
	
	/**记录试卷的分配情况*/
	@SerializedName("refSurplusNum")
	private int refSurplusNum;
	
	@Transient
	private int offLinePapers;

	
	public Integer getRabnormalNum() {
		return rabnormalNum;
	}

	public void setRabnormalNum(Integer rabnormalNum) {
		this.rabnormalNum = rabnormalNum;
	}

	
	/**
	 * 操作状态 0-正常 1-预加载（将要放弃，然后到网上重新加载数据）
	 */
	private Integer dataStatus = 0;

	@Transient
	private List<TeacherAndQuest> refTeacherList;

	public List<TeacherAndQuest> getRefTeacherList() {
		return refTeacherList;
	}

	public void setRefTeacherList(List<TeacherAndQuest> refTeacherList) {
		this.refTeacherList = refTeacherList;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getRefSurplusNum() {
		return refSurplusNum;
	}

	public Page getPage() {
		return page;
	}

	public void setPage(Page page) {
		this.page = page;
	}

	@Transient
	private Page page;

    private List<SubjectiveQuest> refOnlyQuestList;

	private List<SubjectiveQuest> refSubjectiveQuestList;
    private List<ResultCut> refResultCut;

	public String getxMarkPaceId() {
		return xMarkPaceId;
	}

	public void setxMarkPaceId(String xMarkPaceId) {
		this.xMarkPaceId = xMarkPaceId;
	}

	public void setRefSurplusNum(int refSurplusNum) {
		this.refSurplusNum = refSurplusNum;
	}

	public int getOffLinePapers() {
		return offLinePapers;
	}

    /**
     * Formats two strings and joins them. The span starts at the first string's length and runs to
     * the end, so only the offline part is coloured: with a 12-character first part and an
     * 8-character second part, the span covers 12 to 20. The colour is red when offLinePapers is
     * above 0, else #FF5B5B.
     */
    public CharSequence getOnlineOffLine(Resources res) {
    	String temp = String.format(res.getString(R.string.mm_except_left), this.rabnormalNum, this.refSurplusNum);
		String last = String.format(res.getString(R.string.mm_total_offline_count), offLinePapers);
		SpannableString ss = new SpannableString(temp + last);
		ss.setSpan(new ForegroundColorSpan(this.offLinePapers > 0 ? Color.RED : Color.parseColor("#FF5B5B")), temp.length(), ss.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
		return ss;
	}
	/**
	 * For example, refSurplusNum 0 with 2 offline papers gives false; both 0 gives true.
	 */
	public boolean cannotEnter() {
        return this.refSurplusNum == 0 && this.offLinePapers == 0;
	}

	public Integer getRefTotalNum() {
		return refTotalNum;
	}

	public void setRefTotalNum(Integer refTotalNum) {
		this.refTotalNum = refTotalNum;
	}

	/**
	 * Maps null to 0, unlike getRefTotalNum and getGroupNum, which may return null.
	 */
	public Integer getRefOverNum() {
		return refOverNum==null?0:refOverNum;
	}

	public void setRefOverNum(Integer refOverNum) {
		this.refOverNum = refOverNum;
	}

	public Integer getGroupNum() {
		return groupNum;
	}

	public void setGroupNum(Integer groupNum) {
		this.groupNum = groupNum;
	}


	public int getRefIsNotEnd() {
		return refIsNotEnd;
	}

	public void setRefIsNotEnd(int refIsNotEnd) {
		this.refIsNotEnd = refIsNotEnd;
	}

	public String getRefSubjectId() {
		return refSubjectId;
	}

	public void setRefSubjectId(String refSubjectId) {
		this.refSubjectId = refSubjectId;
	}

	public String getRefSubjectName() {
		return refSubjectName;
	}

	public void setRefSubjectName(String refSubjectName) {
		this.refSubjectName = refSubjectName;
	}

	public List<SubjectiveQuest> getRefOnlyQuestList() {
		return refOnlyQuestList;
	}

	public static String getForignId() {
		return forignId;
	}


	public void setRefOnlyQuestList(List<SubjectiveQuest> refOnlyQuestList) {
		this.refOnlyQuestList = refOnlyQuestList;
	}

	public List<SubjectiveQuest> getRefSubjectiveQuestList() {
		return refSubjectiveQuestList;
	}

	public void setRefSubjectiveQuestList(
			List<SubjectiveQuest> refSubjectiveQuestList) {
		this.refSubjectiveQuestList = refSubjectiveQuestList;
	}

	public String getGroupId() {
		return groupId;
	}

	public void setGroupId(String groupId) {
		this.groupId = groupId;
	}

	public void setOffLinePapers(int offLinePapers) {
		this.offLinePapers = offLinePapers;
	}



	
	/**
	 * dataStatus starts at 0, and its field carries no annotation.
	 */
	public Integer getDataStatus() {
		return dataStatus;
	}

	public void setDataStatus(Integer dataStatus) {
		this.dataStatus = dataStatus;
	}

	public String getExamId() {
		return examId;
	}

	public void setExamId(String examId) {
		this.examId = examId;
	}

	public List<ResultCut> getRefResultCut() {
		return refResultCut;
	}

	public void setRefResultCut(List<ResultCut> refResultCut) {
		this.refResultCut = refResultCut;
	}

	public void setMarPace(MarkPace marPace) {
		this.marPace = marPace;
	}

	public MarkPace getMarPace() {
		return marPace;
	}

}
