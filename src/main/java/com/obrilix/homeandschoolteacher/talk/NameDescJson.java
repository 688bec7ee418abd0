package com.obrilix.homeandschoolteacher.talk;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

/**
 * The JSON name payload of a chat user: name, role and avatar.
 */
public class NameDescJson implements Serializable {
    @Expose
    private String name;
    /** role shown after the name, e.g. teacher */
    @Expose
    private String mark;
    /** avatar url */
    @Expose
    private String headUrl;

    public NameDescJson() {
    }

    public NameDescJson(String name, String headUrl) {
        this.name = name;
        this.headUrl = headUrl;
    }

    public NameDescJson(String name, String mark, String headUrl) {
        this.name = name;
        this.mark = mark;
        this.headUrl = headUrl;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getMark() {
        return mark;
    }

    public void setMark(String mark) {
        this.mark = mark;
    }

    public String getHeadUrl() {
        return headUrl;
    }

    public void setHeadUrl(String headUrl) {
        this.headUrl = headUrl;
    }
}
