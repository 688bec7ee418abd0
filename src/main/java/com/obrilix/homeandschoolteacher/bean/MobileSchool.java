/*
 * Holds one school from the search: id, name, logo url and schEname. Each has a getter, and every
 * field except schEname has a setter.
 */
package com.obrilix.homeandschoolteacher.bean;

/**
 * A school found by the school search.
 */
public class MobileSchool {
    private String schId;
    private String schName;
    /** logo url */
    private String schLogo;
    private String schEname;

    public String getSchId() {
        return schId;
    }

    public void setSchId(String schId) {
        this.schId = schId;
    }

    public String getSchName() {
        return schName;
    }

    public void setSchName(String schName) {
        this.schName = schName;
    }

    public String getSchLogo() {
        return schLogo;
    }

    public void setSchLogo(String schLogo) {
        this.schLogo = schLogo;
    }

    /**
     * With no setter, schEname stays null unless something fills the field directly.
     */
    public String getSchEname() {
        return schEname;
    }
}
