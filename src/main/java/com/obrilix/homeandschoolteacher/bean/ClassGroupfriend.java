package com.obrilix.homeandschoolteacher.bean;

/**
 * A member of an old chat group.
 */
public class ClassGroupfriend {
    /** user id of the member */
    private String fuid;
    private String username;

    public String getFuid() {
        return fuid;
    }

    public void setFuid(String fuid) {
        this.fuid = fuid;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }
}
