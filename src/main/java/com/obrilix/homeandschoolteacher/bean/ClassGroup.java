/*
 * One group of the old chat as plain data. ChatFriend.parseChatFriend uses only its id and
 * groupname, while grouptype and var5 mark and key a class group.
 */
package com.obrilix.homeandschoolteacher.bean;

/**
 * A group of the old chat.
 */
public class ClassGroup {
    /**
     * Becomes the friendId of the chat list entry built for this group.
     */
    private String id;
    private String groupname;
    /** "10" for the group of a class */
    private String grouptype;
    /** class key of a class group */
    private String var5;
    private String loginUserId;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getGroupname() {
        return groupname;
    }

    public void setGroupname(String groupname) {
        this.groupname = groupname;
    }

    /**
     * Compared as text, so a class group carries the string "10", not a number.
     */
    public String getGrouptype() {
        return grouptype;
    }

    public void setGrouptype(String grouptype) {
        this.grouptype = grouptype;
    }

    public String getVar5() {
        return var5;
    }

    public void setVar5(String var5) {
        this.var5 = var5;
    }

    public String getLoginUserId() {
        return loginUserId;
    }

    public void setLoginUserId(String loginUserId) {
        this.loginUserId = loginUserId;
    }
}
