/*
 * Adds a contact to the XMPP roster and then sends a presence request to that contact. call()
 * sends a roster-set IQ, waits for the server's result, and then sends a presence packet carrying
 * the current user's summary as JSON. Whatever the outcome, it then broadcasts locally on
 * com.faner.add.friend and returns the error string resource id, which stays 0 on success. Because
 * it is a Callable, it can be submitted to an executor.
 */
package com.obrilix.homeandschoolteacher.talk;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.obrilix.homeandschoolteacher.HTA;
import com.obrilix.homeandschoolteacher.R;
import com.obrilix.homeandschoolteacher.common.CommonData;
import com.obrilix.homeandschoolteacher.util.NetDataParam;
import com.lidroid.xutils.util.LogUtils;

import java.util.concurrent.Callable;

import org.jivesoftware.smack.PacketCollector;
import org.jivesoftware.smack.SmackException;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.packet.Presence;
import org.jivesoftware.smack.packet.RosterPacket;

public class AddFriendCallable implements Callable<Integer> {

    String mJID;
    String mNickName;
    private XMPPConnection connection;
    /**
     * The presence type sent after the roster entry is stored. The four-argument constructor
     * defaults it to subscribe.
     */
    private Presence.Type type;
    String[] mGroupList;
    boolean isSuccess = false;
    /**
     * Resource id of the failure message. It stays 0 when call() succeeds.
     */
    int errorInfo;

    public AddFriendCallable(XMPPConnection connection, String JID, String nickName, String[] groupList,
                             Presence.Type type) {
        this.mJID = JID;
        this.mNickName = nickName;
        this.mGroupList = groupList;
        this.connection = connection;
        this.type = type;
    }

    public AddFriendCallable(XMPPConnection connection, String JID, String nickName, String[] groupList) {
        this(connection, JID, nickName, groupList, Presence.Type.subscribe);
    }

    public AddFriendCallable(XMPPConnection connection, String JID, String nickName, Presence.Type type) {
        // Places the entry in the single group TC.O_DEF_GROUP_NAME.
        this(connection, JID, nickName, new String[]{TC.O_DEF_GROUP_NAME}, type);
    }


    @Override
    public Integer call() {
        try {
            LogUtils.i("mJID:" + mJID);
            LogUtils.i("mNickName:" + mNickName);
            // Only the first group is logged. A null or empty group array throws here, and that is
            // reported as the unknown error.
            LogUtils.i("mGroupList:" + mGroupList[0]);
            createEntry(mJID, mNickName, mGroupList);
            isSuccess = true;
        } catch (XMPPException e) {
            e.printStackTrace();
            errorInfo = R.string.talk_send_add_friend_fail;
        } catch (Exception e) {
            e.printStackTrace();
            errorInfo = R.string.talk_send_add_friend_unkown_error;
        }
        //发送广播
        LocalBroadcastManager lbm = LocalBroadcastManager.getInstance(HTA.getInstance());
        Intent addFriendIntent = new Intent("com.faner.add.friend");
        addFriendIntent.putExtra("BROADCAST_SUCCESS_KEY", isSuccess);
        addFriendIntent.putExtra("BROADCAST_ERROR_INFO_KEY", errorInfo);
        lbm.sendBroadcast(addFriendIntent);
        return errorInfo;
    }


    /**
     * Creates a new roster entry and presence subscription. The server will also
     * be sent a presence subscription request.
     * 创建一个新的联系人用户实体和发送一个获取介入请求并创建一个信息卡
     *
     * @param user   the user.
     * @param name   the nickname of the user.
     * @param groups the list of group names the entry will belong to, or <tt>null</tt> if the
     *               the roster entry won't belong to a group.
     * @throws XMPPException if an error occurs creating the entry.
     */
    private void createEntry(String user, String name, String[] groups) throws SmackException.NotLoggedInException, SmackException.NotConnectedException, XMPPException.XMPPErrorException, SmackException.NoResponseException {
        // Both checks run before any packet is sent, so an unauthenticated or anonymous connection
        // fails without contacting the server.
        if (!connection.isAuthenticated()) {
            throw new SmackException.NotLoggedInException();
        }
        if (connection.isAnonymous()) {
            throw new IllegalStateException("Anonymous users can't have a roster.");
        }

        // Create and send roster entry creation packet.
        RosterPacket rosterPacket = new RosterPacket();
        rosterPacket.setType(IQ.Type.SET);
        RosterPacket.Item item = new RosterPacket.Item(user, name);
        if (groups != null) {
            for (String group : groups) {
                // Null and blank group names are skipped, so an entry whose names are all blank is
                // stored with no group.
                if (group != null && group.trim().length() > 0) {
                    item.addGroupName(group);
                }
            }
        }
        rosterPacket.addRosterItem(item);
        // Wait for a reply from the server.
        PacketCollector collector = connection.createPacketCollectorAndSend(
                rosterPacket);
        // Blocks until the server answers the roster set. An error reply or a timeout throws, and
        // in that case no presence packet is sent.
        collector.nextResultOrThrow();
        // Create and send presence subscription packet.
        Presence presencePacket = new Presence(type);
        presencePacket.setTo(user);
        //添加自己的信息卡,发给对方
        presencePacket.addExtension(new PrecenceNameExtension("name", NetDataParam.getGsonExpose().toJson(CommonData.getInstance().getMobileUser().getSimpleDesc())));
        LogUtils.i(presencePacket.toXML().toString());
        connection.sendPacket(presencePacket);
    }
}
