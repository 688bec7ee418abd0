/*
 * Carries one homework's metadata (class, subject, title, date, average time, signed and unsigned
 * counts) and its content, grouped in homeworkContentMap as lists of MobileHomeworkContent.
 * getWorkContentStr, getPics and getVoiceContent each read only the first group in the map's
 * insertion order and pick items by content type: 1 for the text, 2 for pictures, 4 for the voice
 * item. getPics builds its list once and keeps it in pics, so homeworkContentMap must be set
 * before the first call.
 */
package com.obrilix.homeandschoolteacher.bean;

import com.obrilix.homeandschoolteacher.util.NetUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class HomeWork {

    private String sysId;

    private String title;

    private int avgTime;
    private String date;
    private String classId;
    private String className;
    private int soundRecordLength;
    private String subjectId;
    private String subjectName;
    private String researchHomeworkId;
    /**
     * Raw map with no declared key or value types; getSubjectMap hands it out as a Map.
     */
    private LinkedHashMap subjectMap;
    private String soundRecordUrl;
    private String signatureStatus;   //0 老师反馈未完成 1 老师反馈已完成
    private String contentGroup;

    private int unSign; //未签字
    private int sign;   //已签字

    private List<String> pics;

    public String getClassName() {
        return className;
    }

    public void setClassName(String className) {
        this.className = className;
    }

    /**
     * Returns the content of the first type-1 item in the first group, or "" when the map is null
     * or empty or has no such item.
     */
    public String getWorkContentStr() {
        if (null == homeworkContentMap)
            return "";
        Collection<List<MobileHomeworkContent>> values = homeworkContentMap.values();
        // only the first content group is looked at
        Iterator<List<MobileHomeworkContent>> iterator = values.iterator();
        if (iterator.hasNext()) {
            for (MobileHomeworkContent content : iterator.next()) {
                if (1 == content.getContentType()) {
                    return content.getContent();
                }
            }
        }
        return "";
    }

    public int getUnSign() {
        return unSign;
    }

    public void setUnSign(int unSign) {
        this.unSign = unSign;
    }

    public int getSign() {
        return sign;
    }

    public void setSign(int sign) {
        this.sign = sign;
    }

    public List<String> getPics() {
        // Built on the first call only: while the map is null, null is returned and nothing is
        // kept; once the map is set, the list is filled and kept even if the map changes later. An
        // empty first group gives an empty list, which is also kept.
        if (pics == null) {
            if (homeworkContentMap == null) {
                return null;
            }
            Collection<List<MobileHomeworkContent>> values = homeworkContentMap.values();
            pics = new ArrayList<>();
            Iterator<List<MobileHomeworkContent>> iterator = values.iterator();
            if (iterator.hasNext()) {
                for (MobileHomeworkContent contents : iterator.next()) {
                    if (2 == contents.getContentType()) {
                        // Picture paths come from contentNote, not content, and pass through
                        // NetUtil.addPrefix.
                        pics.add(NetUtil.addPrefix(contents.getContentNote()));
                    }
                }
            }
        }
        return pics;
    }

    public void setPics(List<String> pics) {
        this.pics = pics;
    }

    public String getSoundRecordUrl() {
        return soundRecordUrl;
    }

    public void setSoundRecordUrl(String soundRecordUrl) {
        this.soundRecordUrl = soundRecordUrl;
    }

    public int getSoundRecordLength() {
        return soundRecordLength;
    }

    /**
     * Returns the first type-4 item of the first group itself, or null when there is none; unlike
     * getPics nothing is cached.
     */
    public MobileHomeworkContent getVoiceContent() {
        if (null == homeworkContentMap)
            return null;
        Collection<List<MobileHomeworkContent>> values = homeworkContentMap.values();
        Iterator<List<MobileHomeworkContent>> iterator = values.iterator();
        if (iterator.hasNext()) {
            for (MobileHomeworkContent contents : iterator.next()) {
                if (4 == contents.getContentType()) {
                    return contents;
                }
            }
        }
        return null;
    }

    public void setSoundRecordLength(int soundRecordLength) {
        this.soundRecordLength = soundRecordLength;
    }

    public int getAvgTime() {
        return avgTime;
    }

    /**
     * Appends 分 to the number, so 30 gives "30分".
     */
    public String getAvgTimeStr() {
        return avgTime + "分";
    }

    public void setAvgTime(int avgTime) {
        this.avgTime = avgTime;
    }

    public String getSysId() {
        return sysId;
    }

    public void setSysId(String sysId) {
        this.sysId = sysId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getClassId() {
        return classId;
    }

    public void setClassId(String classId) {
        this.classId = classId;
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

    public String getResearchHomeworkId() {
        return researchHomeworkId;
    }

    public void setResearchHomeworkId(String researchHomeworkId) {
        this.researchHomeworkId = researchHomeworkId;
    }

    public Map getSubjectMap() {
        return subjectMap;
    }

    public void setSubjectMap(LinkedHashMap subjectMap) {
        this.subjectMap = subjectMap;
    }

    public Map<String, List<MobileHomeworkContent>> getHomeworkContentMap() {
        return homeworkContentMap;
    }

    public void setHomeworkContentMap(LinkedHashMap<String, List<MobileHomeworkContent>> homeworkContentMap) {
        this.homeworkContentMap = homeworkContentMap;
    }

    /**
     * LinkedHashMap keeps insertion order, which keeps "the first group" the same for all three
     * derived getters.
     */
    private LinkedHashMap<String, List<MobileHomeworkContent>> homeworkContentMap;

    public String getSignatureStatus() {
        return signatureStatus;
    }

    public void setSignatureStatus(String signatureStatus) {
        this.signatureStatus = signatureStatus;
    }

    public String getContentGroup() {
        return contentGroup;
    }

    public void setContentGroup(String contentGroup) {
        this.contentGroup = contentGroup;
    }
}
