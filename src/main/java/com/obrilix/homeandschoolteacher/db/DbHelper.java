/*
 * Supplies the local database file name, the schema version and the bean classes that the
 * AbDBHelper base is given as its tables.
 */
package com.obrilix.homeandschoolteacher.db;

import android.content.Context;

import com.ab.db.orm.AbDBHelper;
import com.obrilix.homeandschoolteacher.bean.ChatFriend;
import com.obrilix.homeandschoolteacher.bean.ChatMessage;
import com.obrilix.homeandschoolteacher.bean.ClassFriend;
import com.obrilix.homeandschoolteacher.bean.ClassGroup;
import com.obrilix.homeandschoolteacher.bean.ClassGroupfriend;

public class DbHelper extends AbDBHelper {
    //数据库名
    private static final String DBNAME = "jiayuan.db";
    //版本
    private static final int DBVERSION = 1;
    //要初始化的表
    private static final Class<?>[] clazz = {
            ChatFriend.class, ChatMessage.class, ClassFriend.class, ClassGroup.class, ClassGroupfriend.class
    };

    public DbHelper(Context context) {
        super(context, DBNAME, null, DBVERSION, clazz);
    }
}
