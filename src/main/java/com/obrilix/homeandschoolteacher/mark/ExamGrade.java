/*
 * A plain data holder for one grade within an exam. It carries the grade's id and title, student
 * count and status, plus the papers it sits. Examination holds a list of these, and each one holds
 * ExamPaper entries.
 */
package com.obrilix.homeandschoolteacher.mark;

import java.util.List;

/**
 * A grade taking part in an exam, with its papers.
 */
public class ExamGrade {
    /**
     * ExamPaper carries a field of the same name.
     */
    private String egradeId;
    private String gradeTitle;
    /** students of the grade */
    private int refExamGradeNum;
    /** 7 and above: scores calculated */
    private Integer status;
    /**
     * Stays null until set.
     */
    private List<ExamPaper> refExamPapers;

    public String getEgradeId() {
        return egradeId;
    }

    public void setEgradeId(String egradeId) {
        this.egradeId = egradeId;
    }

    public String getGradeTitle() {
        return gradeTitle;
    }

    public void setGradeTitle(String gradeTitle) {
        this.gradeTitle = gradeTitle;
    }

    public int getRefExamGradeNum() {
        return refExamGradeNum;
    }

    public void setRefExamGradeNum(int refExamGradeNum) {
        this.refExamGradeNum = refExamGradeNum;
    }

    /**
     * The status is a boxed Integer, so it can be null when not given, unlike the int student
     * count.
     */
    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public List<ExamPaper> getRefExamPapers() {
        return refExamPapers;
    }

    public void setRefExamPapers(List<ExamPaper> refExamPapers) {
        this.refExamPapers = refExamPapers;
    }
}
