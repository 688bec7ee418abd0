package com.obrilix.homeandschoolteacher.bean;

import java.io.Serializable;

/**
 * The newest app version as the version check answers it.
 */
public class MobileVersion implements Serializable {
    private int versionCode;
    private String versionName;
    /** what is new */
    private String updateContent;
    /** download address of the apk */
    private String downUrl;

    public int getVersionCode() {
        return versionCode;
    }

    public void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }

    public String getVersionName() {
        return versionName;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    public String getUpdateContent() {
        return updateContent;
    }

    public void setUpdateContent(String updateContent) {
        this.updateContent = updateContent;
    }

    public String getDownUrl() {
        return downUrl;
    }

    public void setDownUrl(String downUrl) {
        this.downUrl = downUrl;
    }
}
