package com.obrilix.homeandschoolteacher.talk;

/**
 * Chat settings. The XMPP host, port and service name (domain) are the system properties
 * xmpp.host, xmpp.port and xmpp.domain, read when this class loads; the login screen's debug
 * switch may still change host and name at run time.
 */
public class TC {
    public static String XMPPServerHost = System.getProperty("xmpp.host", "127.0.0.1");
    public static String XMPPServerName = System.getProperty("xmpp.domain", "localhost");
    public static int XMPPServerPort = Integer.getInteger("xmpp.port", 5222);
    /** HTTP port of the server's presence status page. */
    public static int XMPPServerPresencePort = Integer.getInteger("xmpp.presence.port", 9090);
    /** Domain part, with its "@", of the parents' chat accounts. */
    public static String PXMPPServerHost = "@" + System.getProperty("xmpp.parent.domain", XMPPServerName);
    /** The one password of every chat account the app creates. */
    public static final String CREATE_ACCOUNT_DEFPASSWORD = System.getProperty("xmpp.account.password", "hst-chat");
    /** Roster group of new friends. */
    public static final String O_DEF_GROUP_NAME = "Friends";
    /** Part of every group chat (room) JID. */
    public static final String roomFlag = "@conference.";
    public static final String CACHE_KEY_JID = "CACHE_KEY_JID";
}
