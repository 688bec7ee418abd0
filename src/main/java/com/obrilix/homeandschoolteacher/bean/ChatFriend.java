/*
 * Builds chat list entries from a group or a friend and orders them by last message time. Both
 * parseChatFriend factories copy only the id and the name. Face, type, times, last message and
 * unread count therefore stay null or 0 until set, and a null source gives an empty entry. sort
 * reorders the caller's list in place, newest first.
 */
package com.obrilix.homeandschoolteacher.bean;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * An entry of the old chat list: a friend or a group with its last message.
 */
public class ChatFriend {
    /** friend id, or group id for a group */
    private String friendId;
    private String name;
    private String faceurl;
    private String type;
    /** time of the last message, "yyyy-MM-dd HH:mm:ss" */
    private String time;
    private String lastMessage;
    private String lastMessageTime;
    /** unread messages */
    private int msgNum;

    /**
     * The group's id goes into friendId, the same field a friend's id uses.
     */
    public static ChatFriend parseChatFriend(ClassGroup group) {
        ChatFriend chatFriend = new ChatFriend();
        if (group != null) {
            chatFriend.setFriendId(group.getId());
            chatFriend.setName(group.getGroupname());
        }
        return chatFriend;
    }

    public static ChatFriend parseChatFriend(ClassFriend friend) {
        ChatFriend chatFriend = new ChatFriend();
        if (friend != null) {
            chatFriend.setFriendId(friend.getFriendid());
            chatFriend.setName(friend.getFriendname());
        }
        return chatFriend;
    }

    /**
     * Latest message first; entries without a time go last.
     */
    public static void sort(List<ChatFriend> chatFriends) {
        // Collections.sort works on the given list in place and is stable. Entries with equal
        // times, and all entries without a time, keep their existing order.
        Collections.sort(chatFriends, new Comparator<ChatFriend>() {
            @Override
            public int compare(ChatFriend lhs, ChatFriend rhs) {
                if (lhs.getTime() == null) return rhs.getTime() == null ? 0 : 1;
                if (rhs.getTime() == null) return -1;
                // Comparing rhs to lhs reverses the order, so the newest comes first. String order
                // equals time order only because the format is fixed width with the most
                // significant field first.
                return rhs.getTime().compareTo(lhs.getTime());
            }
        });
    }

    public String getFriendId() {
        return friendId;
    }

    public void setFriendId(String friendId) {
        this.friendId = friendId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getFaceurl() {
        return faceurl;
    }

    public void setFaceurl(String faceurl) {
        this.faceurl = faceurl;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getLastMessage() {
        return lastMessage;
    }

    public void setLastMessage(String lastMessage) {
        this.lastMessage = lastMessage;
    }

    public String getLastMessageTime() {
        return lastMessageTime;
    }

    public void setLastMessageTime(String lastMessageTime) {
        this.lastMessageTime = lastMessageTime;
    }

    public int getMsgNum() {
        return msgNum;
    }

    public void setMsgNum(int msgNum) {
        this.msgNum = msgNum;
    }
}
