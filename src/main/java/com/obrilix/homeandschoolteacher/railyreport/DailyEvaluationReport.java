/*
 * Plain bean holding one class's evaluation statistics: its name, id and teacher number, an
 * overall count, then a class group and a daily group of four counters each (evaluations, the
 * teacher's own evaluations, students covered, groups covered). Every value is a String and each
 * field starts null. The getters and setters only read or write their field, without parsing or
 * checking.
 */
package com.obrilix.homeandschoolteacher.railyreport;

/**
 * 日常评教
 */
public class DailyEvaluationReport {
    private String className;
    private String classId;
    private String teacherNum;

    /**
     * Counts are kept as text, so any arithmetic or comparison needs the caller to parse them
     * first and to handle a null or non-numeric value there.
     */
    private String evaluationCount;//评教数量
    private String classEvaluationCount;//班级评教数量
    private String classEvaluationMyCount;//班级教师评教数量
    private String classCoverStuNum;//班级覆盖学生数
    private String classCoverGroupNum;//班级覆盖小组数

    /**
     * The daily group repeats the class group's four counters in the same order, so code filling
     * one group can mirror the other field for field.
     */
    private String dailyEvaluationCount;//日常评教数量
    private String dailyEvaluationMyCount;//教师日常评教数量
    private String dailyCoverStuNum;//日常覆盖学生数
    private String dailyCoverGroupNum;//日常覆盖小组数

    /**
     * Accessors follow for each field in declaration order; none copies, trims or converts the
     * value it passes on.
     */
    public String getClassName() {
        return className;
    }

    public void setClassName(String className) {
        this.className = className;
    }

    public String getClassId() {
        return classId;
    }

    public void setClassId(String classId) {
        this.classId = classId;
    }

    public String getTeacherNum() {
        return teacherNum;
    }

    public void setTeacherNum(String teacherNum) {
        this.teacherNum = teacherNum;
    }

    public String getEvaluationCount() {
        return evaluationCount;
    }

    public void setEvaluationCount(String evaluationCount) {
        this.evaluationCount = evaluationCount;
    }

    public String getClassEvaluationCount() {
        return classEvaluationCount;
    }

    public void setClassEvaluationCount(String classEvaluationCount) {
        this.classEvaluationCount = classEvaluationCount;
    }


    public String getClassEvaluationMyCount() {
        return classEvaluationMyCount;
    }

    public void setClassEvaluationMyCount(String classEvaluationMyCount) {
        this.classEvaluationMyCount = classEvaluationMyCount;
    }


    public String getClassCoverStuNum() {
        return classCoverStuNum;
    }

    public void setClassCoverStuNum(String classCoverStuNum) {
        this.classCoverStuNum = classCoverStuNum;
    }

    public String getClassCoverGroupNum() {
        return classCoverGroupNum;
    }

    public void setClassCoverGroupNum(String classCoverGroupNum) {
        this.classCoverGroupNum = classCoverGroupNum;
    }

    public String getDailyEvaluationCount() {
        return dailyEvaluationCount;
    }

    public void setDailyEvaluationCount(String dailyEvaluationCount) {
        this.dailyEvaluationCount = dailyEvaluationCount;
    }


    public String getDailyEvaluationMyCount() {
        return dailyEvaluationMyCount;
    }

    public void setDailyEvaluationMyCount(String dailyEvaluationMyCount) {
        this.dailyEvaluationMyCount = dailyEvaluationMyCount;
    }


    public String getDailyCoverStuNum() {
        return dailyCoverStuNum;
    }

    public void setDailyCoverStuNum(String dailyCoverStuNum) {
        this.dailyCoverStuNum = dailyCoverStuNum;
    }

    public String getDailyCoverGroupNum() {
        return dailyCoverGroupNum;
    }

    public void setDailyCoverGroupNum(String dailyCoverGroupNum) {
        this.dailyCoverGroupNum = dailyCoverGroupNum;
    }
}
