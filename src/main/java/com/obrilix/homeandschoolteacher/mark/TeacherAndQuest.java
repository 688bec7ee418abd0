/*
 * A data holder linking one teacher to the question group they mark within an exam paper, through
 * examId, egradeId, epaperId and groupId. It also holds the teacher's nickname and avatar and the
 * number of papers marked so far. Every field carries @Expose, so a Gson instance set to honor
 * @Expose reads and writes all of them. It implements IName by returning the nickname, so code
 * that works with IName sees that name.
 */
package com.obrilix.homeandschoolteacher.mark;

import com.google.gson.annotations.Expose;
import com.obrilix.homeandschoolteacher.bean.IName;

import java.io.Serializable;

/**
 * A teacher assigned to mark a question group of an exam paper.
 */
public class TeacherAndQuest implements IName, Serializable {
    /**
     * Id of the teacher; the nickname and avatar fields below describe that same user.
     */
    @Expose
    private String teacherId;
    @Expose
    private String refuserNickname;
    @Expose
    private String refuserAvatar;
    @Expose
    private String examId;
    @Expose
    private String egradeId;
    @Expose
    private String epaperId;
    /** question group the teacher marks */
    @Expose
    private String groupId;
    /** papers marked so far */
    @Expose
    private int checkNum;
    /** 1 valid */
    @Expose
    private int dataStatus;

    @Override
    public String getName() {
        return refuserNickname;
    }

    public String getTeacherId() {
        return teacherId;
    }

    public void setTeacherId(String teacherId) {
        this.teacherId = teacherId;
    }

    public String getRefuserNickname() {
        return refuserNickname;
    }

    public void setRefuserNickname(String refuserNickname) {
        this.refuserNickname = refuserNickname;
    }

    public String getRefuserAvatar() {
        return refuserAvatar;
    }

    public void setRefuserAvatar(String refuserAvatar) {
        this.refuserAvatar = refuserAvatar;
    }

    public String getExamId() {
        return examId;
    }

    public void setExamId(String examId) {
        this.examId = examId;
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

    /**
     * An int, so it reads 0 when the data gives no count.
     */
    public int getCheckNum() {
        return checkNum;
    }

    public void setCheckNum(int checkNum) {
        this.checkNum = checkNum;
    }

    public int getDataStatus() {
        return dataStatus;
    }

    public void setDataStatus(int dataStatus) {
        this.dataStatus = dataStatus;
    }
}
