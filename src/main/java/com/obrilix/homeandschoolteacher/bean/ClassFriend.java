/*
 * One friend row of the old chat as plain data. ChatFriend.parseChatFriend copies its friendid and
 * friendname into a chat list entry.
 */
package com.obrilix.homeandschoolteacher.bean;

/**
 * A friend of the old chat.
 */
public class ClassFriend {
    /**
     * Becomes the friendId of the chat list entry built from this row.
     */
    private String friendid;
    private String friendname;
    /** user who owns this friend entry */
    private String createuserid;

    public String getFriendid() {
        return friendid;
    }

    public void setFriendid(String friendid) {
        this.friendid = friendid;
    }

    public String getFriendname() {
        return friendname;
    }

    public void setFriendname(String friendname) {
        this.friendname = friendname;
    }

    public String getCreateuserid() {
        return createuserid;
    }

    public void setCreateuserid(String createuserid) {
        this.createuserid = createuserid;
    }
}
