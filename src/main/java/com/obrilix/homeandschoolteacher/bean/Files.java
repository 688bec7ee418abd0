/*
 * Plain holder of the two strings describing an uploaded file, with getters and setters only.
 */
package com.obrilix.homeandschoolteacher.bean;

/**
 * An uploaded file as the server describes it.
 */
public class Files {
    private String url;
    private String filePath;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }
}
