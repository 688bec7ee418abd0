/*
 * Holds one student's score on one scoring point of a question, together with the exam, class,
 * teacher and paper ids it belongs to. xUtils maps it to the StudentPoint table through @Table and
 * @Column. Gson reads and writes it: @Expose marks the fields kept when Gson is set to require
 * that annotation, and @SerializedName renames a field's JSON key. The type has no logic beyond
 * getters and setters.
 */
package com.obrilix.homeandschoolteacher.mark;

import com.obrilix.homeandschoolteacher.bean.EntityBase;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Table;
import com.lidroid.xutils.db.annotation.Transient;

/** 学生得分点
 * 
 *
 */
@Table(name="StudentPoint")
public class StudentPoint extends EntityBase {
	
	@Expose
	@Column(column = "cutId")
	private String cutId;
	public String getCutId() {
		return cutId;
	}
	public void setCutId(String cutId) {
		this.cutId = cutId;
	}
	
	/**
	 * Column names for queries on this table; each matches the column value of the field it names.
	 */
	public static final String COLUMN_STUDENTID = "studentId";
	public static final String COLUMN_TESTCODE = "testCode";
	
	@Expose
	@Column(column = "refClassTable")
	private String refClassTable;
	public String getRefClassTable() {
		return refClassTable;
	}
	public void setRefClassTable(String refClassTable) {
		this.refClassTable = refClassTable;
	}
	@Expose
	@Column(column = "questId")
	private String questId;
	
	@Expose
	@Column(column = "questType")
	private Integer questType;
	
	
	@Expose
	@Column(column = "studentId")
	private String studentId;

	@Expose
	@Column(column = "testCode")
	private String testCode;
	
	
	@Expose
	@Column(column = "examId")
	private String examId;
	
	@Expose
	@Column(column = "examGroup")
	private String examGroup;
	
	@Expose
	@Column(column = "refClassTypeId")
	private String refClassTypeId;
	
	
	@Expose
	@Column(column = "classId")
	private String classId;
	
	/**
	 * Boxed types such as Integer and Double stay null when no value is set. The primitive fields
	 * standScore and subjectiveNum fall back to 0 instead.
	 */
	@Expose
	@Column(column = "classGrade")
	private Integer classGrade;
	
	@Expose
	@Column(column = "teacherId")
	private String teacherId;
	@Expose
	@Column(column = "teacherName")
	private String teacherName;
	
	
	
	@Expose
	@Column(column = "pointId")
	private String pointId;
	
	@Expose
	@Column(column = "stuPointId")
	private String stuPointId;
	
	
	@Expose
	@Column(column = "stuPointScore")
	private Double stuPointScore;
	
	@Expose
	@Column(column = "egradeId")
	private String egradeId;
	
	@Expose
	@Column(column = "epaperId")
	private String epaperId;
	
	@Column(column = "groupId")
	private String groupId;
	
	@Expose
	@Column(column = "subjectId")
	private String subjectId;
	
	@Expose
	@Column(column = "studentAnswer")
	private String studentAnswer;
	/*
	 *	标准分
	 */
	@SerializedName("refPointScore")
	@Column(column = "standScore")
	private float standScore;
	
	@Expose
	@Column(column = "creatUser")
	private String creatUser;
	@Expose
	@Column(column = "creatTime")
	private String creatTime;
	@Expose
	@Column(column = "schoolId")
	private String schoolId;
	
	@Expose
	@Column(column = "ts")
	private String ts;
	
	private String temp0;
	private String temp1;
	private String temp2;
	private String temp3;
	private String temp4;
	private String temp5;
	
	/**
	 * Kept as a String, so the codes are compared as text.
	 */
	@Expose
	@Column(column = "markReasonably")
	private String  markReasonably;//是否评分是否合理，1为合理，2为不合理
	
	/**
	 * A primitive int, so an absent value reads as 0, which is not the marked value 1.
	 */
	@Expose
	@Column(column = "subjectiveNum")
	private int subjectiveNum;//画分线,1为划线
	

	@Expose
	@Column(column = "refQuestCode")
	private String refQuestCode;
	public String getRefQuestCode() {
		return refQuestCode;
	}
	public void setRefQuestCode(String refQuestCode) {
		this.refQuestCode = refQuestCode;
	}

	@Expose
	@Column(column = "subjectiveTitle")
	private String subjectiveTitle;
	
	@Transient
	public String refSubjectiveNum;//划分类型线
	
	/**
	 * pointScore is a nullable Float column, separate from standScore and stuPointScore.
	 */
	@Expose
	@Column(column = "pointScore")
	private Float pointScore;
	
	public float getStandScore() {
		return standScore;
	}
	public void setStandScore(float standScore) {
		this.standScore = standScore;
	}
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
	public String getGroupId() {
		return groupId;
	}
	public void setGroupId(String groupId) {
		this.groupId = groupId;
	}
	public String getSubjectId() {
		return subjectId;
	}
	public void setSubjectId(String subjectId) {
		this.subjectId = subjectId;
	}
	public String getStudentAnswer() {
		return studentAnswer;
	}
	public void setStudentAnswer(String studentAnswer) {
		this.studentAnswer = studentAnswer;
	}
	public String getStuPointId() {
		return stuPointId;
	}
	public void setStuPointId(String stuPointId) {
		this.stuPointId = stuPointId;
	}
	public String getPointId() {
		return pointId;
	}
	public void setPointId(String pointId) {
		this.pointId = pointId;
	}
	public String getTestCode() {
		return testCode;
	}
	public void setTestCode(String testCode) {
		this.testCode = testCode;
	}
	public String getStudentId() {
		return studentId;
	}
	public void setStudentId(String studentId) {
		this.studentId = studentId;
	}
	public String getQuestId() {
		return questId;
	}
	public void setQuestId(String questId) {
		this.questId = questId;
	}
	public Integer getQuestType() {
		return questType;
	}
	public void setQuestType(Integer questType) {
		this.questType = questType;
	}
	public String getTeacherId() {
		return teacherId;
	}
	public void setTeacherId(String teacherId) {
		this.teacherId = teacherId;
	}
	public String getTeacherName() {
		return teacherName;
	}
	public void setTeacherName(String teacherName) {
		this.teacherName = teacherName;
	}
	/**
	 * May return null; unboxing it into a double would throw.
	 */
	public Double getStuPointScore() {
		return stuPointScore;
	}
	public void setStuPointScore(Double stuPointScore) {
		this.stuPointScore = stuPointScore;
	}
	public String getExamId() {
		return examId;
	}
	public void setExamId(String examId) {
		this.examId = examId;
	}
	public String getExamGroup() {
		return examGroup;
	}
	
	public String getRefClassTypeId() {
		return refClassTypeId;
	}
	public void setRefClassTypeId(String refClassTypeId) {
		this.refClassTypeId = refClassTypeId;
	}
	public void setExamGroup(String examGroup) {
		this.examGroup = examGroup;
	}
	public String getClassId() {
		return classId;
	}
	public void setClassId(String classId) {
		this.classId = classId;
	}
	public Integer getClassGrade() {
		return classGrade;
	}
	public void setClassGrade(Integer classGrade) {
		this.classGrade = classGrade;
	}
	public Float getPointScore() {
		return pointScore;
	}
	public void setPointScore(Float pointScore) {
		this.pointScore = pointScore;
	}
	public String getSchoolId() {
		return schoolId;
	}
	public void setSchoolId(String schoolId) {
		this.schoolId = schoolId;
	}
	public String getCreatUser() {
		return creatUser;
	}
	public void setCreatUser(String creatUser) {
		this.creatUser = creatUser;
	}
	public String getCreatTime() {
		return creatTime;
	}
	public void setCreatTime(String creatTime) {
		this.creatTime = creatTime;
	}
	public String getTs() {
		return ts;
	}
	public void setTs(String ts) {
		this.ts = ts;
	}
	public String getTemp0() {
		return temp0;
	}
	public void setTemp0(String temp0) {
		this.temp0 = temp0;
	}
	public String getTemp1() {
		return temp1;
	}
	public void setTemp1(String temp1) {
		this.temp1 = temp1;
	}
	public String getTemp2() {
		return temp2;
	}
	public void setTemp2(String temp2) {
		this.temp2 = temp2;
	}
	public String getTemp3() {
		return temp3;
	}
	public void setTemp3(String temp3) {
		this.temp3 = temp3;
	}
	public String getTemp4() {
		return temp4;
	}
	public void setTemp4(String temp4) {
		this.temp4 = temp4;
	}
	public String getTemp5() {
		return temp5;
	}
	public void setTemp5(String temp5) {
		this.temp5 = temp5;
	}
	public String getMarkReasonably() {
		return markReasonably;
	}
	public void setMarkReasonably(String markReasonably) {
		this.markReasonably = markReasonably;
	}
	public int getSubjectiveNum() {
		return subjectiveNum;
	}
	public void setSubjectiveNum(int subjectiveNum) {
		this.subjectiveNum = subjectiveNum;
	}
	public String getSubjectiveTitle() {
		return subjectiveTitle;
	}
	public void setSubjectiveTitle(String subjectiveTitle) {
		this.subjectiveTitle = subjectiveTitle;
	}
	public String getRefSubjectiveNum() {
		return refSubjectiveNum;
	}
	public void setRefSubjectiveNum(String refSubjectiveNum) {
		this.refSubjectiveNum = refSubjectiveNum;
	}

}
