package com.obrilix.homeandschoolteacher.bean;

/**
 * A member of an organisation who can audit a leave or repair.
 */
public class OrganizationMember {
    private String userId;
    private String userNickname;
    private String organizationName;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserNickname() {
        return userNickname;
    }

    public void setUserNickname(String userNickname) {
        this.userNickname = userNickname;
    }

    public String getOrganizationName() {
        return organizationName;
    }

    public void setOrganizationName(String organizationName) {
        this.organizationName = organizationName;
    }
}
