package com.obrilix.homeandschoolteacher.classmanager;

import com.google.gson.annotations.Expose;
import com.obrilix.homeandschoolteacher.R;

/**
 * A notice a teacher publishes to a class.
 */
public class MobileNotice {
    /** "1" notice, "2" announcement, "3" reminder (the order of R.array.announcement_noti) */
    @Expose
    private String noticeType;
    @Expose
    private String noticeTitle;
    @Expose
    private String noticeContent;
    @Expose
    private String noticeCreaateUser;
    @Expose
    private String noticeSchoolId;
    @Expose
    private String noticeClassId;
    private String noticeCreateTime;

    /**
     * String resource of the type, 0 for an unknown type.
     */
    public int getNoticeTypeName() {
        if ("1".equals(noticeType)) return R.string.notice_type_1;
        if ("2".equals(noticeType)) return R.string.notice_type_2;
        if ("3".equals(noticeType)) return R.string.notice_type_3;
        return 0;
    }

    public String getNoticeType() {
        return noticeType;
    }

    public void setNoticeType(String noticeType) {
        this.noticeType = noticeType;
    }

    public String getNoticeTitle() {
        return noticeTitle;
    }

    public void setNoticeTitle(String noticeTitle) {
        this.noticeTitle = noticeTitle;
    }

    public String getNoticeContent() {
        return noticeContent;
    }

    public void setNoticeContent(String noticeContent) {
        this.noticeContent = noticeContent;
    }

    public String getNoticeCreaateUser() {
        return noticeCreaateUser;
    }

    public void setNoticeCreaateUser(String noticeCreaateUser) {
        this.noticeCreaateUser = noticeCreaateUser;
    }

    public String getNoticeSchoolId() {
        return noticeSchoolId;
    }

    public void setNoticeSchoolId(String noticeSchoolId) {
        this.noticeSchoolId = noticeSchoolId;
    }

    public String getNoticeClassId() {
        return noticeClassId;
    }

    public void setNoticeClassId(String noticeClassId) {
        this.noticeClassId = noticeClassId;
    }

    public String getNoticeCreateTime() {
        return noticeCreateTime;
    }

    public void setNoticeCreateTime(String noticeCreateTime) {
        this.noticeCreateTime = noticeCreateTime;
    }
}
