/*
 * Describes one appraisal item: an honour record with a name, points, type and status, whose
 * @Expose fields a Gson built with excludeFieldsWithoutExposeAnnotation reads and writes. The
 * unmarked type field, set by the constructor, only decides the sign that getPointStr shows.
 * getDesc and setDesc are another name for honourName, and getPoint returns honourPoints. clone
 * returns Object.clone's shallow copy.
 */
package com.obrilix.homeandschoolteacher.bean;

import com.google.gson.annotations.Expose;

import java.util.List;

public class Evaluation implements Cloneable {
    @Expose
    private String honourId;

    @Expose
    private String honourCode;

    @Expose
    private String honourName;//备注信息

    @Expose
    private String honourPhotoId;//参照模板, 这里填null

    @Expose
    private int honourType;//个人荣誉为1，班级荣誉为2

    @Expose
    private int honourStatus;//所有的需要把其改为1

    @Expose
    private int honourPoints;//积分

    @Expose
    private String schoolId;

    @Expose
    private String creatUser;

    @Expose
    private String creatTime;//创建荣誉的时间

    @Expose
    private String ts;

    //ignore
    private int type;

    /**
     * Starts as an empty string rather than null, so with Gson's default null handling the key is
     * still written when no photo is set.
     */
    @Expose
    private String honourPhoto = "";

    public Evaluation(int type) {
        this.type = type;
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
     * The copy is shallow: reference fields such as refPointList stay shared with the original.
     */
    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }

    public String getDesc() {
        return honourName;
    }

    public void setDesc(String desc) {
        this.honourName = desc;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getPoint() {
        return honourPoints ;
    }

    /**
     * The sign comes from type, not from the points: with honourPoints 3, type 1 gives "+3" and
     * type -1 gives "-3"; type 0 also counts as negative.
     */
    public String getPointStr() {
        return type > 0 ? "+" + honourPoints : "-" + honourPoints;
    }

    public String getHonourPhoto() {
        return honourPhoto;
    }

    public void setHonourPhoto(String honourPhoto) {
        this.honourPhoto = honourPhoto;
    }

    /**
     * Values for type; getPointStr shows a plus sign for positive and a minus sign for negative.
     */
    public static final int positive = 1;
    public static final int negative = -1;

    /** the points a teacher may choose from for this appraisal */
    private List<Integer> refPointList;

    public List<Integer> getRefPointList() {
        return refPointList;
    }
}
