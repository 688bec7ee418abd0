package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import static stubserver.Store.num;
import static stubserver.Store.str;

/**
 * Homework: the list of a teacher's homework by class, publishing (with uploaded files), who
 * signed a homework, the students' uploads with the teacher's labels and the excellent mark.
 * Data of school.json: "homework" (one record per class: sysId, classId, teacherId, subjectId,
 * subjectName, date, createTime, estimatedTime (minutes), homeworkTypeIds ("m1,m2"), contents:
 * [{content, contentType (1 text, 2 picture, 3 video, 4 voice), contentNote}]), "homeworkMarks"
 * (the homework types: sysId, title, schoolId), "homeworkSubjectTones" (subject id -> colour),
 * "homeworkSigns" (homeworkId, studentId, signTime), "homeworkUploads" (sysId, homeworkId,
 * studentId, createtime, mp3RecordFile, teacherrecommed, files: [{fileUrl, thumbnail}], lableIds),
 * "homeworkLabels" (sysId, lableTitle, lableType, schoolId); "users", "classes", "courses",
 * "files" (uploads, FilesApi).
 */
public class HomeworkApi {

    private static final String TIME = "yyyy-MM-dd HH:mm:ss";

    public static void register(SchoolServer s) {
        Store st = s.store();

        // NetUtil.GET_HOME_WORK_LIST: classId ("" = every class of the teacher), userId, schoolId,
        // campId, pageNum, pageSize -> PageVo<MobileHomework>, newest first
        s.on("/mobile/homeworkModel/getHomeworkList.json", req -> {
            String userId = req.need("userId");
            String classId = req.param("classId", "");
            List<String> classes = teacherClasses(st, userId);
            List<JsonObject> hws = newestFirst(st.where("homework", o -> classId.isEmpty()
                    ? userId.equals(str(o, "teacherId")) || classes.contains(str(o, "classId"))
                    : classId.equals(str(o, "classId"))));
            JsonObject page = Store.page(hws, req.intParam("pageNum", 1), req.intParam("pageSize", 5));
            JsonArray list = new JsonArray();
            for (JsonElement e : page.getAsJsonArray("list")) {
                list.add(listed(st, e.getAsJsonObject()));
            }
            page.add("list", list);
            return page;
        });

        // NetUtil.HOMEWORK_SING_UNSIGH_LIST: userId, classId, schoolId, homeworkId
        // -> List<MobileHomework>: one per student of the class with the sign state
        s.on("/mobile/homeworkModel/getHomeWorkByHomeworkId.json", req -> {
            String homeworkId = req.need("homeworkId");
            JsonObject hw = homework(st, homeworkId);
            String classId = req.param("classId", str(hw, "classId"));
            JsonObject cls = st.find("classes", "classId", classId);
            JsonArray r = new JsonArray();
            for (JsonObject stu : students(st, classId)) {
                JsonObject m = new JsonObject();
                m.addProperty("sysId", homeworkId);
                m.addProperty("classId", classId);
                m.addProperty("className", str(cls, "className"));
                m.addProperty("stuName", str(stu, "userNickName"));
                m.addProperty("stuAver", str(stu, "userAvatar"));
                m.addProperty("signStatus", signed(st, homeworkId, str(stu, "userId")) ? 1 : 0);
                r.add(m);
            }
            return r;
        });

        // NetUtil.HOMEWORK_UPLOAD_LIST: userId, homeworkId, subjectId -> List<HomeworkExcellent>
        s.on("/mobile/homework/getHomeworkExcellentsByHomeworkId.json", req -> {
            String homeworkId = req.need("homeworkId");
            homework(st, homeworkId);
            return uploads(st, homeworkId);
        });

        // NetUtilCommon.HOMEWORK_PRAISE_LABEL: lableType, schoolId -> List<LabelType>
        s.on("/mobile/homework/getLableList.json", req -> {
            String type = req.param("lableType", "");
            String schoolId = req.param("schoolId", null);
            JsonArray r = new JsonArray();
            for (JsonObject l : st.where("homeworkLabels", o -> (type.isEmpty() || type.equals(str(o, "lableType")))
                    && (schoolId == null || schoolId.equals(str(o, "schoolId"))))) {
                r.add(label(l));
            }
            return r;
        });

        // NetUtil.EXCELLENT_HOMEWORK: userId, excellentJson (HomeworkExcellent: homeworkid = the
        // upload, teacherrecommed), "listlableIdJson " (label sysIds), "homeworkId " (the upload)
        // -> List<HomeworkExcellent> of the homework, updated. The keys carry a trailing space, as
        // the app sends them.
        s.on("/mobile/homework/updataHomeworkExcellen.json", req -> {
            JsonElement ex = req.json("excellentJson");
            if (ex == null || !ex.isJsonObject()) {
                throw new Answer.Fail("missing excellentJson");
            }
            String uploadId = req.param("homeworkId ", str(ex.getAsJsonObject(), "homeworkid"));
            JsonObject up = uploadId == null ? null : st.find("homeworkUploads", "sysId", uploadId);
            if (up == null) {
                throw new Answer.Fail("no uploaded homework " + uploadId);
            }
            JsonElement ids = req.json("listlableIdJson ");
            if (ids == null || !ids.isJsonArray()) {
                throw new Answer.Fail("missing listlableIdJson");
            }
            JsonArray lableIds = new JsonArray();
            for (JsonElement id : ids.getAsJsonArray()) {
                if (st.find("homeworkLabels", "sysId", id.getAsString()) == null) {
                    throw new Answer.Fail("no label " + id.getAsString());
                }
                lableIds.add(id.getAsString());
            }
            up.add("lableIds", lableIds);
            up.addProperty("teacherrecommed", num(ex.getAsJsonObject(), "teacherrecommed", 0));
            up.addProperty("reviewUserId", req.param("userId"));
            return uploads(st, str(up, "homeworkId"));
        });

        // NetUtil.PUBLISH_HOMEWORK_MARKLIST: schoolId -> List<MobileHomeworkMark>
        s.on("/mobile/homeworkModel/getHomeworkMarkList.json", req -> {
            String schoolId = req.param("schoolId", null);
            return Store.copies(st.where("homeworkMarks", o -> schoolId == null || schoolId.equals(str(o, "schoolId"))));
        });

        // NetUtil.PUBLISH_HOMEWORK: homeworkContentJson ([{content, contentType, contentNote}],
        // text first, files as uploaded), homeworktypeid ("m1,m2"), classIdListJson, estimatedTime,
        // userId, subjectId -> null; one "homework" record per class
        s.on("/mobile/homeworkModel/postHomework.json", req -> {
            String userId = req.need("userId");
            String subjectId = req.need("subjectId");
            String estimated = req.need("estimatedTime");
            String typeIds = req.need("homeworktypeid");
            for (String id : typeIds.split(",")) {
                if (st.find("homeworkMarks", "sysId", id.trim()) == null) {
                    throw new Answer.Fail("no homework type " + id);
                }
            }
            JsonElement contents = req.json("homeworkContentJson");
            if (contents == null || !contents.isJsonArray() || contents.getAsJsonArray().size() == 0) {
                throw new Answer.Fail("missing homeworkContentJson");
            }
            JsonArray stored = new JsonArray();
            for (JsonElement e : contents.getAsJsonArray()) {
                JsonObject c = e.getAsJsonObject();
                int type = num(c, "contentType", 0);
                String content = str(c, "content");
                if (type == 1 && (content == null || content.trim().isEmpty())) {
                    throw new Answer.Fail("missing the homework text");
                }
                if (type != 1 && st.find("files", "fileUrl", content) == null) {
                    throw new Answer.Fail("file not uploaded: " + content);
                }
                JsonObject sc = new JsonObject();
                sc.addProperty("content", content);
                sc.addProperty("contentType", type);
                sc.addProperty("contentNote", str(c, "contentNote"));
                stored.add(sc);
            }
            JsonElement classes = req.json("classIdListJson");
            if (classes == null || !classes.isJsonArray() || classes.getAsJsonArray().size() == 0) {
                throw new Answer.Fail("missing classIdListJson");
            }
            String subjectName = null;
            for (JsonObject c : st.findAll("courses", "classtypeid", subjectId)) {
                subjectName = str(c, "classtypename");
            }
            Date now = new Date();
            for (JsonElement c : classes.getAsJsonArray()) {
                String classId = c.getAsString();
                if (st.find("classes", "classId", classId) == null) {
                    throw new Answer.Fail("no class " + classId);
                }
            }
            for (JsonElement c : classes.getAsJsonArray()) {
                JsonObject hw = new JsonObject();
                hw.addProperty("classId", c.getAsString());
                hw.addProperty("teacherId", userId);
                hw.addProperty("subjectId", subjectId);
                hw.addProperty("subjectName", subjectName);
                hw.addProperty("date", new SimpleDateFormat("yyyy-MM-dd").format(now));
                hw.addProperty("createTime", new SimpleDateFormat(TIME).format(now));
                hw.addProperty("estimatedTime", estimated);
                hw.addProperty("homeworkTypeIds", typeIds);
                hw.add("contents", stored.deepCopy());
                st.add("homework", "sysId", hw);
            }
            return null;
        });

        // NetUtilCommon.FIND_HOME_WORK: userId, schoolId, searchKey, pageNum, pageSize -> one page
        // (a plain list) of the teacher's homework whose text contains searchKey, each with its
        // class, subject, text, pictures and sign counts
        s.on("/mobile/homeworkModel/findHomework.json", req -> {
            String userId = req.need("userId");
            String key = req.param("searchKey", "");
            List<JsonObject> hws = newestFirst(st.where("homework", o -> userId.equals(str(o, "teacherId"))
                    && text(o).contains(key)));
            int pageNum = req.intParam("pageNum", 1);
            int rows = req.intParam("pageSize", 5);
            int from = Math.min(Math.max(pageNum - 1, 0) * rows, hws.size());
            JsonArray r = new JsonArray();
            for (JsonObject hw : hws.subList(from, Math.min(from + rows, hws.size()))) {
                r.add(found(st, hw));
            }
            return r;
        });

        // NetUtilCommon.FIND_SIGN: userId, homeworkId -> (no envelope) {"0": signed parents,
        // "1": parents who have not signed} of the homework's class
        s.on("/mobile/homeworkModel/findSign.json", req -> {
            String homeworkId = req.param("homeworkId", "");
            JsonObject hw = st.find("homework", "sysId", homeworkId);
            JsonArray signedParents = new JsonArray();
            JsonArray unsigned = new JsonArray();
            if (hw != null) {
                for (JsonObject stu : students(st, str(hw, "classId"))) {
                    for (JsonObject fam : st.findAll("families", "studentId", str(stu, "userId"))) {
                        JsonObject parent = st.find("users", "userId", str(fam, "parentId"));
                        if (parent != null) {
                            (signed(st, homeworkId, str(stu, "userId")) ? signedParents : unsigned)
                                    .add(Store.without(parent, "password"));
                        }
                    }
                }
            }
            JsonObject r = new JsonObject();
            r.add("0", signedParents);
            r.add("1", unsigned);
            return Answer.raw(r);
        });
    }

    /** The classes the teacher teaches (courses). */
    private static List<String> teacherClasses(Store st, String teacherId) {
        List<String> r = new ArrayList<>();
        for (JsonObject c : st.findAll("courses", "teacherId", teacherId)) {
            r.add(str(c, "classId"));
        }
        return r;
    }

    private static JsonObject homework(Store st, String homeworkId) {
        JsonObject hw = st.find("homework", "sysId", homeworkId);
        if (hw == null) {
            throw new Answer.Fail("no homework " + homeworkId);
        }
        return hw;
    }

    private static List<JsonObject> students(Store st, String classId) {
        return st.where("users", o -> num(o, "userType", -1) == 0 && classId != null && classId.equals(str(o, "classId")));
    }

    private static boolean signed(Store st, String homeworkId, String studentId) {
        return !st.where("homeworkSigns", o -> homeworkId.equals(str(o, "homeworkId"))
                && studentId != null && studentId.equals(str(o, "studentId"))).isEmpty();
    }

    /**
     * The homework as MobileHomework of the list: one content group (the homework itself, with
     * its subject name, colour and id) and its contents, each carrying the group, subject,
     * estimated minutes and type titles.
     */
    private static JsonObject listed(Store st, JsonObject hw) {
        String sysId = str(hw, "sysId");
        String classId = str(hw, "classId");
        JsonObject cls = st.find("classes", "classId", classId);
        JsonObject m = new JsonObject();
        m.addProperty("sysId", sysId);
        m.addProperty("classId", classId);
        m.addProperty("className", str(cls, "className"));
        m.addProperty("date", str(hw, "date"));
        m.addProperty("signatureNum", st.findAll("homeworkSigns", "homeworkId", sysId).size());
        m.addProperty("classStuNum", students(st, classId).size());
        JsonObject group = new JsonObject();
        group.addProperty("contentGroup", sysId);
        group.addProperty("subjectId", str(hw, "subjectId"));
        group.addProperty("subjectName", str(hw, "subjectName"));
        group.addProperty("subjectTone", str(st.object("homeworkSubjectTones"), String.valueOf(str(hw, "subjectId"))));
        JsonArray groups = new JsonArray();
        groups.add(group);
        m.add("contentGroupList", groups);
        JsonArray contents = new JsonArray();
        JsonArray stored = hw.getAsJsonArray("contents");
        if (stored != null) {
            for (JsonElement e : stored) {
                JsonObject c = group.deepCopy();
                for (String k : new String[]{"content", "contentType", "contentNote"}) {
                    if (e.getAsJsonObject().has(k)) {
                        c.add(k, e.getAsJsonObject().get(k));
                    }
                }
                c.addProperty("estimatedTime", str(hw, "estimatedTime"));
                c.addProperty("homeworkTypeName", typeTitles(st, str(hw, "homeworkTypeIds")));
                contents.add(c);
            }
        }
        m.add("homeWorkContentList", contents);
        return m;
    }

    /** The homework as the old list shows it (also read as a topic): class, subject, text, pictures, counts. */
    private static JsonObject found(Store st, JsonObject hw) {
        String sysId = str(hw, "sysId");
        JsonObject cls = st.find("classes", "classId", str(hw, "classId"));
        JsonObject teacher = st.find("users", "userId", str(hw, "teacherId"));
        JsonObject r = new JsonObject();
        r.addProperty("sysId", sysId);
        r.addProperty("classId", str(hw, "classId"));
        r.addProperty("className", str(cls, "className"));
        r.addProperty("subjectId", str(hw, "subjectId"));
        r.addProperty("subjectName", str(hw, "subjectName"));
        r.addProperty("date", str(hw, "date"));
        r.addProperty("time", str(hw, "createTime"));
        r.addProperty("person", str(teacher, "userNickName"));
        r.addProperty("title", typeTitles(st, str(hw, "homeworkTypeIds")));
        r.addProperty("content", text(hw));
        JsonArray pics = new JsonArray();
        JsonArray stored = hw.getAsJsonArray("contents");
        if (stored != null) {
            for (JsonElement e : stored) {
                int type = num(e.getAsJsonObject(), "contentType", 0);
                if (type == 2 || type == 3) {
                    pics.add(str(e.getAsJsonObject(), "contentNote"));
                }
            }
        }
        r.add("pics", pics);
        int all = students(st, str(hw, "classId")).size();
        int signs = st.findAll("homeworkSigns", "homeworkId", sysId).size();
        r.addProperty("sign", signs);
        r.addProperty("unSign", all - signs);
        return r;
    }

    /** The text contents of the homework, joined. */
    private static String text(JsonObject hw) {
        StringBuilder sb = new StringBuilder();
        JsonArray stored = hw.getAsJsonArray("contents");
        if (stored != null) {
            for (JsonElement e : stored) {
                if (num(e.getAsJsonObject(), "contentType", 0) == 1) {
                    sb.append(str(e.getAsJsonObject(), "content"));
                }
            }
        }
        return sb.toString();
    }

    /** The titles of the homework types "m1,m2", joined with ",". */
    private static String typeTitles(Store st, String ids) {
        List<String> titles = new ArrayList<>();
        if (ids != null) {
            for (String id : ids.split(",")) {
                JsonObject mark = st.find("homeworkMarks", "sysId", id.trim());
                if (mark != null) {
                    titles.add(str(mark, "title"));
                }
            }
        }
        return String.join(",", titles);
    }

    /** The uploads of a homework as HomeworkExcellent, oldest first. */
    private static JsonArray uploads(Store st, String homeworkId) {
        JsonArray r = new JsonArray();
        for (JsonObject up : st.findAll("homeworkUploads", "homeworkId", homeworkId)) {
            JsonObject stu = st.find("users", "userId", str(up, "studentId"));
            JsonObject he = new JsonObject();
            he.addProperty("homeworkid", str(up, "sysId"));
            he.addProperty("stuName", str(stu, "userNickName"));
            he.addProperty("stuCode", str(stu, "userName"));
            he.addProperty("stuAver", str(stu, "userAvatar"));
            he.addProperty("createtime", str(up, "createtime"));
            he.addProperty("mp3RecordFile", str(up, "mp3RecordFile"));
            he.addProperty("teacherrecommed", num(up, "teacherrecommed", 0));
            JsonArray files = new JsonArray();
            JsonArray stored = up.getAsJsonArray("files");
            if (stored != null) {
                for (JsonElement f : stored) {
                    JsonObject rf = new JsonObject();
                    rf.addProperty("fileUrl", str(f.getAsJsonObject(), "fileUrl"));
                    String thumb = str(f.getAsJsonObject(), "thumbnail");
                    rf.addProperty("thumbnail", thumb != null ? thumb : str(f.getAsJsonObject(), "fileUrl"));
                    files.add(rf);
                }
            }
            he.add("repairandfiles", files);
            JsonArray labels = new JsonArray();
            JsonArray ids = up.getAsJsonArray("lableIds");
            if (ids != null) {
                for (JsonElement id : ids) {
                    JsonObject l = st.find("homeworkLabels", "sysId", id.getAsString());
                    if (l != null) {
                        labels.add(label(l));
                    }
                }
            }
            he.add("refListLable", labels);
            r.add(he);
        }
        return r;
    }

    private static JsonObject label(JsonObject l) {
        JsonObject r = new JsonObject();
        r.addProperty("sysId", str(l, "sysId"));
        r.addProperty("lableTitle", str(l, "lableTitle"));
        return r;
    }

    /** Records sorted by createTime, newest first (later records first on equal times). */
    static List<JsonObject> newestFirst(List<JsonObject> records) {
        List<JsonObject> r = new ArrayList<>(records);
        Collections.reverse(r);
        r.sort((a, b) -> {
            Date da = AffairsApi.parse(str(a, "createTime"));
            Date db = AffairsApi.parse(str(b, "createTime"));
            return da == null || db == null ? 0 : db.compareTo(da);
        });
        return r;
    }
}
