package com.obrilix.teapar.entity;

import java.io.Serializable;

/**
 * A label (tag) that can be attached to a record, honor or homework.
 */
public class LabelType implements Serializable {
    private String sysId;
    private String lableTitle;

    public String getSysId() {
        return sysId;
    }

    public void setSysId(String sysId) {
        this.sysId = sysId;
    }

    public String getLableTitle() {
        return lableTitle;
    }

    public void setLableTitle(String lableTitle) {
        this.lableTitle = lableTitle;
    }
}
