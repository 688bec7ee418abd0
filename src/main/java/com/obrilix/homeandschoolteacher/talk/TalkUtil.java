package com.obrilix.homeandschoolteacher.talk;

import com.obrilix.homeandschoolteacher.util.DateUtil;
import com.obrilix.teapar.util.NetUtilCommon;
import com.lidroid.xutils.util.LogUtils;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Helpers of the chat screens: names from room occupant JIDs, message times, server time.
 */
public class TalkUtil {
    /** Server time minus device time, once the server's clock has been read. */
    private static Long serverOffset;

    /**
     * The shown name of a room occupant "room@conference.host/nick": the name in its JSON nick,
     * or the nick as it is.
     */
    public static String getNameByFrom(String from) {
        String nick = nickOf(from);
        NameDescJson ndj = XUser.parseJsonName(nick);
        return ndj == null ? nick : ndj.getName();
    }

    /**
     * The name card in the nick part of a JID, or null when it is no JSON.
     */
    public static NameDescJson parseNDJ(String from) {
        return XUser.parseJsonName(nickOf(from));
    }

    private static String nickOf(String from) {
        if (from == null) {
            return "";
        }
        return from.substring(from.indexOf('/') + 1);
    }

    /**
     * "HH:mm" for today, else "yyyy-MM-dd HH:mm".
     */
    public static String makeTimeBymills(long mills) {
        DateUtil du = DateUtil.getInstance();
        if (du.getSdfYMD().format(mills).equals(du.getSdfYMD().format(System.currentTimeMillis()))) {
            return du.HM.format(mills);
        }
        return du.getSdfHM().format(mills);
    }

    /**
     * Now by the platform server's clock (its HTTP Date header), so messages of devices with
     * wrong clocks still sort right. The server is asked once; without an answer the device
     * clock is used. Runs network I/O: call it off the main thread.
     */
    public static long getWebsiteDatetime() {
        if (serverOffset == null) {
            try {
                HttpURLConnection conn = (HttpURLConnection) new URL(NetUtilCommon.PLATFORM_IP).openConnection();
                conn.setRequestMethod("HEAD");
                conn.setConnectTimeout(2000);
                conn.setReadTimeout(2000);
                long date = conn.getDate();
                conn.disconnect();
                if (date > 0) {
                    serverOffset = date - System.currentTimeMillis();
                }
            } catch (IOException e) {
                LogUtils.e("server time: " + e);
            }
        }
        return System.currentTimeMillis() + (serverOffset == null ? 0 : serverOffset);
    }
}
