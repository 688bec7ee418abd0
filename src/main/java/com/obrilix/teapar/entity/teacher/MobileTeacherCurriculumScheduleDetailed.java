/*
 * Holds the lesson a teacher is giving now as four string values: the class, the course, the
 * weekday and the lesson of the day. It has no logic, and the lesson number and weekday stay
 * strings, so parse them before comparing them as numbers.
 */
package com.obrilix.teapar.entity.teacher;

import java.io.Serializable;

/**
 * The teacher's current lesson: class, course, weekday and lesson number.
 */
public class MobileTeacherCurriculumScheduleDetailed implements Serializable {
    private String classId;
    /** course id */
    private String classTypeId;
    /** lesson of the day */
    private String classNumber;
    private String weekday;

    public String getClassId() {
        return classId;
    }

    public void setClassId(String classId) {
        this.classId = classId;
    }

    public String getClassTypeId() {
        return classTypeId;
    }

    public void setClassTypeId(String classTypeId) {
        this.classTypeId = classTypeId;
    }

    public String getClassNumber() {
        return classNumber;
    }

    public void setClassNumber(String classNumber) {
        this.classNumber = classNumber;
    }

    public String getWeekday() {
        return weekday;
    }

    public void setWeekday(String weekday) {
        this.weekday = weekday;
    }
}
