/*
 * Plain holder for one homework content item: text, a type string, a sound clip's URL and length,
 * picture URLs and an estimated time. Every member is a getter or setter; unlike HomeWork.getPics,
 * getPics here returns the stored list as it is, null if never set, and the int fields default to
 * 0.
 */
package com.obrilix.homeandschoolteacher.bean;

import java.util.List;

public class HomeWorkContentIItem {

    private String homeworkcontent;
    private String typeHomeworks;
    private int soundRecordLength;
    private String soundRecordUrl;
    private List<String> pics;
    private int estimateTime;

    public String getHomeworkcontent() {
        return homeworkcontent;
    }

    public void setHomeworkcontent(String homeworkcontent) {
        this.homeworkcontent = homeworkcontent;
    }

    public int getSoundRecordLength() {
        return soundRecordLength;
    }

    public void setSoundRecordLength(int soundRecordLength) {
        this.soundRecordLength = soundRecordLength;
    }

    public String getSoundRecordUrl() {
        return soundRecordUrl;
    }

    public void setSoundRecordUrl(String soundRecordUrl) {
        this.soundRecordUrl = soundRecordUrl;
    }

    public List<String> getPics() {
        return pics;
    }

    public void setPics(List<String> pics) {
        this.pics = pics;
    }

    public int getEstimateTime() {
        return estimateTime;
    }

    public void setEstimateTime(int estimateTime) {
        this.estimateTime = estimateTime;
    }

    public String getTypeHomeworks() {
        return typeHomeworks;
    }

    public void setTypeHomeworks(String typeHomeworks) {
        this.typeHomeworks = typeHomeworks;
    }
}
