/*
 * Holds one appraisal-card notice as Gson reads it: the student and teacher, the card's name,
 * points, picture, sign and kind, and the subject and class type. Fields marked @Expose are the
 * ones a Gson built to require that annotation reads and writes. The class is Serializable, so an
 * instance can be written with Java serialization, for example into an Intent extra. The getters
 * and setters only read and store values; they check nothing.
 */
package com.obrilix.homeandschoolteacher.talk;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

/**
 * An appraisal notice sent to a student's parents over chat.
 */
public class SysAppraiseMsg implements Serializable {
    @Expose
    private String studentId;
    @Expose
    private String studentName;
    @Expose
    private String teacherName;
    /** name of the appraisal */
    @Expose
    private String cardName;
    @Expose
    private int cardPoint;
    /** picture of the appraisal */
    @Expose
    private String cardUrl;
    /** 1 praise, -1 criticism */
    @Expose
    private int cardPN;
    /** 1 course appraisal, 2 daily */
    @Expose
    private int cardType;
    @Expose
    private String subjectName;
    /**
     * Kept as the string the sender put in the JSON; nothing here parses it.
     */
    @Expose
    private String classTypeId;

    public String getStudentId() {
        return studentId;
    }

    public void setStudentId(String studentId) {
        this.studentId = studentId;
    }

    public String getStudentName() {
        return studentName;
    }

    public void setStudentName(String studentName) {
        this.studentName = studentName;
    }

    public String getTeacherName() {
        return teacherName;
    }

    public void setTeacherName(String teacherName) {
        this.teacherName = teacherName;
    }

    public String getCardName() {
        return cardName;
    }

    public void setCardName(String cardName) {
        this.cardName = cardName;
    }

    public int getCardPoint() {
        return cardPoint;
    }

    public void setCardPoint(int cardPoint) {
        this.cardPoint = cardPoint;
    }

    public String getCardUrl() {
        return cardUrl;
    }

    public void setCardUrl(String cardUrl) {
        this.cardUrl = cardUrl;
    }

    public int getCardPN() {
        return cardPN;
    }

    public void setCardPN(int cardPN) {
        this.cardPN = cardPN;
    }

    public int getCardType() {
        return cardType;
    }

    public void setCardType(int cardType) {
        this.cardType = cardType;
    }

    public String getSubjectName() {
        return subjectName;
    }

    public void setSubjectName(String subjectName) {
        this.subjectName = subjectName;
    }

    public String getClassTypeId() {
        return classTypeId;
    }

    public void setClassTypeId(String classTypeId) {
        this.classTypeId = classTypeId;
    }
}
