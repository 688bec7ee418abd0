package com.obrilix.teapar.entity;

/**
 * A mark (tag) a homework can be published with.
 */
public class MobileHomeworkMark {
    private String sysId;
    private String title;

    public String getSysId() {
        return sysId;
    }

    public void setSysId(String sysId) {
        this.sysId = sysId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
