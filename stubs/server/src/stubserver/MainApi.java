package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.List;

import static stubserver.Store.str;

/**
 * Main screen, personal centre and settings: the functions (side menu) a teacher is granted, the
 * nodes of a function, saving a user's fields, changing the password, and the pages of the web
 * (H5) functions and nodes.
 * Data of school.json: "functions" (functionId, functionCode, functionName, functionUrl (only web
 * functions; a path on this server is answered with this server's address), schoolId, userIds (the users granted it; missing = every user of the school),
 * nodes (tree of nodeKey, nodeName, nodeUrl, userIds (missing = everyone granted the function),
 * childrenList)); "users"; the "education" space of "typeModels" (personal centre).
 */
public class MainApi {

    public static void register(SchoolServer s) {
        Store st = s.store();

        // NetUtilCommon.SLIDE_FUNCTION: schoolId, userId -> List<Function> granted to the user
        s.on("/mobile/functionModel/getFunctionList.json", req -> {
            String schoolId = req.need("schoolId");
            String userId = req.need("userId");
            JsonArray r = new JsonArray();
            for (JsonObject f : st.where("functions", o -> schoolId.equals(str(o, "schoolId")) && granted(o, userId))) {
                JsonObject fn = new JsonObject();
                fn.addProperty("functionId", str(f, "functionId"));
                fn.addProperty("functionCode", str(f, "functionCode"));
                fn.addProperty("functionName", str(f, "functionName"));
                String url = str(f, "functionUrl");
                // the app opens the link as it is, so a path of this server gets its address
                fn.addProperty("functionUrl", url == null || url.startsWith("http") ? url : req.base + url);
                r.add(fn);
            }
            return r;
        });

        // NetUtilCommon.FUNCTION_NODE: schoolId, userId, functionId -> List<FunctionNode> of that
        // function the user may use (empty for a function the user is not granted)
        s.on("/mobile/functionModel/getFunctionNodeList.json", req -> {
            String schoolId = req.need("schoolId");
            String userId = req.need("userId");
            String functionId = req.param("functionId", "");
            List<JsonObject> fs = st.where("functions", o -> functionId.equals(str(o, "functionId"))
                    && schoolId.equals(str(o, "schoolId")) && granted(o, userId));
            return fs.isEmpty() ? new JsonArray() : nodes(fs.get(0).getAsJsonArray("nodes"), userId);
        });

        // NetUtilCommon.SAVE_STUDENT: userJson (the fields to change, with userId), schoolIp
        // -> MobileUser: the whole updated user
        s.on("/mobile/userModel/saveUser.json", req -> {
            JsonElement json = req.json("userJson");
            if (json == null || !json.isJsonObject()) {
                throw new Answer.Fail("missing userJson");
            }
            JsonObject changes = Store.without(json.getAsJsonObject(), "password", "userStatus");
            String userId = str(changes, "userId");
            if (st.find("users", "userId", userId) == null) {
                throw new Answer.Fail("no user " + userId);
            }
            return StartApi.mobileUser(st, st.update("users", "userId", changes));
        });

        // NetUtil.UPDATEUSER_PASSWORD: userId, oldPassword, newPassword, schoolId, schoolIp -> String
        s.on("/mobile/userModel/updateUserPassword.json", req -> {
            JsonObject u = st.find("users", "userId", req.need("userId"));
            if (u == null) {
                throw new Answer.Fail("no user " + req.param("userId"));
            }
            if (!req.need("oldPassword").equals(str(u, "password"))) {
                throw new Answer.Fail("the old password is wrong");
            }
            u.addProperty("password", req.need("newPassword"));
            return "password changed";
        });

        // functionUrl / nodeUrl of the web functions and nodes: key, plus the user's parameters the
        // app appends (userId, schoolId, userName, ...) -> a page about that function or node
        s.on("/web/page.html", req -> {
            String key = req.need("key");
            String title = null;
            for (JsonObject f : st.where("functions", o -> true)) {
                if (key.equals(str(f, "functionCode"))) {
                    title = str(f, "functionName");
                }
                JsonObject n = findNode(f.getAsJsonArray("nodes"), key);
                if (n != null) {
                    title = str(n, "nodeName");
                }
            }
            if (title == null) {
                return Answer.notFound(req.path);
            }
            JsonObject user = st.find("users", "userId", req.param("userId"));
            JsonObject school = st.find("schools", "schId", req.param("schoolId"));
            return Answer.html("<html><head><meta charset=\"utf-8\"><title>" + esc(title) + "</title></head><body>"
                    + "<h1>" + esc(title) + "</h1>"
                    + "<p>" + esc(user == null ? "" : str(user, "userNickName")) + "</p>"
                    + "<p>" + esc(school == null ? "" : str(school, "schName")) + "</p></body></html>");
        });
    }

    /** True when the record has no userIds or they hold userId. */
    private static boolean granted(JsonObject o, String userId) {
        JsonElement ids = o.get("userIds");
        if (ids == null || !ids.isJsonArray()) {
            return true;
        }
        for (JsonElement id : ids.getAsJsonArray()) {
            if (userId.equals(id.getAsString())) {
                return true;
            }
        }
        return false;
    }

    /** Copies of the nodes the user may use, each with its usable children. */
    private static JsonArray nodes(JsonArray from, String userId) {
        JsonArray r = new JsonArray();
        if (from == null) {
            return r;
        }
        for (JsonElement e : from) {
            JsonObject n = e.getAsJsonObject();
            if (!granted(n, userId)) {
                continue;
            }
            JsonObject c = Store.without(n, "userIds", "childrenList");
            c.add("childrenList", nodes(n.getAsJsonArray("childrenList"), userId));
            r.add(c);
        }
        return r;
    }

    private static JsonObject findNode(JsonArray nodes, String key) {
        if (nodes == null) {
            return null;
        }
        for (JsonElement e : nodes) {
            JsonObject n = e.getAsJsonObject();
            if (key.equals(str(n, "nodeKey"))) {
                return n;
            }
            JsonObject c = findNode(n.getAsJsonArray("childrenList"), key);
            if (c != null) {
                return c;
            }
        }
        return null;
    }

    private static String esc(String s) {
        return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }
}
