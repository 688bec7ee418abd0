/*
 * Holds one student's attendance entry for a lesson and course, and maps its type code to a
 * localized label resource and a status icon. Both mappings use the NORMAL, LEAVE and LATE codes
 * declared here.
 */
package com.obrilix.homeandschoolteacher.bean;

import com.obrilix.homeandschoolteacher.R;

public class MobileAttendance {

	private String studentNickName;
	private String sysid;
	private String studentid;
	private String attendancetype;
	private String createtime;
	private String createuser;
	private String schoolid;
	private String lesson;
	private String coursename;
	private String var1;
	private String var2;
	private String var3;
	
	/**
	 * Codes stored in attendancetype; getTypeName and getPicByStatusType compare against these
	 * exact strings.
	 */
	public  final static String NORMAL="0";//正常
	public  final static String LEAVE="1";//请假
	public  final static String LATE="2";//迟到
	
	public String getSysid() {
		return sysid;
	}
	public void setSysid(String sysid) {
		this.sysid = sysid;
	}
	public String getStudentid() {
		return studentid;
	}
	public void setStudentid(String studentid) {
		this.studentid = studentid;
	}
	public String getAttendancetype() {
		return attendancetype;
	}
	public void setAttendancetype(String attendancetype) {
		this.attendancetype = attendancetype;
	}

	/**
	 * Returns a string resource id rather than text. "0" maps to normal, "1" to absence and "2" to
	 * late, and a null or other code maps to the unknown string.
	 */
	public int getTypeName(){
		return NORMAL.equals(attendancetype)?R.string.normal:(
				LEAVE.equals(attendancetype)?R.string.ablence_parentheses:(
				LATE.equals(attendancetype)?R.string.late_parentheses:R.string.unkown));
	}
	/**
	 * Returns a mipmap id for the status icon. When attendancetype is null or matches no code, it
	 * returns 0, so callers receive no resource.
	 */
	public int  getPicByStatusType(){
		int pic=0;
		// The null check must precede the switch, because a switch on a null String throws
		// NullPointerException.
		if(attendancetype!=null){
			switch (attendancetype) {
			case LEAVE:
				pic = R.mipmap.quexi;
				break;
			case LATE:
				pic = R.mipmap.chidao;
				break;
			case NORMAL:
				pic = R.mipmap.zhengchang;
				break;
			}
		}
		 return pic;
	}
	
	
	public String getCreatetime() {
		return createtime;
	}
	public void setCreatetime(String createtime) {
		this.createtime = createtime;
	}
	public String getCreateuser() {
		return createuser;
	}
	public void setCreateuser(String createuser) {
		this.createuser = createuser;
	}
	public String getSchoolid() {
		return schoolid;
	}
	public String getStudentNickName() {
		return studentNickName;
	}
	public void setStudentNickName(String studentNickName) {
		this.studentNickName = studentNickName;
	}
	public void setSchoolid(String schoolid) {
		this.schoolid = schoolid;
	}
	public String getLesson() {
		return lesson;
	}
	public void setLesson(String lesson) {
		this.lesson = lesson;
	}
	public String getCoursename() {
		return coursename;
	}
	public void setCoursename(String coursename) {
		this.coursename = coursename;
	}
	public String getVar1() {
		return var1;
	}
	public void setVar1(String var1) {
		this.var1 = var1;
	}
	public String getVar2() {
		return var2;
	}
	public void setVar2(String var2) {
		this.var2 = var2;
	}
	public String getVar3() {
		return var3;
	}
	public void setVar3(String var3) {
		this.var3 = var3;
	}
	
}
