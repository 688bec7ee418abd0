/*
 * Plain holder of one old chat message, with getters and setters only; nothing is checked or
 * derived. The type code is kept as text, so it is compared as a string such as "1", not as a
 * number.
 */
package com.obrilix.homeandschoolteacher.bean;

/**
 * A message of the old chat.
 */
public class ChatMessage {
    /** "1" and "2" are group messages, "100"-"103" system messages */
    private String type;
    private String friendId;
    private String groupId;
    private String message;
    private String time;
    /**
     * Starts at 0 until set, while the String fields start as null.
     */
    private int offLineMsgNum;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getFriendId() {
        return friendId;
    }

    public void setFriendId(String friendId) {
        this.friendId = friendId;
    }

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public int getOffLineMsgNum() {
        return offLineMsgNum;
    }

    public void setOffLineMsgNum(int offLineMsgNum) {
        this.offLineMsgNum = offLineMsgNum;
    }
}
