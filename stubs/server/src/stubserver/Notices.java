package stubserver;

import com.google.gson.JsonObject;

import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The platform's system notices: a chat message from the XMPP account "administrator" to
 * <userId>@<domain> whose body is {"content": MsgStream} (receiveTitle, receiveContent,
 * receiveType, dateline "yyyy-MM-dd HH:mm:ss", receiveDetail, ...), as the app stores and routes
 * it (talk/MsgStream, fragment/MsgTypeIntent). The XMPP host keeps it for a user who is offline.
 * Settings: system properties xmpp.host, xmpp.port, xmpp.domain (as the app) and
 * xmpp.admin.password (else the environment XMPP_ADMIN_PASSWORD of stubs/xmpp/start.sh, else
 * "administrator"). Notices go out in the background; one that cannot be sent is logged.
 */
public class Notices {
    /** MsgTypeIntent: leave to approve, repair to approve. */
    public static final int LEAVE_APPROVAL = 8;
    public static final int REPAIR_APPROVAL = 9;

    private static final ExecutorService SENDER = Executors.newSingleThreadExecutor(r -> {
        Thread t = new Thread(r, "school-server-notices");
        t.setDaemon(true);
        return t;
    });
    private static XMPPTCPConnection con;

    /** A leave was applied for: its examiner is asked to approve it. */
    public static void leaveApplied(Store st, JsonObject leave) {
        send(Store.str(leave, "examinationUserId"), LEAVE_APPROVAL, "Leave approval",
                nameOf(st, Store.str(leave, "userId")) + ": " + typeTitle(st, "leave", Store.str(leave, "leaveType"))
                        + ", " + Store.str(leave, "startTime") + " - " + Store.str(leave, "endTime"),
                Store.str(leave, "leaveId"));
    }

    /** A repair was asked for: its examiner is asked to approve it. */
    public static void repairApplied(Store st, JsonObject repair) {
        send(Store.str(repair, "examinationUserId"), REPAIR_APPROVAL, "Repair approval",
                nameOf(st, Store.str(repair, "userId")) + ": " + typeTitle(st, "repair", Store.str(repair, "repairType"))
                        + ", " + Store.str(repair, "repairAddress"),
                Store.str(repair, "repairId"));
    }

    private static String nameOf(Store st, String userId) {
        JsonObject u = st.find("users", "userId", userId);
        return u == null ? userId : Store.str(u, "userNickName");
    }

    private static String typeTitle(Store st, String space, String typeId) {
        for (JsonObject t : st.where("typeModels", o -> space.equals(Store.str(o, "modelSpace")))) {
            if (String.valueOf(typeId).equals(Store.str(t, "typeId"))) {
                return Store.str(t, "title");
            }
        }
        return typeId;
    }

    /** Sends the notice of this type to the user. */
    public static void send(String userId, int type, String title, String content, String detail) {
        JsonObject ms = new JsonObject();
        ms.addProperty("receiveTitle", title);
        ms.addProperty("receiveContent", content);
        ms.addProperty("receiveType", type);
        ms.addProperty("receiveDetail", detail);
        ms.addProperty("receiveUser", userId);
        ms.addProperty("dateline", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
        JsonObject body = new JsonObject();
        body.add("content", ms);
        SENDER.execute(() -> {
            try {
                XMPPTCPConnection c = connection();
                Message m = new Message(userId + "@" + c.getServiceName(), Message.Type.chat);
                m.setBody(body.toString());
                c.sendPacket(m);
                System.out.println("[school-server] notice to " + userId + ": " + body);
            } catch (Exception e) {
                System.out.println("[school-server] notice to " + userId + " not sent: " + e);
            }
        });
    }

    /** The administrator's connection, opened (again) when needed; used on the sender thread only. */
    private static XMPPTCPConnection connection() throws Exception {
        if (con == null) {
            ConnectionConfiguration cfg = new ConnectionConfiguration(System.getProperty("xmpp.host", "127.0.0.1"),
                    Integer.getInteger("xmpp.port", 5222), System.getProperty("xmpp.domain", "localhost"));
            cfg.setSecurityMode(ConnectionConfiguration.SecurityMode.disabled);
            cfg.setSendPresence(false);
            con = new XMPPTCPConnection(cfg);
        }
        if (!con.isConnected()) {
            con.connect();
        }
        if (!con.isAuthenticated()) {
            String env = System.getenv("XMPP_ADMIN_PASSWORD");
            con.login("administrator", System.getProperty("xmpp.admin.password", env != null ? env : "administrator"), "platform");
        }
        return con;
    }
}
