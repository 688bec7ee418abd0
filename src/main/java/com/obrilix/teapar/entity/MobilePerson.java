/*
 * Carries the profile of one platform user and, for teachers, the list of classes and courses they
 * teach. getMasterHCS scans that list for the class the teacher is master of; everything else is
 * plain get and set. The fields are protected so a subclass reads them directly.
 */
package com.obrilix.teapar.entity;

import com.obrilix.homeandschoolteacher.bean.HistoryCoursesShow;
import com.google.gson.annotations.Expose;

import java.io.Serializable;
import java.util.List;

/**
 * The person data of a platform user (teacher, student or parent). bean.MobileUser extends it.
 */
public class MobilePerson implements Serializable {
    @Expose
    protected String userId;
    @Expose
    protected String userName;
    @Expose
    protected String userNickName;
    @Expose
    protected String userAvatar;
    /** 0 male, 1 female */
    @Expose
    protected Integer userSex;
    @Expose
    protected String userBirthday;
    @Expose
    protected String userMobile;
    /** 0 student, 1 teacher, 2 parent */
    @Expose
    protected Integer userType;
    @Expose
    protected String schoolId;
    @Expose
    protected String education;
    /** the classes and courses the teacher teaches */
    protected List<HistoryCoursesShow> historyCoursesShowList;

    /**
     * The course entry of the class this teacher is master of, or null when there is none.
     */
    public HistoryCoursesShow getMasterHCS() {
        // Returns the first entry in list order whose isMaster() is true and skips null entries. A
        // null list, an empty list or no master entry all give null, so callers must check the
        // result.
        if (historyCoursesShowList != null) {
            for (HistoryCoursesShow hcs : historyCoursesShowList) {
                if (hcs != null && hcs.isMaster()) {
                    return hcs;
                }
            }
        }
        return null;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getUserNickName() {
        return userNickName;
    }

    public void setUserNickName(String userNickName) {
        this.userNickName = userNickName;
    }

    public String getUserAvatar() {
        return userAvatar;
    }

    public void setUserAvatar(String userAvatar) {
        this.userAvatar = userAvatar;
    }

    /**
     * Integer, not int: this returns null when the value was never set, so unboxing it straight
     * into an int throws a NullPointerException.
     */
    public Integer getUserSex() {
        return userSex;
    }

    public void setUserSex(Integer userSex) {
        this.userSex = userSex;
    }

    public String getUserBirthday() {
        return userBirthday;
    }

    public void setUserBirthday(String userBirthday) {
        this.userBirthday = userBirthday;
    }

    public String getUserMobile() {
        return userMobile;
    }

    public void setUserMobile(String userMobile) {
        this.userMobile = userMobile;
    }

    /**
     * Null when unset. Check for null, or compare with equals, before reading the 0, 1 or 2 code
     * as an int.
     */
    public Integer getUserType() {
        return userType;
    }

    public void setUserType(Integer userType) {
        this.userType = userType;
    }

    public String getSchoolId() {
        return schoolId;
    }

    public void setSchoolId(String schoolId) {
        this.schoolId = schoolId;
    }

    public String getEducation() {
        return education;
    }

    public void setEducation(String education) {
        this.education = education;
    }

    public List<HistoryCoursesShow> getHistoryCoursesShowList() {
        return historyCoursesShowList;
    }

    public void setHistoryCoursesShowList(List<HistoryCoursesShow> historyCoursesShowList) {
        this.historyCoursesShowList = historyCoursesShowList;
    }
}
