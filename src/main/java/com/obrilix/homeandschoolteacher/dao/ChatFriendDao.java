/*
 * Keeps ChatFriend rows for each logged-in user in the app database through the AbDBDaoImpl ORM
 * built on DbHelper. There is one shared instance. Each method opens the database, performs a
 * single insert, query or update, and closes it again.
 */
package com.obrilix.homeandschoolteacher.dao;

import android.content.Context;

import com.ab.db.orm.dao.AbDBDaoImpl;
import com.obrilix.homeandschoolteacher.bean.ChatFriend;
import com.obrilix.homeandschoolteacher.db.DbHelper;

import java.util.List;

public class ChatFriendDao extends AbDBDaoImpl<ChatFriend> {
    private static ChatFriendDao chatFriendDao;

    private ChatFriendDao(Context context) {
        super(new DbHelper(context), ChatFriend.class);
    }

    /**
     * Synchronized so that concurrent first calls create only one instance. Only the first
     * caller's context is used; later contexts are ignored.
     */
    public static synchronized ChatFriendDao getInstace(Context context) {
        if (chatFriendDao == null) {
            chatFriendDao = new ChatFriendDao(context);
        }
        return chatFriendDao;
    }

    public void addChatFriend(ChatFriend chatFriend) {
        startReadableDatabase(false);
        insert(chatFriend);
        closeDatabase(false);
    }

    public List<ChatFriend> getAllChatFriend(String LoginUserId) {
        startReadableDatabase(false);
        // Returns only the rows whose login_user_id matches, newest create_time first, with no
        // column, grouping or limit restrictions.
        List<ChatFriend> chatFriends = queryList(null, "login_user_id=?", new String[]{LoginUserId}, null, null, "create_time desc", null);
        closeDatabase(false);
        return chatFriends;
    }

    public void updateChatFriendLastMessage(ChatFriend chatFriend) {
        startReadableDatabase(false);
        update(chatFriend);
        closeDatabase(false);
    }
}
