package com.cloud.common.entity;

import java.io.Serializable;
import java.util.Locale;

/**
 * A picked picture, video or recording by its path. A path "mipmap://&lt;resId&gt;" stands for
 * an app picture (the "add" tile of a picker grid).
 */
public class MediaResource implements Serializable {

    private static final String[] VIDEO_ENDINGS = {".mp4", ".3gp", ".avi", ".mkv", ".mov", ".wmv", ".flv", ".rmvb"};

    private final String path;

    public MediaResource(String path) {
        this.path = path;
    }

    public String getPath() {
        return path;
    }

    /** True when the file name ends like a video file. */
    public boolean isVideo() {
        if (path == null) {
            return false;
        }
        String p = path.toLowerCase(Locale.US);
        for (String ending : VIDEO_ENDINGS) {
            if (p.endsWith(ending)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public String toString() {
        return path;
    }
}
