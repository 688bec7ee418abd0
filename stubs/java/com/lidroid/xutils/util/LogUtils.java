// Small stand-in for xUtils 2 (com.lidroid.xutils): log lines go to android.util.Log.
package com.lidroid.xutils.util;

import android.util.Log;

public class LogUtils {

    public static void i(String content) {
        Log.i(tag(), content);
    }

    public static void w(String content) {
        Log.w(tag(), content);
    }

    public static void e(String content) {
        Log.e(tag(), content);
    }

    /** Simple name of the calling class, as xUtils tags its lines. */
    private static String tag() {
        String cls = new Throwable().getStackTrace()[2].getClassName();
        return cls.substring(cls.lastIndexOf('.') + 1);
    }
}
