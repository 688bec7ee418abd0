package com.obrilix.homeandschoolteacher.bean;

/**
 * A user named in an old system chat message.
 */
public class ClassUser {
    private String username;

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }
}
