/*
 * Top of the exam data: an exam's id, title and status, together with the grades taking part, each
 * an ExamGrade with its own papers.
 */
package com.obrilix.homeandschoolteacher.mark;

import java.util.List;

/**
 * An exam with its grades.
 */
public class Examination {
    private String examId;
    private String examTitle;
    /** 7 and above: finished */
    private Integer status;
    private List<ExamGrade> refExamGrades;

    public String getExamId() {
        return examId;
    }

    public void setExamId(String examId) {
        this.examId = examId;
    }

    public String getExamTitle() {
        return examTitle;
    }

    public void setExamTitle(String examTitle) {
        this.examTitle = examTitle;
    }

    /**
     * The status is boxed and can be null when not given. Check for null before comparing it with
     * a number, since unboxing null throws.
     */
    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public List<ExamGrade> getRefExamGrades() {
        return refExamGrades;
    }

    public void setRefExamGrades(List<ExamGrade> refExamGrades) {
        this.refExamGrades = refExamGrades;
    }
}
