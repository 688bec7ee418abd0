/*
 * String keys for values passed between screens, such as the title handed to ChangeFieldActivity
 * and the edited value it returns.
 */
package com.obrilix.homeandschoolteacher.activity;

/**
 * 活动间通用值 如Inetent 或其它间传值
 */
public class ActConst {

    public static final String KEY_TITLE = "KEY_TITLE";
    public static final String KEY_HINT = "key_hint";
    public static final String KEY_FIELD = "key_field";
    /**新的字段值*/
    public static final String KEY_NEW_FIELD = "key__new_field";
};
