package stubserver;

import com.google.gson.JsonObject;

/**
 * Chat: the platform keeps each user's chat account (the app's MobileUser.yeasOrNoOpenfire, read
 * back as getImAccount()). The accounts themselves live on the XMPP host (stubs/xmpp).
 */
public class TalkApi {

    public static void register(SchoolServer s) {
        Store st = s.store();

        // NetUtilCommon.SAVE_IM_ACCOUNT: userId, imAccount -> JsonVo; the user's chat account
        s.on("/mobile/userModel/saveImAccount.json", req -> {
            String userId = req.need("userId");
            String imAccount = req.need("imAccount");
            JsonObject changes = new JsonObject();
            changes.addProperty("userId", userId);
            changes.addProperty("yeasOrNoOpenfire", imAccount);
            if (st.update("users", "userId", changes) == null) {
                throw new Answer.Fail("no user " + userId);
            }
            return null;
        });
    }
}
