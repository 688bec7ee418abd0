package com.obrilix.homeandschoolteacher.util;

import com.lidroid.xutils.http.RequestParams;

import java.io.File;
import java.util.List;

/**
 * Request parameters that send a list of files as body parts under one name.
 */
public class MyRequestParams extends RequestParams {
    private final String fileKey;

    /**
     * charset: unused (the parts go as UTF-8); fileKey: the part name of every file.
     */
    public MyRequestParams(String charset, String fileKey) {
        this.fileKey = fileKey;
    }

    public void myAddBodyParameter(List<File> files) {
        for (File file : files) {
            addBodyParameter(fileKey, file);
        }
    }
}
