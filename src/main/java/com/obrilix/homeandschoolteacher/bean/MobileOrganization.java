/*
 * Holds one school organisation's name and member list, set and read through plain getters and
 * setters with no checks.
 */
package com.obrilix.homeandschoolteacher.bean;

import java.util.List;

/**
 * An organisation (department) of the school with its members.
 */
public class MobileOrganization {
    private String organizationName;
    /** members */
    private List<OrganizationMember> mobileOrganizationlist;

    public String getOrganizationName() {
        return organizationName;
    }

    public void setOrganizationName(String organizationName) {
        this.organizationName = organizationName;
    }

    /**
     * Returns the stored list itself; it is null until a list is set.
     */
    public List<OrganizationMember> getMobileOrganizationlist() {
        return mobileOrganizationlist;
    }

    public void setMobileOrganizationlist(List<OrganizationMember> mobileOrganizationlist) {
        this.mobileOrganizationlist = mobileOrganizationlist;
    }
}
