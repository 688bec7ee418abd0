package com.obrilix.teapar.entity;

import com.google.gson.annotations.Expose;

/**
 * Links a label to the record it is attached to.
 */
public class LableRelation {
    @Expose
    private String lableId;

    public String getLableId() {
        return lableId;
    }

    public void setLableId(String lableId) {
        this.lableId = lableId;
    }
}
