package com.obrilix.teapar.talk;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

/**
 * Broadcasts of the chat service to the app's screens.
 */
public class XMPPConUtil {
    /** New or changed messages: the message list reloads and the unread count is read again. */
    public static final String ACTION_NEW_MSG = "com.faner.txmpp.new.msg.count.change";

    public static void sendBC_NEWMSG(Context context) {
        LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent(ACTION_NEW_MSG));
    }
}
