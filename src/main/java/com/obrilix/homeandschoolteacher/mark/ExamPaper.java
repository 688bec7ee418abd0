/*
 * A data holder for one paper of an exam, identified by epaperId and linked to its exam and grade
 * through examId and egradeId. It implements MM, as MarkPace also does, so both can be handled as
 * that one type. It carries the marking deadline, the list state, the question-group counts and
 * the people involved. Some counts are ints while others are kept as Strings.
 */
package com.obrilix.homeandschoolteacher.mark;

/**
 * A paper (one subject of a grade) of an exam.
 */
public class ExamPaper implements MM {
    /**
     * Id of this paper; the next two fields tie it to its exam and its grade.
     */
    private String epaperId;
    private String examId;
    private String egradeId;
    /**
     * The exam's name is carried on the paper itself, so the paper can be labelled without its
     * Examination.
     */
    private String examName;
    /** subject of the paper */
    private String paperName;
    private String paperTitle;
    /** deadline of the marking, "yyyy-MM-dd HH:mm:ss" */
    private String markEndtime;
    /**
     * A second time field, separate from markEndtime. getEndTime returns this field, not the
     * marking deadline.
     */
    private String endTime;
    /** state shown in the marking list (MarkManagerV2Fragment.type_*) */
    private int showStatus;
    /** question groups */
    private int refQuestGroupNum;
    /** question groups already assigned */
    private int refDistributionQuestGroupNum;
    /** teachers marking */
    private String refMarkingPersonalNum;
    /** papers */
    private String refTotalNum;
    /** who is assigning */
    private String refMarkingDistributeUserName;
    /** students who sat the paper */
    private String refRealTestNum;
    /** students absent */
    private String refLackTestNum;

    public String getEpaperId() {
        return epaperId;
    }

    public void setEpaperId(String epaperId) {
        this.epaperId = epaperId;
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

    public String getExamName() {
        return examName;
    }

    public void setExamName(String examName) {
        this.examName = examName;
    }

    public String getPaperName() {
        return paperName;
    }

    public void setPaperName(String paperName) {
        this.paperName = paperName;
    }

    public String getPaperTitle() {
        return paperTitle;
    }

    public void setPaperTitle(String paperTitle) {
        this.paperTitle = paperTitle;
    }

    /**
     * Returned as raw text; parsing it with the format noted on the field is left to callers.
     */
    public String getMarkEndtime() {
        return markEndtime;
    }

    public void setMarkEndtime(String markEndtime) {
        this.markEndtime = markEndtime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    /**
     * Taken from the data, whereas MarkPace returns a fixed value for the same accessor.
     */
    public int getShowStatus() {
        return showStatus;
    }

    public void setShowStatus(int showStatus) {
        this.showStatus = showStatus;
    }

    public int getRefQuestGroupNum() {
        return refQuestGroupNum;
    }

    public void setRefQuestGroupNum(int refQuestGroupNum) {
        this.refQuestGroupNum = refQuestGroupNum;
    }

    /**
     * Read against getRefQuestGroupNum, it gives the groups still unassigned; for example, 5
     * groups with 3 assigned leave 2.
     */
    public int getRefDistributionQuestGroupNum() {
        return refDistributionQuestGroupNum;
    }

    public void setRefDistributionQuestGroupNum(int refDistributionQuestGroupNum) {
        this.refDistributionQuestGroupNum = refDistributionQuestGroupNum;
    }

    /**
     * This and the following counts are Strings, so a missing value is null rather than 0 and must
     * be parsed before any arithmetic.
     */
    public String getRefMarkingPersonalNum() {
        return refMarkingPersonalNum;
    }

    public void setRefMarkingPersonalNum(String refMarkingPersonalNum) {
        this.refMarkingPersonalNum = refMarkingPersonalNum;
    }

    public String getRefTotalNum() {
        return refTotalNum;
    }

    public void setRefTotalNum(String refTotalNum) {
        this.refTotalNum = refTotalNum;
    }

    public String getRefMarkingDistributeUserName() {
        return refMarkingDistributeUserName;
    }

    public void setRefMarkingDistributeUserName(String refMarkingDistributeUserName) {
        this.refMarkingDistributeUserName = refMarkingDistributeUserName;
    }

    public String getRefRealTestNum() {
        return refRealTestNum;
    }

    public void setRefRealTestNum(String refRealTestNum) {
        this.refRealTestNum = refRealTestNum;
    }

    public String getRefLackTestNum() {
        return refLackTestNum;
    }

    public void setRefLackTestNum(String refLackTestNum) {
        this.refLackTestNum = refLackTestNum;
    }
}
