package com.cloud.common.util;

import android.content.Context;

import java.io.File;

/**
 * The installation id file in the app's files folder.
 */
public class Installation {

    private static final String INSTALLATION = "INSTALLATION";

    public static void deleteInstallationFile(Context context) {
        new File(context.getFilesDir(), INSTALLATION).delete();
    }
}
