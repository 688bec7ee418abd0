/*
 * Plain data holder for a roster group, with no logic of its own.
 */
package com.obrilix.homeandschoolteacher.talk;

import java.util.List;

/**
 * A roster group with its contacts.
 */
public class XGroup {
    private String name;
    private String groupJID;
    /** true when it comes from the roster */
    private boolean fromXMPP;
    /**
     * The list is stored as it is given and returned as the same object, so changes made through
     * either reference show in both.
     */
    private List<XUser> users;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getGroupJID() {
        return groupJID;
    }

    public void setGroupJID(String groupJID) {
        this.groupJID = groupJID;
    }

    public boolean isFromXMPP() {
        return fromXMPP;
    }

    public void setFromXMPP(boolean fromXMPP) {
        this.fromXMPP = fromXMPP;
    }

    public List<XUser> getUsers() {
        return users;
    }

    public void setUsers(List<XUser> users) {
        this.users = users;
    }
}
