/*
 * Carries one honour record for a student: identifiers, name, photo fields, a numeric type, status
 * and points, creator data and a nested list of ReportOneCardDetail entries. Every member is a
 * plain field with a getter and setter, with no checks or derived values, so the object holds
 * exactly what was last set.
 */
package com.obrilix.homeandschoolteacher.bean;

import java.util.List;

public class ReportCardDetail {
    private String refStudentId;

    private String honourId;

    private String honourCode;

    private String honourName;

    private String honourPhotoId;

    private String honourPhoto;

    /**
     * The int fields start at 0 until set, so 0 cannot be told apart from a value never supplied.
     * honourPoints is already numeric, unlike stuhonPoints in ReportOneCardDetail.
     */
    private int honourType;

    private int honourStatus;

    private int honourPoints;

    private String schoolId;

    private String creatUser;

    private String creatTime;

    /**
     * ts is kept as an opaque string and is neither parsed nor compared here.
     */
    private String ts;

    /**
     * Nested per-entry records. Null until setUserInfoList runs, so callers must check for null
     * before iterating.
     */
    private List<ReportOneCardDetail> userInfoList;

    public String getRefStudentId() {
        return refStudentId;
    }

    public void setRefStudentId(String refStudentId) {
        this.refStudentId = refStudentId;
    }

    public String getHonourId() {
        return honourId;
    }

    public void setHonourId(String honourId) {
        this.honourId = honourId;
    }

    public String getHonourCode() {
        return honourCode;
    }

    public void setHonourCode(String honourCode) {
        this.honourCode = honourCode;
    }

    public String getHonourName() {
        return honourName;
    }

    public void setHonourName(String honourName) {
        this.honourName = honourName;
    }

    public String getHonourPhotoId() {
        return honourPhotoId;
    }

    public void setHonourPhotoId(String honourPhotoId) {
        this.honourPhotoId = honourPhotoId;
    }

    public String getHonourPhoto() {
        return honourPhoto;
    }

    public void setHonourPhoto(String honourPhoto) {
        this.honourPhoto = honourPhoto;
    }

    public int getHonourType() {
        return honourType;
    }

    public void setHonourType(int honourType) {
        this.honourType = honourType;
    }

    public int getHonourStatus() {
        return honourStatus;
    }

    public void setHonourStatus(int honourStatus) {
        this.honourStatus = honourStatus;
    }

    public int getHonourPoints() {
        return honourPoints;
    }

    public void setHonourPoints(int honourPoints) {
        this.honourPoints = honourPoints;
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

    /**
     * Returns the stored list itself rather than a copy, so edits through it change this object's
     * data.
     */
    public List<ReportOneCardDetail> getUserInfoList() {
        return userInfoList;
    }

    public void setUserInfoList(List<ReportOneCardDetail> userInfoList) {
        this.userInfoList = userInfoList;
    }


}
