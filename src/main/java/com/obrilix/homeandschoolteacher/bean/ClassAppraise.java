/*
 * Holds the daily appraisal summary of one class together with its single appraisals. Both counts
 * are kept as text, so a caller must parse them before doing arithmetic.
 */
package com.obrilix.homeandschoolteacher.bean;

import java.util.List;

/**
 * The daily appraisal summary of one class.
 */
public class ClassAppraise {
    private String classId;
    private String className;
    /** appraisals given */
    private String appraiseNum;
    /** teachers who appraised */
    private String teaNum;
    /**
     * Null until set, so an unset summary has no list at all rather than an empty one.
     */
    private List<MobileAppraise> mobileAppraiseList;

    public String getClassId() {
        return classId;
    }

    public void setClassId(String classId) {
        this.classId = classId;
    }

    public String getClassName() {
        return className;
    }

    public void setClassName(String className) {
        this.className = className;
    }

    /**
     * Text like teaNum, so a non-numeric value only fails when a caller parses it.
     */
    public String getAppraiseNum() {
        return appraiseNum;
    }

    public void setAppraiseNum(String appraiseNum) {
        this.appraiseNum = appraiseNum;
    }

    public String getTeaNum() {
        return teaNum;
    }

    public void setTeaNum(String teaNum) {
        this.teaNum = teaNum;
    }

    public List<MobileAppraise> getMobileAppraiseList() {
        return mobileAppraiseList;
    }

    public void setMobileAppraiseList(List<MobileAppraise> mobileAppraiseList) {
        this.mobileAppraiseList = mobileAppraiseList;
    }
}
