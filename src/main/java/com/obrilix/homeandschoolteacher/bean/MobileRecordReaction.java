/*
 * Keeps the nickname, avatar and creation time common to comments and likes. It exposes them
 * through the CommentZambiaI getters, so code typed on that interface shows both kinds; each
 * subclass supplies only getContent.
 */
package com.obrilix.homeandschoolteacher.bean;

import com.obrilix.homeandschoolteacher.topical.CommentZambiaI;

/**
 * What a comment and a like on a record share: who gave it and when.
 */
public abstract class MobileRecordReaction implements CommentZambiaI {
    private String createUserNickName;
    private String createUserAvatar;
    private String createTime;

    /**
     * The three interface getters return the createUser fields unchanged, so the setters below
     * directly change what the interface reports.
     */
    @Override
    public String getAvator() {
        return createUserAvatar;
    }

    @Override
    public String getName() {
        return createUserNickName;
    }

    @Override
    public String getTime() {
        return createTime;
    }

    public String getCreateUserNickName() {
        return createUserNickName;
    }

    public void setCreateUserNickName(String createUserNickName) {
        this.createUserNickName = createUserNickName;
    }

    public String getCreateUserAvatar() {
        return createUserAvatar;
    }

    public void setCreateUserAvatar(String createUserAvatar) {
        this.createUserAvatar = createUserAvatar;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }
}
