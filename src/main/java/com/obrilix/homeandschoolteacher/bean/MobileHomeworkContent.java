package com.obrilix.homeandschoolteacher.bean;

import com.google.gson.annotations.Expose;

/**
 * One content entry of a homework. contentType 1 is text in content; for files content holds the
 * file url and contentNote the picture to show (the thumbnail of a video).
 */
public class MobileHomeworkContent {
    @Expose
    private String content;
    @Expose
    private String contentNote;
    @Expose
    private int contentType;
    /** entries of one subject share a content group */
    @Expose
    private String contentGroup;
    @Expose
    private String subjectId;
    @Expose
    private String subjectName;
    /** colour of the subject, "#rrggbb" */
    @Expose
    private String subjectTone;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getContentNote() {
        return contentNote;
    }

    public void setContentNote(String contentNote) {
        this.contentNote = contentNote;
    }

    public int getContentType() {
        return contentType;
    }

    public void setContentType(int contentType) {
        this.contentType = contentType;
    }

    public String getContentGroup() {
        return contentGroup;
    }

    public void setContentGroup(String contentGroup) {
        this.contentGroup = contentGroup;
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

    public String getSubjectTone() {
        return subjectTone;
    }

    public void setSubjectTone(String subjectTone) {
        this.subjectTone = subjectTone;
    }

    /** estimated minutes of the homework it belongs to (as the server lists it) */
    private String estimatedTime;
    /** the homework's type titles, joined (as the server lists it) */
    private String homeworkTypeName;

    public String getEstimatedTime() {
        return estimatedTime;
    }

    public String getHomeworkTypeName() {
        return homeworkTypeName;
    }
}
