package com.obrilix.teapar.entity;

import java.io.Serializable;

/**
 * A file stored on the server, as the upload and the md5 check answer it.
 */
public class ResourceFile implements Serializable {
    private String fileUrl;
    /** 3 is a video */
    private Integer fileType;
    /** picture of a video */
    private String thumbnail;

    public String getFileUrl() {
        return fileUrl;
    }

    public void setFileUrl(String fileUrl) {
        this.fileUrl = fileUrl;
    }

    public Integer getFileType() {
        return fileType;
    }

    public void setFileType(Integer fileType) {
        this.fileType = fileType;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }
}
