package com.obrilix.teapar.entity;

/**
 * An entry of a server dictionary ("static type model").
 */
public class MbTypeModel {
    private String typeId;
    private String title;
    /** value of the entry (a number for honor types) */
    private String typeDescribe;

    public String getTypeId() {
        return typeId;
    }

    public void setTypeId(String typeId) {
        this.typeId = typeId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTypeDescribe() {
        return typeDescribe;
    }

    public void setTypeDescribe(String typeDescribe) {
        this.typeDescribe = typeDescribe;
    }
}
