package com.obrilix.homeandschoolteacher.bean;

import com.obrilix.homeandschoolteacher.R;

/**
 * Whether a student left school after class, stays, or lives at school.
 */
public class MobileSchoolsituation {
    public static final String LEAVE = "1";
    public static final String STAY = "2";
    public static final String LIVE = "3";
    private String studentId;
    private String schoolId;
    /** "1" left school, "2" stays at school, "3" lives at school */
    private String leaveType;
    private String createUser;
    private String createTime;

    /**
     * String resource of the status; its text starts with a two-character prefix that the list
     * drops. 0 for an unknown type.
     */
    public int getStatusByType() {
        if (LEAVE.equals(leaveType)) return R.string.situation_leave;
        if (STAY.equals(leaveType)) return R.string.situation_stay;
        if (LIVE.equals(leaveType)) return R.string.situation_live;
        return 0;
    }

    /**
     * Icon of the status, 0 for an unknown type.
     */
    public int getPicByStatusType() {
        if (LEAVE.equals(leaveType)) return R.mipmap.situation_leave;
        if (STAY.equals(leaveType)) return R.mipmap.situation_stay;
        if (LIVE.equals(leaveType)) return R.mipmap.situation_live;
        return 0;
    }

    public String getStudentId() {
        return studentId;
    }

    public void setStudentId(String studentId) {
        this.studentId = studentId;
    }

    public String getSchoolId() {
        return schoolId;
    }

    public void setSchoolId(String schoolId) {
        this.schoolId = schoolId;
    }

    public String getLeaveType() {
        return leaveType;
    }

    public void setLeaveType(String leaveType) {
        this.leaveType = leaveType;
    }

    public String getCreateUser() {
        return createUser;
    }

    public void setCreateUser(String createUser) {
        this.createUser = createUser;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }
}
