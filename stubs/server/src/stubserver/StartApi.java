package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Locale;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import static stubserver.Store.num;
import static stubserver.Store.str;

/**
 * App start: the splash picture, school search, login, user by id, version check (a stand-in
 * package of the version is served at its downUrl), parent-app download page.
 * Data: "schools", "users" (userType 0 student, 1 teacher, 2 parent), "classes", "courses",
 * "versions" of school.json.
 */
public class StartApi {

    public static void register(SchoolServer s) {
        Store st = s.store();

        // NetUtil.STAT: the splash picture, a plain placeholder made like the marking cuts (a PNG);
        // under 18 rows it is all band, one darker colour that keeps the white app name readable
        st.putFile("imgLoad/jxt_start_bg.jpg", "image/png", MarkApi.png("jxt_start_bg", 9, 16, 0));

        // NetUtil.SCHOOL_LIST: schoolName (part of the name, any case; empty = all) -> List<MobileSchool>
        s.on("/mobile/userModel/getSchoolListBySchoolName.json", req -> {
            String key = req.param("schoolName", "").trim().toLowerCase(Locale.ROOT);
            return Store.copies(st.where("schools",
                    o -> String.valueOf(str(o, "schName")).toLowerCase(Locale.ROOT).contains(key)));
        });

        // NetUtilCommon.LOGIN_URL: userName, password, schoolId -> UserCore
        s.on("/mobile/userModel/login.json", req -> {
            String userName = req.need("userName");
            String password = req.need("password");
            String schoolId = req.param("schoolId", null);
            List<JsonObject> users = st.where("users", o -> userName.equals(str(o, "userName"))
                    && (schoolId == null || schoolId.equals(str(o, "schoolId"))));
            if (users.isEmpty()) {
                return Answer.fail("unknown user: " + userName);
            }
            JsonObject u = users.get(0);
            if (!password.equals(str(u, "password"))) {
                return Answer.fail("wrong password");
            }
            if (num(u, "userStatus", 1) == 2) {
                return Answer.fail("account disabled");
            }
            JsonObject core = new JsonObject();
            core.addProperty("userId", str(u, "userId"));
            core.addProperty("userNickname", str(u, "userNickName"));
            core.addProperty("userAvatar", str(u, "userAvatar"));
            core.addProperty("schoolCompus", str(u, "schoolCompus"));
            return core;
        });

        // NetUtilCommon.USER_BY_ID: userId (or the user's IM account), schoolCompus, schoolId -> MobileUser
        s.on("/mobile/userModel/getUserById.json", req -> {
            String id = req.need("userId");
            JsonObject u = st.find("users", "userId", id);
            if (u == null) {
                u = st.find("users", "yeasOrNoOpenfire", id);
            }
            if (u == null) {
                return Answer.fail("no user " + id);
            }
            return mobileUser(st, u);
        });

        // NetUtilCommon.VERSIONURL (GET or POST, no param used) -> MobileVersion of the newest teacher app
        s.on("/mobile/versionModel/getNewVersion.json", req -> {
            JsonObject v = latest(st, "teacher");
            return v == null ? null : version(st, v, req.base);
        });

        // NetUtilCommon.PAR_APK: the parent app's download page
        s.on("/download/parentApp.html", req -> {
            JsonObject v = latest(st, "parent");
            if (v == null) {
                return Answer.html("<html><body><p>No parent app yet.</p></body></html>");
            }
            JsonObject mv = version(st, v, req.base);
            return Answer.html("<html><body><h1>" + str(mv, "appName") + " " + str(mv, "versionName") + "</h1>"
                    + "<p>" + str(mv, "updateContent") + "</p>"
                    + "<a href=\"" + str(mv, "downUrl") + "\">Download</a></body></html>");
        });
    }

    /**
     * The user as the app's MobileUser: the record without password, plus className (of classId)
     * and, for a teacher, historyCoursesShowList.
     */
    public static JsonObject mobileUser(Store st, JsonObject user) {
        JsonObject m = Store.without(user, "password");
        JsonObject cls = st.find("classes", "classId", str(user, "classId"));
        if (cls != null) {
            m.addProperty("className", str(cls, "className"));
        }
        if (num(user, "userType", 0) == 1) {
            m.add("historyCoursesShowList", historyCourses(st, str(user, "userId")));
        }
        return m;
    }

    /**
     * The teacher's courses as HistoryCoursesShow: {classtypeid, classtypename, classId,
     * className, teacherId, teacherName, masterFlag (1 = the teacher is the class master)}.
     */
    public static JsonArray historyCourses(Store st, String teacherId) {
        JsonObject teacher = st.find("users", "userId", teacherId);
        JsonArray r = new JsonArray();
        for (JsonObject c : st.findAll("courses", "teacherId", teacherId)) {
            JsonObject cls = st.find("classes", "classId", str(c, "classId"));
            JsonObject h = new JsonObject();
            h.addProperty("classtypeid", str(c, "classtypeid"));
            h.addProperty("classtypename", str(c, "classtypename"));
            h.addProperty("classId", str(c, "classId"));
            h.addProperty("className", str(cls, "className"));
            h.addProperty("teacherId", teacherId);
            h.addProperty("teacherName", str(teacher, "userNickName"));
            h.addProperty("masterFlag", teacherId.equals(str(cls, "masterTeacherId")) ? 1 : 0);
            r.add(h);
        }
        return r;
    }

    /** The "versions" record of app with the highest versionCode, or null. */
    private static JsonObject latest(Store st, String app) {
        JsonObject best = null;
        for (JsonObject v : st.findAll("versions", "app", app)) {
            if (best == null || num(v, "versionCode", 0) > num(best, "versionCode", 0)) {
                best = v;
            }
        }
        return best;
    }

    /**
     * MobileVersion {versionCode, versionName, updateContent, downUrl (absolute, on this server)};
     * the version's package is served there.
     */
    private static JsonObject version(Store st, JsonObject v, String base) throws IOException {
        JsonObject mv = v.deepCopy();
        String url = str(v, "downUrl");
        if (url != null && !url.startsWith("http")) {
            String path = url.startsWith("/") ? url.substring(1) : url;
            mv.addProperty("downUrl", base + path);
            if (st.file(path) == null) {
                st.putFile(path, "application/vnd.android.package-archive", apk(v));
            }
        }
        return mv;
    }

    /** A stand-in package of the version: a zip whose one entry names the app and the version. */
    private static byte[] apk(JsonObject v) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(out)) {
            zip.putNextEntry(new ZipEntry("version.txt"));
            zip.write((str(v, "appName") + " " + str(v, "versionName") + " (" + str(v, "versionCode") + ")\n")
                    .getBytes(StandardCharsets.UTF_8));
        }
        return out.toByteArray();
    }
}
