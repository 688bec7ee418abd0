/*
 * Holds one comment on a record: its text, the record it belongs to and its author id. A reply
 * also names the user it answers and that user's nickname.
 */
package com.obrilix.homeandschoolteacher.bean;

/**
 * A comment on a record; its author and time are in MobileRecordReaction.
 */
public class MobileRecordComment extends MobileRecordReaction {
    private String recordId;
    private String commentContent;
    /** author of the comment */
    private String createUserId;
    /** user the comment replies to, empty for a plain comment */
    private String commentUserId;
    private String commentUserNickName;

    /**
     * Hands the comment text to CommentZambiaI views; it is the same value getCommentContent
     * returns. MobileRecordZambia answers an empty string here, which is how a like differs from a
     * comment on screen.
     */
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
}
