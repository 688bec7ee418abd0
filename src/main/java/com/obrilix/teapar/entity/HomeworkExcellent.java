/*
 * Holds one student's handed-in homework as a list row: who handed it in, when, an optional voice
 * file, attachments, the teacher's labels and a recommend flag. hasPraise and isExcellentHomeWork
 * read only the label list. reverseTeacherrecommed flips the recommend flag on this object alone.
 */
package com.obrilix.teapar.entity;

import com.google.gson.annotations.Expose;
import com.obrilix.homeandschoolteacher.bean.Repairandfiles;

import java.util.List;

/**
 * A student's handed-in homework with the labels the teacher gave it.
 */
public class HomeworkExcellent {
    @Expose
    private String homeworkid;
    @Expose
    private String stuName;
    /** student number */
    @Expose
    private String stuCode;
    /** avatar of the student */
    private String stuAver;
    @Expose
    private String createtime;
    /** voice of the homework, null when none */
    private String mp3RecordFile;
    /** 1 when the teacher recommends it as excellent */
    @Expose
    private int teacherrecommed;
    private List<Repairandfiles> repairandfiles;
    /** labels the teacher gave */
    private List<LabelType> refListLable;

    /**
     * True when the teacher has given it at least one label.
     */
    public boolean hasPraise() {
        // A null list and an empty list both count as no praise.
        return refListLable != null && refListLable.size() > 0;
    }

    /**
     * True when one of its labels is titled excellentTitle.
     */
    public boolean isExcellentHomeWork(String excellentTitle) {
        if (refListLable != null) {
            for (LabelType lt : refListLable) {
                // Null labels are skipped and a null excellentTitle never matches. The comparison
                // is exact and case-sensitive, so "Excellent" and "excellent" differ.
                if (lt != null && excellentTitle != null && excellentTitle.equals(lt.getLableTitle())) {
                    return true;
                }
            }
        }
        return false;
    }

    public void reverseTeacherrecommed() {
        // Toggles between 1 and 0: 1 becomes 0, while 0 or any other value becomes 1, so a stray 2
        // also turns into 1.
        teacherrecommed = teacherrecommed == 1 ? 0 : 1;
    }

    public String getHomeworkid() {
        return homeworkid;
    }

    public void setHomeworkid(String homeworkid) {
        this.homeworkid = homeworkid;
    }

    public String getStuName() {
        return stuName;
    }

    public void setStuName(String stuName) {
        this.stuName = stuName;
    }

    public String getStuCode() {
        return stuCode;
    }

    public void setStuCode(String stuCode) {
        this.stuCode = stuCode;
    }

    public String getStuAver() {
        return stuAver;
    }

    public void setStuAver(String stuAver) {
        this.stuAver = stuAver;
    }

    public String getCreatetime() {
        return createtime;
    }

    public void setCreatetime(String createtime) {
        this.createtime = createtime;
    }

    public String getMp3RecordFile() {
        return mp3RecordFile;
    }

    public void setMp3RecordFile(String mp3RecordFile) {
        this.mp3RecordFile = mp3RecordFile;
    }

    public int getTeacherrecommed() {
        return teacherrecommed;
    }

    public void setTeacherrecommed(int teacherrecommed) {
        this.teacherrecommed = teacherrecommed;
    }

    public List<Repairandfiles> getRepairandfiles() {
        return repairandfiles;
    }

    public void setRepairandfiles(List<Repairandfiles> repairandfiles) {
        this.repairandfiles = repairandfiles;
    }

    public List<LabelType> getRefListLable() {
        return refListLable;
    }

    public void setRefListLable(List<LabelType> refListLable) {
        this.refListLable = refListLable;
    }
}
