package com.obrilix.teapar.entity;

import com.ixlalin.batter.utils.StringUtil;
import com.ixlalin.batter.view.listview.listviewfilter.ConvertData;
import com.ixlalin.batter.view.listview.listviewfilter.IAutoConvertLetter;

import java.io.Serializable;

/**
 * The account core of a user as the login answers it: id, nickname, avatar and campus. Teacher
 * lists use it too, indexed by the first letter of the nickname.
 */
public class UserCore implements IAutoConvertLetter, Serializable {
    private String userId;
    private String userNickname;
    private String userAvatar;
    private String schoolCompus;

    private String firstLetter;
    private boolean titleItem;
    private String fullLetter;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserNickname() {
        return userNickname;
    }

    public void setUserNickname(String userNickname) {
        this.userNickname = userNickname;
    }

    public String getUserAvatar() {
        return userAvatar;
    }

    public void setUserAvatar(String userAvatar) {
        this.userAvatar = userAvatar;
    }

    public String getSchoolCompus() {
        return schoolCompus;
    }

    public void setSchoolCompus(String schoolCompus) {
        this.schoolCompus = schoolCompus;
    }

    @Override
    public void setFirstLetter(String firstLetter) {
        this.firstLetter = firstLetter;
    }

    @Override
    public void setTitleType(boolean titleType) {
        this.titleItem = titleType;
    }

    /**
     * Computed once from the nickname's spelling; "#" when the spelling is empty.
     */
    @Override
    public String getFirstLetter() {
        if (StringUtil.isEmpty(firstLetter)) {
            firstLetter = ConvertData.firstLetterOf(getFullLetter());
        }
        return firstLetter;
    }

    @Override
    public boolean isTitleType() {
        return titleItem;
    }

    @Override
    public String getFullLetter() {
        if (fullLetter == null) {
            fullLetter = ConvertData.spellName(userNickname);
        }
        return fullLetter;
    }

    /**
     * The same user (by userId) is equal, so a chosen teacher stays chosen after the list reloads.
     * Title rows (no userId) are equal only to themselves.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        UserCore that = (UserCore) o;
        return userId != null && userId.equals(that.userId);
    }

    @Override
    public int hashCode() {
        return userId != null ? userId.hashCode() : System.identityHashCode(this);
    }
}
