/*
 * A locally stored marking task mapped to the MarkPace table, where each @Column field is one
 * column. allOfflineCount and refsubjectiveGroup are @Transient, so they are not saved and stay
 * unset after loading until a caller fills them. Through MM it answers the same accessors as
 * ExamPaper: it is always shown as a marking task, its subject name serves as the paper name and
 * its deadline as the end time. The two prefix methods put the deadline and the offline count into
 * localized resource texts.
 */
package com.obrilix.homeandschoolteacher.mark;

import android.content.res.Resources;

import com.obrilix.homeandschoolteacher.R;
import com.obrilix.homeandschoolteacher.bean.EntityBase;
import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Table;
import com.lidroid.xutils.db.annotation.Transient;

import java.util.List;

/**
 * A marking task: one subject paper of an exam that the teacher marks, with its question
 * groups. Stored locally (keyed by examId) so papers can be marked offline.
 */
@Table(name = "MarkPace")
public class MarkPace extends EntityBase implements MM {

    /**
     * Each column name matches its field name. Changing a column= value changes the table layout
     * that rows already stored were saved with.
     */
    @Column(column = "examId")
    private String examId;
    @Column(column = "examName")
    private String examName;
    @Column(column = "examGroup")
    private String examGroup;
    /**
     * The grade is boxed, so a row without one loads as null.
     */
    @Column(column = "grade")
    private Integer grade;
    @Column(column = "gradeName")
    private String gradeName;
    @Column(column = "subjectId")
    private String subjectId;
    @Column(column = "subjectName")
    private String subjectName;
    /** end of the marking */
    @Column(column = "deadline")
    private String deadline;

    /** papers marked offline and not yet sent, counted locally */
    @Transient
    private int allOfflineCount;
    /**
     * Not a column, so the question groups are not saved with the row and are null after loading
     * until set.
     */
    @Transient
    private List<SubjectiveGroup> refsubjectiveGroup;

    /**
     * Inserts the deadline text unchanged into the mm_deadline resource format.
     */
    public String prefixDeadline(Resources res) {
        return String.format(res.getString(R.string.mm_deadline), deadline);
    }

    /**
     * Fills the mm_total_offline_count format with the locally counted total; for example, a count
     * of 4 puts 4 in its placeholder.
     */
    public String prefrixAllOfflineCount(Resources res) {
        return String.format(res.getString(R.string.mm_total_offline_count), allOfflineCount);
    }

    /**
     * A MarkPace is always a marking task in the marking list.
     */
    @Override
    public int getShowStatus() {
        // Fixed value: a stored task never takes its list state from data, unlike ExamPaper.
        return MarkManagerV2Fragment.type_mark_task;
    }

    /**
     * The subject is the paper's name.
     */
    @Override
    public String getPaperName() {
        // subjectName backs both getPaperName and getSubjectName, so the two always agree.
        return subjectName;
    }

    @Override
    public String getEndTime() {
        // Returns the same field as getDeadline.
        return deadline;
    }

    public String getExamId() {
        return examId;
    }

    public void setExamId(String examId) {
        this.examId = examId;
    }

    @Override
    public String getExamName() {
        return examName;
    }

    public void setExamName(String examName) {
        this.examName = examName;
    }

    public String getExamGroup() {
        return examGroup;
    }

    public void setExamGroup(String examGroup) {
        this.examGroup = examGroup;
    }

    public Integer getGrade() {
        return grade;
    }

    public void setGrade(Integer grade) {
        this.grade = grade;
    }

    public String getGradeName() {
        return gradeName;
    }

    public void setGradeName(String gradeName) {
        this.gradeName = gradeName;
    }

    public String getSubjectId() {
        return subjectId;
    }

    public void setSubjectId(String subjectId) {
        this.subjectId = subjectId;
    }

    public String getSubjectName() {
        return subjectName;
    }

    public void setSubjectName(String subjectName) {
        this.subjectName = subjectName;
    }

    public String getDeadline() {
        return deadline;
    }

    public void setDeadline(String deadline) {
        this.deadline = deadline;
    }

    public int getAllOfflineCount() {
        return allOfflineCount;
    }

    public void setAllOfflineCount(int allOfflineCount) {
        this.allOfflineCount = allOfflineCount;
    }

    public List<SubjectiveGroup> getRefsubjectiveGroup() {
        return refsubjectiveGroup;
    }

    public void setRefsubjectiveGroup(List<SubjectiveGroup> refsubjectiveGroup) {
        this.refsubjectiveGroup = refsubjectiveGroup;
    }
}
