package com.obrilix.homeandschoolteacher.bean;

/**
 * The newest app version as the version check answers it.
 */
public class VersionPojo {
    public String versionName;
    public String updateContent;
    public String downUrl;
    private int versionCode;

    public int getVersionCode() {
        return versionCode;
    }

    public void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }
}
