/*
 * Holds one result cut: ids that tie it to a result, student, exam, page, group and school, plus
 * its sort position, image path, and download and marking state. The paper dialog receives a list
 * of these from the server and stores it through MarkDBManager, and xUtils maps the annotated
 * fields to the ResultCut table under the column names given in each @Column. refSurplusNum and
 * refOverNum carry @Transient and are left out of the table. Besides plain accessors, the class
 * has getPicStatusStr, which turns the download state into text, and string constants that repeat
 * several of the column names.
 */
package com.obrilix.homeandschoolteacher.mark;

import com.obrilix.homeandschoolteacher.bean.EntityBase;
import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Table;
import com.lidroid.xutils.db.annotation.Transient;

import java.io.Serializable;
import java.util.List;

@Table(name = "ResultCut")
public class ResultCut extends EntityBase implements Serializable {
    @Column(column = "cutId")
    private String cutId;
    @Column(column = "resultId")
    private String resultId;
    private String cutPath;
    /**
     * A boxed Integer, so it can be null, unlike the int fields, which start at 0.
     */
    @Column(column = "cutSort")
    private Integer cutSort;
    /**
     * Its column name is also kept in COLUMN_KH.
     */
    @Column(column = "resultStunum")
    private String resultStunum;
    @Column(column = "studentId")
    private String studentId;
    @Column(column = "examId")
    private String examId;
    @Column(column = "pageId")
    private String pageId;
    @Column(column = "superId")
    private String superId;

    /**
     * Its column name is also kept in column_groupId.
     */
    @Column(column = "groupId")
    private String groupId;
    @Column(column = "schoolId")
    private String schoolId;
    @Column(column = "creatUser")
    private String creatUser;
    @Column(column = "creatTime")
    private String creatTime;
    private String ts;
    private String temp0;
    private String temp1;
    private String temp2;
    private String temp3;
    private String temp4;
    private String temp5;
    @Column(column = "refClassTypeId")
    private String refClassTypeId;
    @Column(column = "refClassTypeName")
    private String refClassTypeName;
    @Column(column = "refClassTypeTable")
    private String refClassTypeTable;
    /**
     * A list of the same type, so one record can carry nested ResultCut records.
     */
    private List<ResultCut> refRCList;
    @Column(column = "refClassId")
    private String refClassId;

    @Column(column = "picStatus")
    private int picStatus; //0:未下载；1:已下载

    /**
     * Starts at 0 for a new object; the column name is also kept in COLUMN_MARK_STATUS.
     */
    @Column(column = "mark_status")
    private int mark_status;

    private List<StudentPoint> refSPList;
    /**
     * Stored copy of the offline quota; PaperDowloadDialog has a field of the same name that
     * bounds the number the user may type.
     */
    @Column(column = "refSurplusNumForOffline")
    private int refSurplusNumForOffline;
    /**
     * The column name is also kept in COLUMN_LFN.
     */
    @Column(column = "localFileName")
    private String localFileName;
    /**
     * Starts at 0 for a new object; the class also declares exceptionFlag as -1 and
     * column_exceptionPaperFlag with this column's name.
     */
    @Column(column = "exceptionPaperFlag")
    private int exceptionPaperFlag;

    public int getExceptionPaperFlag() {
        return exceptionPaperFlag;
    }

    public void setExceptionPaperFlag(int exceptionPaperFlag) {
        this.exceptionPaperFlag = exceptionPaperFlag;
    }

    public void setMark_status(int mark_status) {
        this.mark_status = mark_status;
    }

    public int getMark_status() {
        return mark_status;
    }

    public int getRefSurplusNumForOffline() {
        return refSurplusNumForOffline;
    }

    public void setRefSurplusNumForOffline(int refSurplusNumForOffline) {
        this.refSurplusNumForOffline = refSurplusNumForOffline;
    }

    @Transient
    private int refSurplusNum;
    /**
     * Not stored either, for the same reason as refSurplusNum.
     */
    @Transient
    private int refOverNum;

    public int getPicStatus() {
        return picStatus;
    }

    public String getLocalFileName() {
        return localFileName;
    }

    public void setLocalFileName(String localFileName) {
        this.localFileName = localFileName;
    }

    /**
     * Maps 1 and 0 to fixed text and any other value to its digits, so a status of 2 yields "2".
     */
    public String getPicStatusStr() {
        if (picStatus == 1) {
            return "has downloaded...";
        } else if (picStatus == 0) {
            return "no downloaded...";
        }
        return String.valueOf(picStatus);
    }

    public int getRefSurplusNum() {
        return refSurplusNum;
    }

    public void setRefSurplusNum(int refSurplusNum) {
        this.refSurplusNum = refSurplusNum;
    }

    public String getCutId() {
        return cutId;
    }

    public void setCutId(String cutId) {
        this.cutId = cutId;
    }

    public String getResultId() {
        return resultId;
    }

    public void setResultId(String resultId) {
        this.resultId = resultId;
    }

    public String getCutPath() {
        return cutPath;
    }

    public void setCutPath(String cutPath) {
        this.cutPath = cutPath;
    }

    public Integer getCutSort() {
        return cutSort;
    }

    public void setCutSort(Integer cutSort) {
        this.cutSort = cutSort;
    }

    public String getResultStunum() {
        return resultStunum;
    }

    public void setResultStunum(String resultStunum) {
        this.resultStunum = resultStunum;
    }

    public String getStudentId() {
        return studentId;
    }

    public void setStudentId(String studentId) {
        this.studentId = studentId;
    }

    public String getExamId() {
        return examId;
    }

    public void setExamId(String examId) {
        this.examId = examId;
    }

    public String getPageId() {
        return pageId;
    }

    public void setPageId(String pageId) {
        this.pageId = pageId;
    }

    public String getSuperId() {
        return superId;
    }

    public void setSuperId(String superId) {
        this.superId = superId;
    }

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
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

    public String getRefClassTypeId() {
        return refClassTypeId;
    }

    public void setRefClassTypeId(String refClassTypeId) {
        this.refClassTypeId = refClassTypeId;
    }

    public String getRefClassTypeName() {
        return refClassTypeName;
    }

    public void setRefClassTypeName(String refClassTypeName) {
        this.refClassTypeName = refClassTypeName;
    }

    public String getRefClassTypeTable() {
        return refClassTypeTable;
    }

    public void setRefClassTypeTable(String refClassTypeTable) {
        this.refClassTypeTable = refClassTypeTable;
    }

    public List<ResultCut> getRefRCList() {
        return refRCList;
    }

    public void setRefRCList(List<ResultCut> refRCList) {
        this.refRCList = refRCList;
    }

    public String getRefClassId() {
        return refClassId;
    }

    public void setRefClassId(String refClassId) {
        this.refClassId = refClassId;
    }

    public void setPicStatus(int picStatus) {
        this.picStatus = picStatus;
    }

    public List<StudentPoint> getRefSPList() {
        return refSPList;
    }

    public void setRefSPList(List<StudentPoint> refSPList) {
        this.refSPList = refSPList;
    }

    public int getRefOverNum() {
        return refOverNum;
    }

    public void setRefOverNum(int refOverNum) {
        this.refOverNum = refOverNum;
    }

    /**
     * Integer constant -1, declared next to the column name for exceptionPaperFlag.
     */
    public static final int exceptionFlag = -1;
    public static String COLUMN_KH = "resultStunum";
    public static final String column_groupId = "groupId";
    public static String COLUMN_STUDENTID = "studentId";
    public static String COLUMN_LFN = "localFileName";
    public static final String COLUMN_PIC_STATUS = "picStatus";
    public static final String column_exceptionPaperFlag = "exceptionPaperFlag";
    public static final String COLUMN_MARK_STATUS = "mark_status";
}
