/*
 * Holds one honour entry: honour name and photo fields, a user avatar, a teacher name, points,
 * creation time, data status and school year. All ten fields are strings reached only through
 * plain getters and setters, with no conversion or defaults, so unset fields read as null.
 */
package com.obrilix.homeandschoolteacher.bean;

public class ReportOneCardDetail {
    private String stuhonId;

    private String refHonourName;

    private String refHonourPhotoId;

    private String refUserAvatar;

    private String refTeacherName;

    /**
     * Points are held as a string here. Any sum or comparison needs parsing first, and
     * Integer.parseInt throws NumberFormatException on null or non-digit text.
     */
    private String stuhonPoints;

    private String creatTime;

    /**
     * dataStatus is a string too, so comparisons must use equals with the exact text, not numeric
     * checks.
     */
    private String dataStatus;

    private String refHonourPhoto;

    private String schoolYear;

    public String getRefUserAvatar() {
        return refUserAvatar;
    }

    public void setRefUserAvatar(String refUserAvatar) {
        this.refUserAvatar = refUserAvatar;
    }

    public String getRefHonourName() {
        return refHonourName;
    }

    public void setRefHonourName(String refHonourName) {
        this.refHonourName = refHonourName;
    }

    public String getRefHonourPhotoId() {
        return refHonourPhotoId;
    }

    public void setRefHonourPhotoId(String refHonourPhotoId) {
        this.refHonourPhotoId = refHonourPhotoId;
    }

    public String getRefTeacherName() {
        return refTeacherName;
    }

    public void setRefTeacherName(String refTeacherName) {
        this.refTeacherName = refTeacherName;
    }

    public String getCreatTime() {
        return creatTime;
    }

    public void setCreatTime(String creatTime) {
        this.creatTime = creatTime;
    }

    public String getRefHonourPhoto() {
        return refHonourPhoto;
    }

    public void setRefHonourPhoto(String refHonourPhoto) {
        this.refHonourPhoto = refHonourPhoto;
    }

    public String getStuhonId() {
        return stuhonId;
    }

    public void setStuhonId(String stuhonId) {
        this.stuhonId = stuhonId;
    }

    public String getStuhonPoints() {
        return stuhonPoints;
    }

    public void setStuhonPoints(String stuhonPoints) {
        this.stuhonPoints = stuhonPoints;
    }

    public String getDataStatus() {
        return dataStatus;
    }

    public void setDataStatus(String dataStatus) {
        this.dataStatus = dataStatus;
    }

    public String getSchoolYear() {
        return schoolYear;
    }

    public void setSchoolYear(String schoolYear) {
        this.schoolYear = schoolYear;
    }
}
