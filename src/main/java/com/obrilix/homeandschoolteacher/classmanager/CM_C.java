/*
 * Shared string keys for passing student data between class-manager screens.
 */
package com.obrilix.homeandschoolteacher.classmanager;

public class CM_C {
    public static final String refresh_head_pic = CM_C.class.getSimpleName() + "refresh_head_pic";
    public static final String StudentId = "StudentId";
    public static final String StudentPIC = "StudentPIC";
}
