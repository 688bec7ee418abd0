/*
 * Manages one XMPP TCP connection for the chat feature and routes what arrives on it into the app.
 * newConnection builds the configuration and connects. It then attaches listeners for connection
 * state, packet logging, chat messages, subscription presences, online presence and roster
 * packets. login authenticates afterwards, and the authenticated callback sends an available
 * presence and loads contacts either from the local database or from the roster. Messages pass
 * through dealMessage to the in-memory message map, a broadcast or notification, and the database.
 * Roster packets are parsed into XUser lists that replace or update the stored and cached
 * contacts. init must supply the database manager before newConnection runs, and newConnection
 * must run before login.
 */
package com.obrilix.homeandschoolteacher.talk;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.Xml;

import com.obrilix.homeandschoolteacher.HTA;
import com.obrilix.homeandschoolteacher.R;
import com.obrilix.homeandschoolteacher.activity.MainActivity;
import com.obrilix.homeandschoolteacher.activity.SplashScreenActivity;
import com.obrilix.homeandschoolteacher.common.CommonData;
import com.obrilix.homeandschoolteacher.common.RegUtils;
import com.obrilix.homeandschoolteacher.common.RuntimeData;
import com.obrilix.homeandschoolteacher.util.NetDataParam;
import com.obrilix.homeandschoolteacher.util.NotiUtil;
import com.obrilix.homeandschoolteacher.util.PreferenceUtil;
import com.google.gson.JsonSyntaxException;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.util.LogUtils;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.UUID;
import java.util.Vector;
import java.util.concurrent.ConcurrentHashMap;

import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.ConnectionCreationListener;
import org.jivesoftware.smack.ConnectionListener;
import org.jivesoftware.smack.PacketInterceptor;
import org.jivesoftware.smack.PacketListener;
import org.jivesoftware.smack.Roster;
import org.jivesoftware.smack.RosterEntry;
import org.jivesoftware.smack.RosterGroup;
import org.jivesoftware.smack.RosterListener;
import org.jivesoftware.smack.SmackConfiguration;
import org.jivesoftware.smack.SmackException;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.filter.AndFilter;
import org.jivesoftware.smack.filter.NotFilter;
import org.jivesoftware.smack.filter.PacketFilter;
import org.jivesoftware.smack.filter.PacketTypeFilter;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Packet;
import org.jivesoftware.smack.packet.PacketExtension;
import org.jivesoftware.smack.packet.Presence;
import org.jivesoftware.smack.packet.RosterPacket;
import org.jivesoftware.smack.provider.ProviderManager;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.jivesoftware.smackx.chatstates.ChatState;
import org.jivesoftware.smackx.chatstates.packet.ChatStateExtension;
import org.jivesoftware.smackx.vcardtemp.provider.VCardProvider;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * xmpp连接工具类
 */
public class XmppConnectUtil {
    // 字符串分隔符 分组 群 usergroup
    private String nameSeprator = ",";
    /**
     * 连接
     */
    private XMPPTCPConnection con;
    /**
     * 连接配置
     */
    ConnectionConfiguration connectionConfiguration;
    /**
     * 是否需要将roster加载到内存中
     */
    private boolean loadRoster;

    /**
     * Kept so the next call to newConnection can detach it from the old connection before that
     * connection is replaced.
     */
    private ConnectionListener connectionListener;
    private long lastGetRoster = -1;
    private XMPPManager xmppManager;

    /**
     * The XMPPManager supplies the current account JID, the service with its executor and message
     * display, and the talk database manager used by the save methods.
     */
    public XmppConnectUtil(XMPPManager xmppManager) {
        this.xmppManager = xmppManager;
    }

    // 是否已连通服务器
    private boolean connectToServer;

    /**
     * Set by init; needLoadRoster reads the friend count through it, so init has to be called
     * before newConnection.
     */
    TalkDbManager talkDbManager;

    public void init(TalkDbManager talkDbManager){
        this.talkDbManager  = talkDbManager;
    }
    /**
     * 是否需要拉去花名册
     *
     * @return true 需要 false 不需要
     */
    private boolean needLoadRoster(String jid) {
        // The roster must be fetched at login when no account was recorded before, when a
        // different account logs in, when the recorded account has no stored friends, or when a
        // previous contact save was interrupted. Example: recorded "a@x", jid "a@x", 12 stored
        // friends, no marker preference gives false, so contacts come from the database.
        String currentJID = xmppManager.getCurrentXJID();

        LogUtils.i("last jid:" + currentJID);
        return TextUtils.isEmpty(currentJID) || !currentJID.equals(jid)
                || talkDbManager.getFriendsCount(currentJID) == 0
                || !xUserDataIntegrity();
    }

    public XMPPConnection newConnection(String jid) throws IOException,
            XMPPException, SmackException {
        // Computed before anything else, while the current XJID still describes the previous
        // session that is compared against jid.
        loadRoster = needLoadRoster(jid);
        if (con != null && con.isConnected()) {
            LogUtils.i("start disconnected...");
            con.disconnect();
        }
        // Create the configuration for this new connection
        connectionConfiguration = new ConnectionConfiguration(
                TC.XMPPServerHost, TC.XMPPServerPort, TC.XMPPServerName);
        // 是否允许重连
        connectionConfiguration.setReconnectionAllowed(true);
        LogUtils.i("XMPPServerHost:" + TC.XMPPServerHost);
        connectionConfiguration.setSecurityMode(ConnectionConfiguration.SecurityMode.disabled);
        connectionConfiguration.setCompressionEnabled(false);
        // No presence is sent automatically at login; the authenticated callback sends its own
        // available presence with status "online".
        connectionConfiguration.setSendPresence(false);
        connectionConfiguration.setReconnectionAllowed(true);
        String currentJID = xmppManager.getCurrentXJID();

        talkDbManager.getFriendsCount(currentJID);
        // Replies are awaited for at most 3000 ms; sendBCNewMsg reuses this same value as the
        // limit for its wait on the message map.
        SmackConfiguration.setDefaultPacketReplyTimeout(3000);
        LogUtils.i("needLoadRoster:" + loadRoster);
        // When false the server roster is not pulled at login, and the authenticated callback
        // takes contacts from the database instead.
        connectionConfiguration.setRosterLoadedAtLogin(loadRoster);

        // 移除旧连接的监听并断开
        if (con != null && connectionListener != null) {
            // The listener is detached first so that closing the old connection does not run its
            // closed callback against the shared state.
            con.removeConnectionListener(connectionListener);
            try {
                con.disconnect();
            } catch (SmackException.NotConnectedException e) {
                e.printStackTrace();
            }
        }
        // Connect to the server
        con = new XMPPTCPConnection(connectionConfiguration);
        // 设置映射原则为不加防止异常
        con.setFromMode(XMPPConnection.FromMode.USER);

        // Manual mode makes the library neither accept nor reject subscription requests on its
        // own, so they reach getAddFriendLis and are stored as system info.
        Roster.setDefaultSubscriptionMode(Roster.SubscriptionMode.manual);
        // 连接创建时会调用此方法
        ConnectionCreationListener creationListener = new ConnectionCreationListener() {
                                                            @Override
                                                            public void connectionCreated(XMPPConnection conn) {
                                                            }
                                                        };
        // The empty creation listener is registered only around connect and removed in the finally
        // block even when connect throws.
        XMPPTCPConnection.addConnectionCreationListener(creationListener);
        try {
            // Failures here propagate to the caller as IOException, XMPPException or
            // SmackException, and no listeners are attached.
            con.connect();
        } finally {
            XMPPTCPConnection.removeConnectionCreationListener(creationListener);
        }
        LogUtils.i("connect success...");
        // Listeners are attached only after connect succeeds, and must be in place before login so
        // the authenticated callback and the roster result packets reach them.
        addConnectLis();
        addAlllis();
        addMessageInterceptorLis();
        // Registers parsers for vCard IQs and for the name extension in presences; setNickName
        // casts that extension and relies on this provider.
        registProvider();
        addPresenceLis();

        // Registered whatever loadRoster is, so a roster result from login and one from a later
        // reload both go through onGetRoster.
        addRosterLis();

        if (loadRoster) {// 花名册需要加载时添加花名册监听

            // This roster listener only logs the changes; stored contacts are updated through the
            // roster packet listener.
            Roster roster = con.getRoster();
            roster.addRosterListener(new RosterListener() {
                                         public void entriesAdded(
                                                 Collection<String> addresses) {
                                             // 花名册添加
                                             for (String entry : addresses) {
                                                 LogUtils.i("roster size:" + roster.getEntries().size());
                                             }
                                         }

                                         public void entriesDeleted(
                                                 Collection<String> addresses) {
                                             for (String entry : addresses) {
                                                 LogUtils.i("entriesDeleted:" + entry);
                                             }
                                         }

                                         public void entriesUpdated(
                                                 Collection<String> addresses) {
                                             for (String entry : addresses) {
                                                 LogUtils.i("entriesUpdated:" + entry);
                                             }
                                         }

                                         public void presenceChanged(Presence presence) {
                                             LogUtils.i("presenceChanged:" + presence.toString());
                                         }
                                     }
            );
        }

        // Both branches return the same connection; only the log line differs, so callers learn
        // the outcome from the connection itself.
        if (con.isConnected()) {
            LogUtils.i("XMPP_INFO	服务器连接成功！");
            return con;
        } else {
            LogUtils.i("XMPP_INFO	服务器连接失败！");
            return con;
        }
    }

    private void registProvider() {
        ProviderManager.addIQProvider("vCard", "vcard-temp",
                new VCardProvider());
        ProviderManager.addExtensionProvider("name",
                PrecenceNameExtension.defaultNS,
                new PrecenceNameExtension.Provider());
    }

    /**
     * Logs every received packet through a listener and every outgoing packet through an
     * interceptor; both filters accept everything.
     */
    private void addAlllis() {
        // 这里可以打印出所有的信息
        con.addPacketListener(new PacketListener() {
            @Override
            public void processPacket(Packet packet)
                    throws SmackException.NotConnectedException {
                LogUtils.i("" + packet.toXML());
            }
        }, new PacketFilter() {// 接收所有包
            @Override
            public boolean accept(Packet packet) {
                return true;
            }
        });
        con.addPacketInterceptor(new PacketInterceptor() {

            @Override
            public void interceptPacket(Packet packet) {
                LogUtils.i(packet.toString());
            }
        }, new PacketFilter() {
            @Override
            public boolean accept(Packet packet) {
                return true;
            }
        });
    }

    /**
     * Turns subscription presences into SystemInfoBean records: subscribed is stored as type 100,
     * unsubscribed as 200 and subscribe as 300, each with the to and from addresses and the
     * sender's nickname. An unsubscribe presence passes the filter but matches no branch, so
     * nothing is stored for it.
     */
    private PacketListener getAddFriendLis() {
        PacketListener addFriendPacketListener = new PacketListener() {

            @Override
            public void processPacket(Packet packet) {
                Presence mPresence = (Presence) packet;
                mPresence.getFrom();

                if (Presence.Type.subscribed == mPresence.getType()) {
                    // 有人同意申请
                    SystemInfoBean mSystemInfoBean = new SystemInfoBean();
                    mSystemInfoBean.setSystemInfoType(100);
                    mSystemInfoBean.setToUser(mPresence.getTo());
                    mSystemInfoBean.setFromUser(mPresence.getFrom());
                    setNickName(mPresence, mSystemInfoBean);
                    savePresenceToDB(mSystemInfoBean);
                    LogUtils.i("" + packet.toXML());
                } else if (Presence.Type.unsubscribed == mPresence.getType()) {
                    // 拒绝同意申请
                    SystemInfoBean mSystemInfoBean = new SystemInfoBean();
                    mSystemInfoBean.setSystemInfoType(200);
                    mSystemInfoBean.setToUser(mPresence.getTo());
                    mSystemInfoBean.setFromUser(mPresence.getFrom());
                    setNickName(mPresence, mSystemInfoBean);
                    savePresenceToDB(mSystemInfoBean);
                    LogUtils.i("" + packet.toXML());
                } else if (Presence.Type.subscribe == mPresence.getType()) {
                    // 加好友的验证消息
                    SystemInfoBean mSystemInfoBean = new SystemInfoBean();
                    mSystemInfoBean.setSystemInfoType(300);
                    mSystemInfoBean.setToUser(mPresence.getTo());
                    mSystemInfoBean.setFromUser(mPresence.getFrom());
                    setNickName(mPresence, mSystemInfoBean);
                    savePresenceToDB(mSystemInfoBean);
                    LogUtils.i("" + packet.toXML());
                }
            }
        };
        return addFriendPacketListener;
    }

    /**
     * 获取尼克名称
     *
     * @param mPresence
     * @param mSystemInfoBean
     */
    private void setNickName(Presence mPresence, SystemInfoBean mSystemInfoBean) {
        // The extension is looked up by its namespace; when the presence carries none, the literal
        // "NULL" is stored as the nickname.
        PrecenceNameExtension extension = (PrecenceNameExtension) mPresence
                .getExtension(PrecenceNameExtension.defaultNS);
        if (extension != null) {// 加好友的时候携带nickname信息
            mSystemInfoBean.setNickName(extension.nameV);
            LogUtils.i("extension:" + extension.nameV);
        } else {
            mSystemInfoBean.setNickName("NULL");
        }
    }

    /**
     * 添加好友请求相关监听以及其它在线状态变更监听
     */
    private void addPresenceLis() {
        // Accepts only presences whose type is subscribe, subscribed, unsubscribe or unsubscribed.
        AndFilter andFilter = new AndFilter();
        andFilter.addFilter(new PacketTypeFilter(Presence.class));
        andFilter.addFilter(new PacketFilter() {
            @Override
            public boolean accept(Packet packet) {
                Presence mPresence = (Presence) packet;
                return mPresence.getType() == Presence.Type.subscribe
                        || mPresence.getType() == Presence.Type.subscribed
                        || mPresence.getType() == Presence.Type.unsubscribe
                        || mPresence.getType() == Presence.Type.unsubscribed;
            }
        });

        con.addPacketListener(getAddFriendLis(), andFilter);//添加好友请求监听

        // Online tracking is attached only when this application flag is set.
        if (HTA.needChatPresenceAbilities) {
            // The inverted filter lets through every packet that is not a subscription presence,
            // including messages and IQs, which is why the listener checks the packet class
            // itself.
            NotFilter notFilter = new NotFilter(andFilter);

            con.addPacketListener(new PacketListener() {//在线状态监听

                @Override
                public void processPacket(Packet packet)
                        throws SmackException.NotConnectedException {
                    if (packet instanceof Presence) {
                        Presence presence = (Presence) packet;

                        // An available presence adds the sender's JID, with the resource removed
                        // by subJID, to the online collection, and unavailable removes it; both
                        // then broadcast a refresh. Other presence types are only logged.
                        if (presence.getType() == Presence.Type.available) {
                            RuntimeData.getInstance().getOnlineJID()
                                    .add(XMPPManager.subJID(presence.getFrom()));
                            sendBCRrefreshPresence();
                        } else if (presence.getType() == Presence.Type.unavailable) {
                            RuntimeData.getInstance().getOnlineJID()
                                    .remove(XMPPManager.subJID(presence.getFrom()));
                            sendBCRrefreshPresence();
                        }
                        LogUtils.i("packet:" + packet.getFrom() + "#" + packet.toString());
                    }
                }
            }, notFilter);
        }
    }

    // 释放资源
    public void disConnect() {
        // Disconnects only while connected; the listeners stay attached to the connection object.
        LogUtils.i("disConnect");
        if (con != null && con.isConnected()) {
            try {
                con.disconnect();
                LogUtils.i(" con disconnected...end");
            } catch (SmackException.NotConnectedException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * convertUpdate writes this preference before deleting and re-saving contacts and removes it
     * afterwards. Any value other than -1 means that save did not finish. Example: a crash after
     * the marker was set to 25 leaves 25, so this returns false and the next connection reloads
     * the roster.
     */
    private boolean xUserDataIntegrity() {
        int v = PreferenceUtil.getInt(
                "SP_SAVE_XUSER_TRANSATION_BEGIN", -1);

        if (v != -1) {
            LogUtils.e("数据遭到破坏，需要重新拉取花名册");
        }
        return v == -1;
    }

    /**
     * Strips the domain from the account JID and removes the first user whose JID starts with that
     * local part. It returns immediately after the removal, so iteration never continues over the
     * modified list.
     */
    private void exceptMe(List<XUser> filterUser) {
        if (filterUser != null) {
            String currentJID = xmppManager.getCurrentXJID();
            if (currentJID.contains("@")) {
                currentJID = currentJID.substring(0, currentJID.lastIndexOf('@'));
            }
            for (XUser xUser : filterUser) {
                if (xUser.getJID() != null
                        && xUser.getJID().startsWith(currentJID)) {
                    filterUser.remove(xUser);
                    return;
                }
            }
        }
    }

    /**
     * Reports false before any connection has been created.
     */
    public boolean isAuthenticated() {
        return con == null ? false : con.isAuthenticated();
    }

    /**
     * 添加连接监听
     */
    private void addConnectLis() {
        // Every callback broadcasts its state name under the "MSG" extra; the reconnect countdown
        // also carries the seconds under "SEC".
        connectionListener = new ConnectionListener() {

            @Override
            public void connected(final XMPPConnection connection) {
                LogUtils.i("connected");
                // connectToServer is set true here and false on close, closed-on-error and
                // reconnection failure.
                connectToServer = true;


                sendMsgToMessageFragment("connect_connected");

            }

            @Override
            public void authenticated(final XMPPConnection connection) {
                LogUtils.i("authenticated" + connection.isAuthenticated()
                        + ":" + loadRoster);

                // The presence and onAuthenticated run on the service executor rather than on the
                // connection's callback thread.
                xmppManager.service.serviceExecutor.execute(new Runnable() {
                    @Override
                    public void run() {
                        Presence presence = new Presence(Presence.Type.available);
                        presence.setMode(Presence.Mode.available);
                        presence.setStatus("online");

                        try {
                            con.sendPacket(presence);
                        } catch (SmackException.NotConnectedException e) {
                            e.printStackTrace();
                        }
                        xmppManager.onAuthenticated();
                    }
                });

                // When the roster was not loaded at login, contacts come from the database
                // filtered to mutual friends. If none are found the roster is reloaded and its
                // result arrives through onGetRoster; otherwise the stored users are cached
                // directly.
                if (!loadRoster) {
                    xmppManager.service.addNorMsg(R.string.talk_loading_roster);
                    /*从数据库加载user 如果用户名一样多次登陆无须走花名册roster**/
                    List<XUser> dbUsers = loadUserFromDB(true);

                    if (dbUsers == null || dbUsers.size() == 0) {
                        try {
                            con.getRoster().reload();
                        } catch (SmackException.NotLoggedInException e) {
                            e.printStackTrace();
                        } catch (SmackException.NotConnectedException e) {
                            e.printStackTrace();
                        }
                    } else {
                        LogUtils.i("db user size" + dbUsers.size());
                        cacheXuersAndNoti(dbUsers);
                    }
                }
                sendMsgToMessageFragment("connect_authenticated");

            }

            @Override
            public void connectionClosed() {
                connectToServer = false;
                LogUtils.e("connectionClosed...");
                sendMsgToMessageFragment("connect_connectionClosed");

            }

            @Override
            public void connectionClosedOnError(Exception e) {
                connectToServer = false;
                LogUtils.e("connectionClosedOnError...");
                sendMsgToMessageFragment("connect_connectionClosedOnError");
            }


            @Override
            public void reconnectingIn(int seconds) {
                LogUtils.i("reconnectingIn..." + seconds);
                sendMsgToMessageFragment("connect_reconnectingIn", seconds);
            }

            @Override
            public void reconnectionSuccessful() {
                LogUtils.i("reconnectionSuccessful...");
                sendMsgToMessageFragment("connect_reconnectionSuccessful");
            }

            @Override
            public void reconnectionFailed(Exception e) {
                connectToServer = false;
                LogUtils.e("reconnectionFailed...");
                sendMsgToMessageFragment("connect_reconnectionFailed");
            }

            // Sent through LocalBroadcastManager, so only receivers inside this process get the
            // state change.
            private void sendMsgToMessageFragment(String msg) {
                Intent intent = new Intent("com.faner.connect.state");
                intent.putExtra("MSG", msg);
                LocalBroadcastManager.getInstance(HTA.getInstance())
                        .sendBroadcast(intent);
            }

            private void sendMsgToMessageFragment(String msg, int sec) {
                Intent intent = new Intent("com.faner.connect.state");
                intent.putExtra("MSG", msg);
                intent.putExtra("SEC", sec);
                LocalBroadcastManager.getInstance(HTA.getInstance())
                        .sendBroadcast(intent);
            }

        };

        con.addConnectionListener(connectionListener);
    }

    /**
     * Outgoing chat and groupchat messages reach dealMessage with out set to true through a
     * sending listener; incoming messages pass a separate, stricter filter and reach it with out
     * set to false.
     */
    private void addMessageInterceptorLis() {
        PacketFilter messageFilter = new PacketFilter() {//过滤得到单聊和群聊消息

            @Override
            public boolean accept(Packet packet) {
                if (packet instanceof Message) {
                    Message message = (Message) packet;

                    if (message.getType() == Message.Type.chat || message.getType() == Message.Type.groupchat) {
                        message.getExtensions();
                        return true;
                    }
                }
                return false;
            }
        };
        con.addPacketSendingListener(
                new PacketListener() {

                    @Override
                    public void processPacket(Packet packet)
                            throws SmackException.NotConnectedException {
                        LogUtils.i("packet sending lis  :   " + packet);
                        // The cast holds because messageFilter accepts only Message packets.
                        Message message = (Message) packet;
                        dealMessage(message, true);
                    }
                }, messageFilter
        );
        // Create a packet listener
        con.addPacketListener(new PacketListener() {
            @Override
            public void processPacket(Packet packet)
                    throws SmackException.NotConnectedException {
                LogUtils.i("listener packet:" + packet);
                Message message = (Message) packet;

                dealMessage(message, false);
            }
        }, new PacketFilter() {
            @Override
            public boolean accept(Packet packet) {
                // An incoming chat message is accepted when it has a body. A bodiless one is
                // rejected if it carries a chat state extension and accepted otherwise. Example: a
                // typing notice with no body and a composing state is dropped. Group messages
                // count only when they have a body.
                if (packet instanceof Message) {
                    Message message = (Message) packet;
                    if (message.getType() == Message.Type.chat) {
                        if (message.getBody() == null) {// 无正文时过滤掉聊天状态消息
                            Collection<PacketExtension> packetExtensions = message.getExtensions();
                            for (PacketExtension pe : packetExtensions) {
                                if (pe instanceof ChatStateExtension) {
                                    ChatStateExtension stateExtension = (ChatStateExtension) pe;
                                    String state = stateExtension.getElementName();
                                    if (state.equals(ChatState.active)) {
                                        return false;
                                    }
                                    return false;
                                }
                            }
                        }
                        return true;
                    } else if (message.getType() == Message.Type.groupchat) {
                        return message.getBody() != null; // a room subject message has no body
                    }
                }
                return false;
            }
        });
    }

    /*
        对接收到的消息进行一些广播发送以及界面的提示
     */
    private void dealMessage(Message message, boolean out) {
        // The partner is the recipient for outgoing messages and the sender for incoming ones. The
        // resource is cut off, so "alice@host/phone" becomes "alice@host".
        String chatWith;
        if (out) {
            chatWith = message.getTo();
        } else {
            chatWith = message.getFrom();
        }
        CommonData.getInstance().getMobileUser().getUserNickName();

        if (chatWith.contains("/")) {// 去掉资源部分
            chatWith = chatWith.substring(0, chatWith.indexOf("/"));
        }
        // out 表示是否自己主动发出
        if (out && isGroupChatMsg(chatWith)) {// 自己发出的群消息不在此处理
            // Outgoing room messages stop here and are neither broadcast nor saved; an incoming
            // copy from the room is handled as a received message.
            return;
        }

        // Broadcast or notify first, then save; both use the bare JID computed above.
        sendBCNewMsg(message, chatWith, out);
        LogUtils.i("chatWith:" + chatWith);
        saveMsgToDB(message, chatWith, out);
    }

    /**
     * 进入主界面并显示消息
     *
     * @return
     */
    private Intent toMain() {
        // Opens MainActivity in a new task with a flag asking it to show messages; NEW_TASK is
        // needed because the context is a service.
        Intent intent = new Intent(xmppManager.service, MainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("INTENT_SHOW_MSG", true);
        return intent;
    }

    /**
     * 跳转到启动页
     *
     * @param ctx
     * @return
     */
    private Intent startSplashAct(Context ctx) {
        Intent intent = new Intent(ctx, SplashScreenActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }

    /**
     * 群聊消息标志
     *
     * @param chatWith 对方JID
     * @return
     */
    public boolean isGroupChatMsg(String chatWith) {
        return chatWith.contains("@conference.");
    }

    /**
     * When chatWith is the chat currently open, the message is appended to that partner's vector
     * in the shared map and a broadcast tells the chat screen. Otherwise only incoming messages
     * raise a notification, and outgoing ones produce nothing here.
     */
    public void sendBCNewMsg(Message message, String chatWith, boolean out) {
        ConcurrentHashMap<String, Vector<Message>> msgMap = RuntimeData
                .getInstance().getFriendMessageMapData();
        // 如果正在和此人聊天，发送聊天广播通知界面
        if (chatWith.equals(RuntimeData.getInstance().CUR_CHAT_JID)) {// 如果在线直接插入消息
            Vector<Message> marray = msgMap.get(chatWith);
            // If the chat's vector does not exist yet, this thread waits on the ChatActivity class
            // monitor, up to the reply timeout, for it to be created and notified. The map is
            // re-read afterwards; if it is still missing, the message is neither added nor
            // broadcast, though the caller still saves it.
            if (marray == null) {
                synchronized (ChatActivity.class) {
                    LogUtils.i("正在初始化  wait ...");
                    try {
                        if (msgMap.get(chatWith) == null) {
                            ChatActivity.class.wait(SmackConfiguration.getDefaultPacketReplyTimeout());
                        }
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
                LogUtils.i("等待结束 线程醒来……" + marray);
                marray = msgMap.get(chatWith);
                LogUtils.i("重新获取" + (marray == null ? "null" : marray.size()));
                if (marray == null) {
                    return;
                }

            }
            LogUtils.w("start  add  chatWith:" + chatWith);
            marray.add(message);
            LogUtils.w("add end   chatWith:" + chatWith);

            Intent intent = new Intent("com.faner.txmpp.chat.message.broadcast.action");

            String nickName;
            // The local part becomes the URI scheme: "alice@host" gives "alice" followed by
            // dataEnd.
            if (chatWith.contains("@")) {
                nickName = chatWith.substring(0, chatWith.indexOf('@'));
            } else {
                nickName = chatWith;
            }
            intent.setData(Uri.parse(nickName + dataEnd));
            LogUtils.i("nickName:" + chatWith + "        " + Uri.parse(nickName + dataEnd));
            // Uses the global sendBroadcast, unlike the connection state messages, which stay
            // inside the process.
            HTA.getInstance().sendBroadcast(intent);

        } else if (!out) {// 如果不在当前聊天 只针对外部消息noti

            sendNoti(message, chatWith);
        }
    }

    /**
     * Built once when the object is created, from the host and port held in TC at that moment.
     */
    private String dataEnd = "://" + TC.XMPPServerHost + ":"
            + TC.XMPPServerPort + "//openfire";

    /**
     * Notifies only while the app is in the background. The tap target is the splash screen when
     * the app is not running, or when the binder or the mobile user data is missing; otherwise it
     * is MainActivity.
     */
    private void sendNoti(Message message, String chatWith) {
        boolean isForegroud = NotiUtil.isAppOnForeground(xmppManager.service);
        LogUtils.i("isForeground:" + isForegroud);
        if (!isForegroud) { // app 不在前台
            // app未运行进入splash，已运行且数据正常进入MainActivity
            Intent destClz = null;
            if (!NotiUtil.isAppRunning(xmppManager.service)) {// app 未运行，可能是未登陆或者已经需要重新登陆了
                LogUtils.i("app not running");
                destClz = startSplashAct(xmppManager.service);
            } else { // app 已经开启且登陆,判断binder和数据是否已经被清空（类似于注销和重新登陆）
                if (HTA.getInstance().getImBinder() == null
                        || CommonData.getInstance().isMobileNull()) {
                    destClz = startSplashAct(xmppManager.service);
                    LogUtils.i("app  running but data exception:" + HTA.getInstance().getImBinder() + "     " +
                            "" + CommonData.getInstance().getMobileUser());

                } else {
                    LogUtils.i("enter main...");
                    destClz = toMain();
                }
            }
            String title = "";
            String content = "";
            // For administrator messages the body is parsed as a MsgStreamWrapper only when it
            // matches the JSON pattern; otherwise the title and content stay empty.
            if (chatWith.contains("administrator")) {// 本地管理员
                String body = message.getBody();
                if (!TextUtils.isEmpty(body)
                        && body.matches(RegUtils.jsonFormat)) {
                    MsgStreamWrapper msgStreamWrapper = NetDataParam.getGson()
                            .fromJson(body, MsgStreamWrapper.class);
                    title = (msgStreamWrapper.getContent() == null ? ""
                            : msgStreamWrapper.getContent().getReceiveTitle());
                    content = (msgStreamWrapper.getContent() == null ? ""
                            : msgStreamWrapper.getContent().getShowContent());
                }
            } else {
                MessageBean content2 = MessageBean
                        .getMBFromJson(message.getBody());

                // Room messages get the chat-room label, "#" and the name derived from the sender;
                // direct messages use the nickname stored for the JID.
                if (message.getFrom().contains(TC.roomFlag)) {
                    title = HTA.getInstance().getString(R.string.talk_chat_room)
                            + "#"
                            + TalkUtil.getNameByFrom(message.getFrom());

                } else {
                    title = xmppManager.talkDbManager.getNickNameByJID(chatWith);

                }
                // When the body does not parse into a MessageBean, the raw body is shown.
                if (content2 == null) {
                    content = message.getBody();
                } else {
                    content = content2.getContent(xmppManager.service.getResources());
                }
            }
            // The ticker repeats the title.
            String ticker = title;
            NotiUtil.showNewMsgNoti(chatWith, title, content, ticker,
                    xmppManager.service, destClz);
        }
    }

    /**
     * True only when the trimmed body matches the JSON pattern and parses to a MessageBean whose
     * type is above 1. Example: type 2 gives true, type 1 gives false, and a syntax error gives
     * false.
     */
    private boolean isFileMessageBean(String body) {
        boolean isFileMessageBean = false;
        if (body.trim().matches(RegUtils.jsonFormat)) {
            try {
                MessageBean mb = NetDataParam.getGson().fromJson(body,
                        MessageBean.class);
                if (mb != null) {
                    isFileMessageBean = mb.getType() > 1;
                }
            } catch (JsonSyntaxException e) {
                isFileMessageBean = false;
            }
        }
        return isFileMessageBean;
    }

    /**
     * Synchronized so the sending and receiving listeners save one message at a time through this
     * instance.
     */
    synchronized public void saveMsgToDB(Message message, String from, boolean out) {
        xmppManager.talkDbManager.saveMsgModel(message, from, out, xmppManager.getCurrentXJID());
    }


    private void savePresenceToDB(SystemInfoBean bean) {
        xmppManager.talkDbManager.savePrecence(bean, xmppManager.getCurrentXJID());
    }


    /**
     * 添加花名册监听
     */
    private void addRosterLis() {
        // Every RosterPacket, whether a full result or a change push, goes to onGetRoster.
        PacketListener rosterPacketListener = new PacketListener() {


            @Override
            public void processPacket(Packet packet)
                    throws SmackException.NotConnectedException {
                LogUtils.i("花名册" + packet.toString());
                onGetRoster(packet);

            }
        };
        // 添加花名册回调监听如果有修改或花名册拉取完毕
        con.addPacketListener(rosterPacketListener, new PacketFilter() {

            @Override
            public boolean accept(Packet packet) {
                return packet instanceof RosterPacket;
            }
        });
    }


    /**
     * The binder is told only while the contact screen has marked itself online.
     */
    private void notifyRosterCome() {
        LogUtils.i("contactFragmentOnLine:" + xmppManager.service.contactFragmentOnLine);

        if (xmppManager.service.contactFragmentOnLine) {
            HTA.getInstance().getImBinder().onGetRoster();
        }
    }

    /**
     * 缓存花名册并发送广播通知
     *
     * @param xUsers
     */
    private void cacheXuersAndNoti(List<XUser> xUsers) {
        // 获取花名册数据
        if (xUsers != null) {

            // Drops every user whose subscription is not "both"; the list is changed in place and
            // that same list is then stored in RuntimeData.
            Iterator<XUser> iterator = xUsers.iterator();
            while (iterator.hasNext()) {
                if (!"both".equals(iterator.next().getSubscribe())) {
                    iterator.remove();
                }
            }
            RuntimeData.getInstance().setxUsers(xUsers);

            // 将花名册数据交付给数据层处理
            LogUtils.i("cacheXuersAndNoti  sendbroadcast ...");
            notifyRosterCome();
        }
    }

    /**
     * Finds the group by name, with the last match winning, or creates one flagged as from XMPP
     * whose name also serves as its group JID, then appends the user without checking for
     * duplicates.
     */
    private void makeAddGroup(List<XGroup> xGroups, String groupName,
                              XUser user) {
        XGroup group = null;
        for (XGroup xGroup : xGroups) {
            if (groupName.equals(xGroup.getName())) {
                group = xGroup;
            }
        }
        if (group == null) {
            group = new XGroup();
            group.setFromXMPP(true);
            group.setName(groupName);
            group.setGroupJID(groupName);
            xGroups.add(group);
        }
        if (group.getUsers() == null) {
            group.setUsers(new ArrayList<XUser>());
        }
        group.getUsers().add(user);
    }

    private void sendBCRrefreshPresence() {
        HTA.getInstance().sendBroadcast(
                new Intent("com.faner.txmpp.friend.presence.broadcast.action"));
    }

    /**
     * 从本地数据库获取好友列表
     *
     * @param friendTypeBoth 如果为真，会过滤好友列表只显示互相为好友的好友
     * @return
     */
    private List<XUser> loadUserFromDB(boolean friendTypeBoth) {
        // Queries stored users for the current account, optionally only mutual friends; on a
        // DbException the empty list created up front is returned.
        DbUtils dbUtils = RuntimeData.getInstance().getDbUtils();
        List<XUser> localUsers = new ArrayList<>();
        try {
            String imAccount = xmppManager.getCurrentXJID();
            LogUtils.i("start loadUserFromDB imaccount:" + imAccount);
            if (friendTypeBoth) {
                localUsers = dbUtils.findAll(Selector.from(XUser.class)
                        .where("account", "=", imAccount)
                        .and("subscribe", "=", "both"));
            } else {
                localUsers = dbUtils.findAll(Selector.from(XUser.class)
                        .where("account", "=", imAccount));
            }
            LogUtils.i("end loadUserFromDB imaccount size:" + localUsers.size());
        } catch (DbException e) {
            e.printStackTrace();
        }
        return localUsers;
    }

    /**
     * 将获得的roster转换为本地的集合对象
     *
     * @param rosterList
     */
    private List<XUser> convertUpdate(List<RosterEntry> rosterList) {
        // Converts only mutual-friend roster entries into XUser objects. The first entry whose JID
        // starts with the account's local part is taken to be the user and skipped once. The users
        // are returned at once, while a copy is written to the database on the executor.
        List<XUser> users = new ArrayList<>();
        if (rosterList != null) {
            final DbUtils dbUtils = RuntimeData.getInstance().getDbUtils();
            if (dbUtils != null) {
                // 帐号带@或不带@统一处理为不带@
                final String imAccount = xmppManager.getCurrentXJID();
                LogUtils.i("convertUpdate imaccount:" + imAccount);
                String myJID;
                if (imAccount.contains("@")) {
                    myJID = imAccount.substring(0, imAccount.lastIndexOf('@'));
                } else {
                    myJID = imAccount;
                }
                LogUtils.i("myJID:" + myJID + "     " + imAccount);
                // 分组获得rosterGroup
                StringBuilder groupsStrBuilder = new StringBuilder();
                // Only one self-match is skipped; later entries with the same prefix are kept.
                boolean filterMe = false;
                for (RosterEntry r : rosterList) {
                    // 只处理both的好友用户
                    if (RosterPacket.ItemType.both == r.getType()) {
                        // 过滤当前用户
                        if (!filterMe && r.getUser().startsWith(myJID)) {
                            filterMe = true;
                        } else {
                            XUser xUser = new XUser();
                            xUser.setJID(r.getUser());
                            LogUtils.i("JID/type:" + r.getUser() + "  /   "
                                    + r.getType().toString());
                            xUser.setSubscribe(r.getType().toString());

                            xUser.setAttachAccount(imAccount);
                            // One builder is shared across entries; getGroupsBySet clears it on
                            // each call.
                            xUser.setGroups(getGroupsBySet(r.getGroups(),
                                    groupsStrBuilder));
                            xUser.setOpenFireNickName(r.getName());
                            users.add(xUser);
                        }
                    }
                }
                // The copy keeps the background save apart from any later change to the returned
                // list.
                final List<XUser> dblist = new ArrayList<XUser>(users);
                xmppManager.service.serviceExecutor.execute(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // The marker holds the user count while the old rows are deleted and
                            // the new ones saved. It is removed only if both steps succeed, so a
                            // crash or DbException leaves it set and forces a roster reload on the
                            // next connection.
                            PreferenceUtil.commitInt(
                                    "SP_SAVE_XUSER_TRANSATION_BEGIN",
                                    dblist.size()
                            );
                            dbUtils.delete(
                                    XUser.class,
                                    WhereBuilder.b().expr("account",
                                            "=", imAccount));
                            dbUtils.saveAll(dblist);
                            PreferenceUtil.removeKey("SP_SAVE_XUSER_TRANSATION_BEGIN");
                        } catch (DbException e) {
                            e.printStackTrace();
                        }
                    }
                });

            }
        }
        return users;
    }

    /**
     * Joins the group names with the separator after clearing the shared builder. Example: groups
     * "A" and "B" give "A,B"; a null or empty collection gives "".
     */
    private String getGroupsBySet(Collection<RosterGroup> contactGroups,
                                  StringBuilder groupsStrBuilder) {
        groupsStrBuilder.delete(0, groupsStrBuilder.length());
        if (contactGroups != null && contactGroups.size() > 0) {
            for (RosterGroup rosterGroup : contactGroups) {
                groupsStrBuilder.append(rosterGroup.getName()).append(
                        nameSeprator);
            }
            // Removes the trailing separator, which works because the separator is a single
            // character.
            groupsStrBuilder.deleteCharAt(groupsStrBuilder.length() - 1);
        }
        return groupsStrBuilder.toString();
    }

    /**
     * 将所有未分组的好友放入其它分组
     *
     * @throws SmackException.NotConnectedException
     */
    synchronized private void addNoneToOther()
            throws SmackException.NotConnectedException {
        // The entries are copied before iterating. The default group is fetched or created, and
        // each entry without groups is added to it; a failed add is logged and the loop goes on.
        List<RosterEntry> rosterList = new ArrayList<RosterEntry>(con
                .getRoster().getEntries());
        RosterGroup groupOther = con.getRoster()
                .getGroup(TC.O_DEF_GROUP_NAME);
        if (groupOther == null) {
            groupOther = con.getRoster()
                    .createGroup(TC.O_DEF_GROUP_NAME);
        }

        for (RosterEntry r : rosterList) {
            if (r.getGroups() == null || r.getGroups().size() == 0) {
                try {
                    LogUtils.i(r.getUser() + "add to other");
                    groupOther.addEntry(r);
                } catch (SmackException.NoResponseException e) {

                    e.printStackTrace();
                } catch (XMPPException.XMPPErrorException e) {

                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 登陆方法
     *
     * @param userName
     * @param pwd
     */
    public void login(String userName, String pwd) {

        // Nothing happens when the connection is not connected. If it is already authenticated,
        // only the loading message is shown.
        if (con.isConnected()) {
            try {
                if (con.isAuthenticated()) {
                    xmppManager.service.addNorMsg(R.string.talk_loading_roster);
                    LogUtils.i("已经登陆不用重新登陆");
                } else {
                    LogUtils.i("start login..." + userName);
                    // A random UUID is used as the resource, so each login gets a distinct full
                    // JID.
                    con.login(userName, pwd, UUID.randomUUID().toString());
                    // 认证成功后的处理放在认证监听中
                }
            } catch (XMPPException e) {
                // Every login failure type shows the same message to the user.
                e.printStackTrace();
                xmppManager.service.addEMsg(R.string.talk_login_fail);
            } catch (SmackException e) {

                xmppManager.service.addEMsg(R.string.talk_login_fail);
                e.printStackTrace();
            } catch (IOException e) {
                xmppManager.service.addEMsg(R.string.talk_login_fail);
                e.printStackTrace();
            }
        }
    }

    public XMPPTCPConnection getCon() {
        return con;
    }


    private void onGetRoster(Packet packet) {
        // The packet is serialized back to XML and parsed again. On Android the default charset
        // used by getBytes is UTF-8, which matches the encoding given to setInput.
        ByteArrayInputStream bis = new ByteArrayInputStream(String.valueOf(packet.toXML()).getBytes());
        XmlPullParser pullParser = Xml.newPullParser();
        List<XUser> xUsers = new ArrayList<>();
        // Stays false unless the iq type is "result", so any other type is handled as an
        // incremental update.
        boolean isResave = false;
        try {
            pullParser.setInput(bis, "UTF-8");
            // 返回xml的解析类型
            int eventType = pullParser.getEventType();
            XUser curr = null;
            String currGroups = null;
            String imAccount = xmppManager.getCurrentXJID();

            while (eventType != XmlPullParser.END_DOCUMENT) {
                switch (eventType) {
                    case XmlPullParser.START_TAG:
                        // 解析到开始节点
                        if ("iq".equals(pullParser.getName())) {
                            // 得到iq的属性
                            String typeValue = pullParser.getAttributeValue("", "type");
                            LogUtils.i("type:" + typeValue);
                            if ("result".equals(typeValue)) {// 花名册请求结果，全量刷新
                                isResave = true;
                            } else if ("set".equals(typeValue) || "remove".equals(typeValue)) {
                                // 花名册变更通知，增量更新
                                isResave = false;
                            }
                        } else if ("item".equals(pullParser.getName())) {
                            // Each item starts a new user, and its group list is reset.
                            curr = new XUser();
                            currGroups = null;
                            curr.setJID(pullParser.getAttributeValue("", "jid"));
                            String name = pullParser.getAttributeValue("", "name");
                            curr.setOpenFireNickName(name);
                            String subscription = pullParser.getAttributeValue("",
                                    "subscription");
                            curr.setSubscribe(subscription);
                            curr.setAttachAccount(imAccount);
                        } else if ("group".equals(pullParser.getName())) {
                            String groups = pullParser.nextText();
                            // Repeated group elements are joined: "Class1" then "Teachers" gives
                            // "Class1,Teachers".
                            currGroups = currGroups == null ? groups : currGroups + nameSeprator + groups;
                            curr.setGroups(currGroups);
                        }
                        break;
                    case XmlPullParser.END_TAG:
                        String nodeName = pullParser.getName();
                        if ("item".equals(nodeName)) {
                            // 每条用户信息生成完成添加到list中
                            xUsers.add(curr);
                        }
                        break;
                }
                // 需要解析下一个节点
                eventType = pullParser.next();
            }
        } catch (XmlPullParserException e) {
            // A parse error ends the loop early; the users collected up to that point are still
            // applied below.
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        if (isResave) {
            // The copy keeps the list given to refreshAllXUser apart from the in-place removal of
            // users who are not mutual friends done by cacheXuersAndNoti.
            xmppManager.refreshAllXUser(new ArrayList<>(xUsers));
            cacheXuersAndNoti(xUsers);
        } else {
            // Incremental pushes update the stored users and the cached list without filtering by
            // subscription, and then notify the contact screen.
            xmppManager.updateUsers(new ArrayList<>(xUsers));
            RuntimeData.getInstance().addOrupdateUsers(xUsers);
            notifyRosterCome();
        }
    }

}
