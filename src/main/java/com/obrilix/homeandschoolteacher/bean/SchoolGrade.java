/*
 * Describes one grade of a school: names, offset and begin year, status, creator, level, class
 * count, head counts by category, and grade and school totals. It implements Serializable with a
 * fixed version id so instances can pass through Java serialization. All members are plain fields
 * with getters and setters and no derived values. Most numbers are boxed Integer, while createTime
 * is a primitive long.
 */
package com.obrilix.homeandschoolteacher.bean;

import java.io.Serializable;

/**
 * 年级状态表
 */
public class SchoolGrade implements Serializable {

	/**
	 * Keeping this constant lets previously serialized instances still deserialize after
	 * compatible edits to the class. Changing it makes them fail with InvalidClassException.
	 */
	private static final long serialVersionUID = 2206071559306663868L;
	private String gradeId;

	private String gradeName;

	private String gradeNickName;

	/**
	 * The boxed Integer fields are null when never set. Unboxing one into an int, or doing
	 * arithmetic on it, then throws NullPointerException.
	 */
	private Integer gradeOffsetYear;

	private String gradeSchoolId;

	private Integer gradeStatus;

	private String createUser;

	/**
	 * A primitive long defaults to 0 rather than null, so an unset creation time reads as 0.
	 */
	private long createTime;

	private Integer gradeGradeLevel;

	private String dateline;

	private Integer beginYear;

	private Integer classNum;

	/**
	 * The three head counts are independent fields, and nothing here checks them against each
	 * other or against any total. Summing them needs a null check on each part.
	 */
	private Integer gradeBoyNum;

	private Integer gradeGrilNum;

	private Integer gradeUnknownNum;
	
	private Integer gradeNum;
	
	private Integer schoolNum;

	public String getGradeId() {
		return gradeId;
	}

	public void setGradeId(String gradeId) {
		this.gradeId = gradeId;
	}

	public String getGradeName() {
		return gradeName;
	}

	public void setGradeName(String gradeName) {
		this.gradeName = gradeName;
	}

	public String getGradeNickName() {
		return gradeNickName;
	}

	public void setGradeNickName(String gradeNickName) {
		this.gradeNickName = gradeNickName;
	}

	public Integer getGradeOffsetYear() {
		return gradeOffsetYear;
	}

	public void setGradeOffsetYear(Integer gradeOffsetYear) {
		this.gradeOffsetYear = gradeOffsetYear;
	}

	public String getGradeSchoolId() {
		return gradeSchoolId;
	}

	public void setGradeSchoolId(String gradeSchoolId) {
		this.gradeSchoolId = gradeSchoolId;
	}

	public Integer getGradeStatus() {
		return gradeStatus;
	}

	public void setGradeStatus(Integer gradeStatus) {
		this.gradeStatus = gradeStatus;
	}

	public String getCreateUser() {
		return createUser;
	}

	public void setCreateUser(String createUser) {
		this.createUser = createUser;
	}

	public long getCreateTime() {
		return createTime;
	}

	public void setCreateTime(long createTime) {
		this.createTime = createTime;
	}

	public Integer getGradeGradeLevel() {
		return gradeGradeLevel;
	}

	public void setGradeGradeLevel(Integer gradeGradeLevel) {
		this.gradeGradeLevel = gradeGradeLevel;
	}

	public String getDateline() {
		return dateline;
	}

	public void setDateline(String dateline) {
		this.dateline = dateline;
	}

	public Integer getBeginYear() {
		return beginYear;
	}

	public void setBeginYear(Integer beginYear) {
		this.beginYear = beginYear;
	}

	public Integer getClassNum() {
		return classNum;
	}

	public void setClassNum(Integer classNum) {
		this.classNum = classNum;
	}

	public Integer getGradeBoyNum() {
		return gradeBoyNum;
	}

	public void setGradeBoyNum(Integer gradeBoyNum) {
		this.gradeBoyNum = gradeBoyNum;
	}

	public Integer getGradeGrilNum() {
		return gradeGrilNum;
	}

	public void setGradeGrilNum(Integer gradeGrilNum) {
		this.gradeGrilNum = gradeGrilNum;
	}

	public Integer getGradeUnknownNum() {
		return gradeUnknownNum;
	}

	public void setGradeUnknownNum(Integer gradeUnknownNum) {
		this.gradeUnknownNum = gradeUnknownNum;
	}

	public Integer getGradeNum() {
		return gradeNum;
	}

	public void setGradeNum(Integer gradeNum) {
		this.gradeNum = gradeNum;
	}

	public Integer getSchoolNum() {
		return schoolNum;
	}

	public void setSchoolNum(Integer schoolNum) {
		this.schoolNum = schoolNum;
	}

}
