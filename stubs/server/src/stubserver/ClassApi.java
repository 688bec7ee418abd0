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
 * Class management: students' accounts (their details are saved by MainApi's saveUser), parents of a student, class honours, labels,
 * growth records (social practice) of a class, teacher evaluations and student self-appraisals.
 * Data of school.json: "users", "families" (familyId, parentId, studentId), "classes" (shared);
 * own keys "honors" (the app's MobileHonor plus labelIds), "labels" (LabelType + schoolId),
 * "growthRecords" (MobileStudentRecord with isgrowUp "1"; records with isgrowUp "1" in "records"
 * are growth records too), "voteItems" (MobileVoteItem + schoolId, target "teacher" = the item a
 * teacher rates, "student" = the self-appraisal items), "voteAnswers" (MobileVoteAnswer;
 * selfAssessment 0 teacher, 1 the student's own). Honour types and levels are "typeModels" of
 * modelSpace "mb_honor" and "honor_leavel" (served by AffairsApi's static type call).
 */
public class ClassApi {

    private static final String TIME = "yyyy-MM-dd HH:mm:ss";

    public static void register(SchoolServer s) {
        Store st = s.store();

        // NetUtil.RESET_PASSWORD: userId (teacher), studentId (the student's or a parent's id),
        // newPassword -> JsonVo
        s.on("/mobile/userModel/updateStudentPassword.json", req -> {
            user(st, req.need("userId"));
            JsonObject u = user(st, req.need("studentId"));
            u.addProperty("password", req.need("newPassword"));
            return null;
        });

        // NetUtil.forbidden_account: userId, studentId, userStatus ("2" disable, "1" restore),
        // schoolId, schoolIp -> JsonVo
        s.on("/mobile/userModel/settingDisableaccount.json", req -> {
            user(st, req.need("userId"));
            JsonObject u = user(st, req.need("studentId"));
            int status = req.intParam("userStatus", -1);
            if (status != 1 && status != 2) {
                throw new Answer.Fail("bad userStatus: " + req.param("userStatus"));
            }
            u.addProperty("userStatus", status);
            return null;
        });

        // NetUtil.GET_PARENT_BY_STUID: childId -> List<MobileUser> (the parents, with familyId)
        s.on("/mobile/userModel/getParentByChild.json", req -> {
            String childId = req.need("childId");
            JsonArray r = new JsonArray();
            for (JsonObject f : st.findAll("families", "studentId", childId)) {
                JsonObject p = st.find("users", "userId", str(f, "parentId"));
                if (p != null) {
                    JsonObject m = Store.without(p, "password");
                    m.addProperty("familyId", str(f, "familyId"));
                    r.add(m);
                }
            }
            return r;
        });

        // NetUtilCommon.UNBIND_PARENT_CHILD: userId, parentId, classId, studentId, studentNickName,
        // studentAvatar -> JsonVo; answers whether the parent is bound to the student (the
        // family record itself goes with DELETE_USER_FAMILY)
        s.on("/mobile/userModel/unBindParentChild.json", req -> {
            String parentId = req.need("parentId");
            String studentId = req.need("studentId");
            if (st.where("families", o -> parentId.equals(str(o, "parentId"))
                    && studentId.equals(str(o, "studentId"))).isEmpty()) {
                throw new Answer.Fail("parent " + parentId + " is not bound to " + studentId);
            }
            return null;
        });

        // NetUtilCommon.DELETE_USER_FAMILY: userId, familyId, parentId -> JsonVo
        s.on("/mobile/userModel/deleteUserFamily.json", req -> {
            String familyId = req.need("familyId");
            String parentId = req.need("parentId");
            JsonObject f = st.find("families", "familyId", familyId);
            if (f == null || !parentId.equals(str(f, "parentId"))) {
                throw new Answer.Fail("no family " + familyId + " of " + parentId);
            }
            st.remove("families", "familyId", familyId);
            return null;
        });

        // NetUtil.HONOR_LIST: classId, pageNum, pageSize -> PageVo<MobileHonor>, newest first
        s.on("/mobile/mobileHonor/getHonorByClassId.json", req -> {
            String classId = req.param("classId", "");
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject h : newestFirst(st.findAll("honors", "classid", classId))) {
                list.add(honor(st, h));
            }
            return Store.page(list, req.intParam("pageNum", 1), req.intParam("pageSize", 5));
        });

        // NetUtilCommon.ADD_HONOR: mobileHonorJson (MobileHonor), studentIdListJson (JSON array of
        // student ids, "" for a class honour), "lableRelationsJson  " (List<LableRelation>),
        // filesJson (List<ResourceFile>, optional) -> JsonVo
        s.on("/mobile/mobileHonor/addMobileHonor.json", req -> {
            JsonElement e = req.json("mobileHonorJson");
            if (e == null || !e.isJsonObject()) {
                throw new Answer.Fail("missing mobileHonorJson");
            }
            JsonObject h = e.getAsJsonObject();
            for (String key : new String[]{"classid", "createUser", "honorcontent", "honortype"}) {
                if (str(h, key) == null || str(h, key).isEmpty()) {
                    throw new Answer.Fail("missing " + key + " in mobileHonorJson");
                }
            }
            user(st, str(h, "createUser"));
            h.remove("sysid");
            JsonArray ids = new JsonArray();
            JsonElement idJson = req.json("studentIdListJson");
            if (idJson != null && idJson.isJsonArray()) {
                for (JsonElement id : idJson.getAsJsonArray()) {
                    user(st, id.getAsString());
                    ids.add(id.getAsString());
                }
            }
            if (num(h, "honortype", 0) == 1 && ids.size() == 0) {
                throw new Answer.Fail("a personal honour needs students");
            }
            h.add("studentIds", ids);
            JsonArray labelIds = new JsonArray();
            JsonElement rel = req.json("lableRelationsJson  ");
            if (rel != null && rel.isJsonArray()) {
                for (JsonElement r : rel.getAsJsonArray()) {
                    String id = str(r.getAsJsonObject(), "lableId");
                    if (st.find("labels", "sysId", id) == null) {
                        throw new Answer.Fail("no label " + id);
                    }
                    labelIds.add(id);
                }
            }
            h.add("labelIds", labelIds);
            JsonArray files = new JsonArray();
            JsonElement fj = req.json("filesJson");
            if (fj != null && fj.isJsonArray()) {
                for (JsonElement f : fj.getAsJsonArray()) {
                    JsonObject rf = new JsonObject();
                    String url = str(f.getAsJsonObject(), "fileUrl");
                    String thumb = str(f.getAsJsonObject(), "thumbnail");
                    rf.addProperty("sysId", st.nextId());
                    rf.addProperty("fileUrl", url);
                    rf.addProperty("thumbnail", thumb == null || thumb.isEmpty() ? url : thumb);
                    files.add(rf);
                }
            }
            h.add("fileList", files);
            h.addProperty("createtime", now());
            st.add("honors", "sysid", h);
            return null;
        });

        // NetUtil.DELETE_HONOUR: userId, honorId, type -> JsonVo; only the creator may delete
        s.on("/mobile/mobileHonor/delMobileHonor.json", req -> {
            String userId = req.need("userId");
            String honorId = req.need("honorId");
            JsonObject h = st.find("honors", "sysid", honorId);
            if (h == null) {
                throw new Answer.Fail("no honour " + honorId);
            }
            if (!userId.equals(str(h, "createUser"))) {
                throw new Answer.Fail("only the creator may delete this honour");
            }
            st.remove("honors", "sysid", honorId);
            return null;
        });

        // NetUtilCommon.LABEL_LIST: schoolId -> List<LabelType>
        s.on("/mobile/lableModel/getLableList.json", req -> {
            String schoolId = req.param("schoolId", null);
            List<JsonObject> r = new ArrayList<>();
            for (JsonObject l : st.where("labels", o -> schoolId == null || str(o, "schoolId") == null
                    || schoolId.equals(str(o, "schoolId")))) {
                JsonObject t = new JsonObject();
                t.addProperty("sysId", str(l, "sysId"));
                t.addProperty("lableTitle", str(l, "lableTitle"));
                r.add(t);
            }
            return Store.copies(r);
        });

        // NetUtil.GROWUP_LIST: classId, modelSpace, typeId, schoolId, pageNum, pageSize, userId
        // -> PageVo<MobileStudentRecord>: the class's growth records, newest first, isTeaAppraise
        // = 1 when userId has evaluated the record, with their counts (TopicApi.counts)
        s.on("/mobile/studentRecordModel/getGroupUpListByClassId.json", req -> {
            String classId = req.param("classId", "");
            String userId = req.param("userId", "");
            List<JsonObject> list = new ArrayList<>();
            List<JsonObject> all = new ArrayList<>(st.findAll("growthRecords", "classId", classId));
            all.addAll(st.where("records", o -> classId.equals(str(o, "classId")) && "1".equals(str(o, "isgrowUp"))));
            for (JsonObject r : newestFirst(all)) {
                JsonObject c = r.deepCopy();
                String id = str(r, "sysId");
                boolean done = !st.where("voteAnswers", a -> id.equals(str(a, "voteParentId"))
                        && userId.equals(str(a, "userId")) && num(a, "selfAssessment", 0) == 0).isEmpty();
                c.addProperty("isTeaAppraise", done ? 1 : 0);
                TopicApi.counts(st, r, c);
                list.add(c);
            }
            return Store.page(list, req.intParam("pageNum", 1), req.intParam("pageSize", 5));
        });

        // NetUtil.TEACHER_EVALUATE: schoolId -> List<MobileVoteItem> a teacher rates
        s.on("/mobile/studentRecordModel/getMobileVoteItemBySchoolId.json", req -> {
            String schoolId = req.param("schoolId", null);
            List<JsonObject> items = st.where("voteItems", o -> "teacher".equals(str(o, "target"))
                    && (schoolId == null || schoolId.equals(str(o, "schoolId"))));
            items.sort((a, b) -> num(a, "orderSort", 0) - num(b, "orderSort", 0));
            return Store.copies(items);
        });

        // NetUtil.SOCIAL_PRAC_EVAULATE: mobileVoteAnswerListJson (List<MobileVoteAnswer>) -> JsonVo;
        // a teacher's new rating of a student on a record replaces the earlier one
        s.on("/mobile/studentRecordModel/insertVoteItemAnswer.json", req -> {
            String time = now();
            for (JsonElement x : req.array("mobileVoteAnswerListJson")) {
                JsonObject a = x.getAsJsonObject();
                for (String key : new String[]{"userId", "voteId", "answer", "voteParentId"}) {
                    if (str(a, key) == null || str(a, key).isEmpty()) {
                        throw new Answer.Fail("missing " + key + " in mobileVoteAnswerListJson");
                    }
                }
                user(st, str(a, "userId"));
                if (st.find("voteItems", "voteId", str(a, "voteId")) == null) {
                    throw new Answer.Fail("no vote item " + str(a, "voteId"));
                }
                int self = num(a, "selfAssessment", 0);
                String student = str(a, "studentId");
                for (JsonObject old : st.where("voteAnswers", o -> str(a, "voteParentId").equals(str(o, "voteParentId"))
                        && str(a, "userId").equals(str(o, "userId")) && str(a, "voteId").equals(str(o, "voteId"))
                        && num(o, "selfAssessment", 0) == self && String.valueOf(student).equals(String.valueOf(str(o, "studentId"))))) {
                    st.remove("voteAnswers", "sysId", str(old, "sysId"));
                }
                a.remove("sysId");
                a.addProperty("selfAssessment", self);
                a.addProperty("ts", time);
                st.add("voteAnswers", "sysId", a);
            }
            return null;
        });

        // NetUtilCommon.APPRAISE_LIST: recordId, userType, teacherOnly ("1" teachers' ratings only),
        // pageNum, pageSize -> PageVo<MobileVoteAnswer>: userName / userAvatar of the student rated
        // (of the author when no student), isStuAppraise = 1 when that student appraised the record
        s.on("/mobile/studentRecordModel/getVoteAnswerList.json", req -> {
            String recordId = req.need("recordId");
            boolean teacherOnly = "1".equals(req.param("teacherOnly", "0"));
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject a : st.findAll("voteAnswers", "voteParentId", recordId)) {
                if (teacherOnly && num(a, "selfAssessment", 0) != 0) {
                    continue;
                }
                JsonObject c = a.deepCopy();
                String student = str(a, "studentId");
                JsonObject who = st.find("users", "userId", student != null ? student : str(a, "userId"));
                c.addProperty("userName", str(who, "userNickName"));
                c.addProperty("userAvatar", str(who, "userAvatar"));
                boolean self = student != null && !st.where("voteAnswers", o -> recordId.equals(str(o, "voteParentId"))
                        && student.equals(str(o, "studentId")) && num(o, "selfAssessment", 0) == 1).isEmpty();
                c.addProperty("isStuAppraise", self ? 1 : 0);
                list.add(c);
            }
            return Store.page(list, req.intParam("pageNum", 1), req.intParam("pageSize", 5));
        });

        // NetUtil.GET_APPRAISE_ONE_STEP: recordId, studentId -> MobileVoteAnswer: the student's
        // self-appraisal of the record (studentFeel, mobileVoteItemList [itemTitle, voteAnswer])
        s.on("/mobile/studentRecordModel/getVoteAnswerById.json", req -> {
            String recordId = req.need("recordId");
            String studentId = req.need("studentId");
            List<JsonObject> answers = st.where("voteAnswers", o -> recordId.equals(str(o, "voteParentId"))
                    && studentId.equals(str(o, "studentId")) && num(o, "selfAssessment", 0) == 1);
            if (answers.isEmpty()) {
                throw new Answer.Fail("no self-appraisal of " + studentId);
            }
            JsonObject r = new JsonObject();
            r.addProperty("voteParentId", recordId);
            r.addProperty("studentId", studentId);
            JsonArray items = new JsonArray();
            for (JsonObject a : answers) {
                if (str(a, "studentFeel") != null && !str(a, "studentFeel").isEmpty() && !r.has("studentFeel")) {
                    r.addProperty("studentFeel", str(a, "studentFeel"));
                }
                JsonObject item = st.find("voteItems", "voteId", str(a, "voteId"));
                JsonObject i = new JsonObject();
                i.addProperty("voteId", str(a, "voteId"));
                i.addProperty("itemTitle", str(item, "itemTitle"));
                i.addProperty("voteAnswer", num(a, "answer", 0));
                items.add(i);
            }
            r.add("mobileVoteItemList", items);
            return r;
        });
    }

    /** The honour as the app reads it: stuName of its students, labelTypeList of its labels. */
    private static JsonObject honor(Store st, JsonObject h) {
        JsonObject c = h.deepCopy();
        List<String> names = new ArrayList<>();
        JsonElement ids = h.get("studentIds");
        if (ids != null && ids.isJsonArray()) {
            for (JsonElement id : ids.getAsJsonArray()) {
                JsonObject u = st.find("users", "userId", id.getAsString());
                if (u != null) {
                    names.add(str(u, "userNickName"));
                }
            }
        }
        if (!names.isEmpty()) {
            c.addProperty("stuName", String.join("、", names));
        }
        JsonArray labels = new JsonArray();
        JsonElement lids = h.get("labelIds");
        if (lids != null && lids.isJsonArray()) {
            for (JsonElement id : lids.getAsJsonArray()) {
                JsonObject l = st.find("labels", "sysId", id.getAsString());
                if (l != null) {
                    JsonObject t = new JsonObject();
                    t.addProperty("sysId", str(l, "sysId"));
                    t.addProperty("lableTitle", str(l, "lableTitle"));
                    labels.add(t);
                }
            }
        }
        c.add("labelTypeList", labels);
        return c;
    }

    /** The user record of id; answers success=false when there is none. */
    private static JsonObject user(Store st, String id) {
        JsonObject u = id == null ? null : st.find("users", "userId", id);
        if (u == null) {
            throw new Answer.Fail("no user " + id);
        }
        return u;
    }

    /** Newest first by createtime / createTime (records without one keep the reverse store order). */
    private static List<JsonObject> newestFirst(List<JsonObject> records) {
        List<JsonObject> r = new ArrayList<>(records);
        Collections.reverse(r);
        r.sort((a, b) -> {
            String ta = str(a, "createtime") != null ? str(a, "createtime") : str(a, "createTime");
            String tb = str(b, "createtime") != null ? str(b, "createtime") : str(b, "createTime");
            return (tb == null ? "" : tb).compareTo(ta == null ? "" : ta);
        });
        return r;
    }

    private static String now() {
        return new SimpleDateFormat(TIME).format(new Date());
    }
}
