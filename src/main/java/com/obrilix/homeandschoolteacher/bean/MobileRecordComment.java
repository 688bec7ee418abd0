package com.obrilix.homeandschoolteacher.bean;

import com.obrilix.homeandschoolteacher.topical.CommentZambiaI;

/**
 * A comment on a record.
 */
public class MobileRecordComment implements CommentZambiaI {
    private String recordId;
    private String commentContent;
    /** author of the comment */
    private String createUserId;
    private String createUserNickName;
    private String createUserAvatar;
    /** user the comment replies to, empty for a plain comment */
    private String commentUserId;
    private String commentUserNickName;
    private String createTime;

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

    @Override
    public String getContent() {
        return commentContent;
    }

    public String getRecordId() {
        return recordId;
    }

    public void setRecordId(String recordId) {
        this.recordId = recordId;
    }

    public String getCommentContent() {
        return commentContent;
    }

    public void setCommentContent(String commentContent) {
        this.commentContent = commentContent;
    }

    public String getCreateUserId() {
        return createUserId;
    }

    public void setCreateUserId(String createUserId) {
        this.createUserId = createUserId;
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

    public String getCommentUserId() {
        return commentUserId;
    }

    public void setCommentUserId(String commentUserId) {
        this.commentUserId = commentUserId;
    }

    public String getCommentUserNickName() {
        return commentUserNickName;
    }

    public void setCommentUserNickName(String commentUserNickName) {
        this.commentUserNickName = commentUserNickName;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }
}
