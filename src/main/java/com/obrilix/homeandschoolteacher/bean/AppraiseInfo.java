/*
 * Plain holder of one report line, with getters and setters only; nothing is computed here. The
 * points and their sign sit in two separate int fields, so a reader must combine them.
 */
package com.obrilix.homeandschoolteacher.bean;

/**
 * One appraisal line of a student report: the item, how often it was given and its points.
 */
public class AppraiseInfo {
    private String appraiseItem;
    /**
     * The count is kept as text, so it must be parsed before any arithmetic.
     */
    private String appraiseNum;
    /** points of one appraisal */
    private int appraiseIntegral;
    /** 1 adds the points, -1 subtracts them */
    private int appraiseIntegralType;
    private String honourName;
    private String honourPhoto;

    public String getAppraiseItem() {
        return appraiseItem;
    }

    public void setAppraiseItem(String appraiseItem) {
        this.appraiseItem = appraiseItem;
    }

    public String getAppraiseNum() {
        return appraiseNum;
    }

    public void setAppraiseNum(String appraiseNum) {
        this.appraiseNum = appraiseNum;
    }

    /**
     * Always the size of one appraisal without a sign. For example, integral 2 with type -1 takes
     * 2 points away, and integral times type gives the signed value -2.
     */
    public int getAppraiseIntegral() {
        return appraiseIntegral;
    }

    public void setAppraiseIntegral(int appraiseIntegral) {
        this.appraiseIntegral = appraiseIntegral;
    }

    public int getAppraiseIntegralType() {
        return appraiseIntegralType;
    }

    public void setAppraiseIntegralType(int appraiseIntegralType) {
        this.appraiseIntegralType = appraiseIntegralType;
    }

    public String getHonourName() {
        return honourName;
    }

    public void setHonourName(String honourName) {
        this.honourName = honourName;
    }

    public String getHonourPhoto() {
        return honourPhoto;
    }

    public void setHonourPhoto(String honourPhoto) {
        this.honourPhoto = honourPhoto;
    }
}
