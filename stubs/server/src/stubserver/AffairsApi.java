/*
 * Registers one request handler per path on a SchoolServer; each handler reads request parameters,
 * filters or changes JSON records in the shared Store, and returns a JSON result or null. Leave
 * and repair applications are checked for required fields and stored with status "0" and a
 * createTime. waitingFor then lists them for their examiner until an audit handler stores a status
 * other than "0". Reports, histories and attendance lists go through reportLeaves, newestFirst and
 * page, which use parse to read times in three patterns; an empty or unreadable bound leaves that
 * side of the range open.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import static stubserver.Store.num;
import static stubserver.Store.str;

/**
 * School affairs (leave and repair), attendance and after-school status.
 * Data of school.json: "typeModels" (the app's MbTypeModel: modelSpace, schoolId, typeId, title;
 * modelSpace "leave" and "repair" here, other areas may add their own spaces), "organizations"
 * (organizationId, organizationName, schoolId, departments = the codes the app asks with,
 * memberIds = users), "leaves", "repairs", "attendances", "schoolSituations".
 * A leave or repair is stored for its examiner, waits in the examiner's audit list while its
 * status is "0", and shows in the applicant's history with the status the audit gave it.
 */
public class AffairsApi {

    private static final String TIME = "yyyy-MM-dd HH:mm:ss";

    public static void register(SchoolServer s) {
        Store st = s.store();

        // NetUtilCommon.STATIC_TYPE_MODELS: modelSpace, schoolId (optional) -> List<MbTypeModel>
        s.on("/mobile/staticTypeModel/getStaticTypeModelList.json", req -> {
            String space = req.need("modelSpace");
            String schoolId = req.param("schoolId", null);
            return Store.copies(st.where("typeModels", o -> space.equals(str(o, "modelSpace"))
                    && (schoolId == null || str(o, "schoolId") == null || schoolId.equals(str(o, "schoolId")))));
        });

        // NetUtil.GET_AUDIT_PERSON: schoolId, department (xiaowu-001 leave, xiaowu-002 repair)
        // -> List<MobileOrganization>{organizationName, mobileOrganizationlist: OrganizationMember}
        s.on("/mobile/schoolAffairsModel/getCheckOrgUserList.json", req -> {
            String schoolId = req.param("schoolId", null);
            String department = req.need("department");
            JsonArray r = new JsonArray();
            for (JsonObject org : st.where("organizations", o -> contains(o.get("departments"), department)
                    && (schoolId == null || schoolId.equals(str(o, "schoolId"))))) {
                JsonArray members = new JsonArray();
                JsonElement ids = org.get("memberIds");
                if (ids != null && ids.isJsonArray()) {
                    for (JsonElement id : ids.getAsJsonArray()) {
                        JsonObject u = st.find("users", "userId", id.getAsString());
                        if (u != null) {
                            JsonObject m = new JsonObject();
                            m.addProperty("userId", str(u, "userId"));
                            m.addProperty("userNickname", str(u, "userNickName"));
                            m.addProperty("organizationName", str(org, "organizationName"));
                            members.add(m);
                        }
                    }
                }
                JsonObject o = new JsonObject();
                o.addProperty("organizationId", str(org, "organizationId"));
                o.addProperty("organizationName", str(org, "organizationName"));
                o.add("mobileOrganizationlist", members);
                r.add(o);
            }
            return r;
        });

        // ---- leave

        // NetUtil.SAVE_LEAVE: mbLeavejson (Leave), filesJson (List<ResourceFile> or "null") -> JsonVo
        s.on("/mobile/schoolAffairsModel/applactionLeaveAction.json", req -> {
            JsonObject leave = object(req, "mbLeavejson");
            need(leave, "userId", "mbLeavejson");
            need(leave, "examinationUserId", "mbLeavejson");
            need(leave, "leaveType", "mbLeavejson");
            need(leave, "startTime", "mbLeavejson");
            need(leave, "endTime", "mbLeavejson");
            leave.remove("leaveId");
            leave.addProperty("leaveStatus", "0");
            leave.addProperty("createTime", now());
            leave.add("repairandfilesList", attachments(st, req));
            st.add("leaves", "leaveId", leave);
            Notices.leaveApplied(st, leave);
            return null;
        });

        // NetUtil.GET_AUDIT_LEAVES: userId -> List<Leave> waiting for this examiner, newest first
        s.on("/mobile/schoolAffairsModel/getMbLeaveListForExaminationUserAction.json",
                req -> waitingFor(st, req, "leaves", "leaveStatus"));

        // NetUtil.AUDIT_LEAVE: leaveId, leaveStatus (1 approve, 2 refuse), leaveReason -> JsonVo
        s.on("/mobile/schoolAffairsModel/mbLeaveCheckAction.json", req -> {
            JsonObject leave = recordOf(st, req, "leaves", "leaveId", "leave");
            if (!"0".equals(str(leave, "leaveStatus"))) {
                throw new Answer.Fail("leave already audited");
            }
            String status = req.need("leaveStatus");
            if (!"1".equals(status) && !"2".equals(status)) {
                throw new Answer.Fail("bad leaveStatus " + status);
            }
            leave.addProperty("leaveStatus", status);
            leave.addProperty("leaveReason", req.param("leaveReason", ""));
            leave.addProperty("checkTime", now());
            return null;
        });

        // NetUtil.GET_LEAVES: userId, pageNum (from 1), pageSize -> List<Leave> of the applicant
        s.on("/mobile/schoolAffairsModel/getMbLeaveListService.json", req -> {
            String userId = req.need("userId");
            return page(newestFirst(st.findAll("leaves", "userId", userId)),
                    req.intParam("pageNum", 1), req.intParam("pageSize", 5));
        });

        // NetUtil.GET_TEACHER_REPORTS: examinationUserId, startTime, endTime ("" = no bound),
        // schoolId -> List<Leave>{leaveType, leaveTypeName, pesoncount}: per type, how many
        // people applied to this examiner in the range
        s.on("/mobile/schoolAffairsModel/getMbLeaveReportPeosonList.json", req -> {
            Map<String, Set<String>> persons = new LinkedHashMap<>();
            Map<String, String> names = new LinkedHashMap<>();
            for (JsonObject l : reportLeaves(st, req, "")) {
                String type = str(l, "leaveType");
                persons.computeIfAbsent(type, k -> new LinkedHashSet<>()).add(str(l, "userId"));
                names.put(type, str(l, "leaveTypeName"));
            }
            JsonArray r = new JsonArray();
            for (Map.Entry<String, Set<String>> e : persons.entrySet()) {
                JsonObject o = new JsonObject();
                o.addProperty("leaveType", e.getKey());
                o.addProperty("leaveTypeName", names.get(e.getKey()));
                o.addProperty("pesoncount", String.valueOf(e.getValue().size()));
                r.add(o);
            }
            return r;
        });

        // NetUtil.GET_TEACHER_REPORTS_TYPE: examinationUserId, leaveType ("" = all), startTime,
        // endTime, schoolId -> List<Leave>{createUser, leaveType, leaveTypeName, leavecount,
        // createTime of the latest}: one row per applicant and type
        s.on("/mobile/schoolAffairsModel/getMbLeaveReportList.json", req -> {
            Map<String, JsonObject> rows = new LinkedHashMap<>();
            for (JsonObject l : reportLeaves(st, req, req.param("leaveType", ""))) {
                String key = str(l, "userId") + "\n" + str(l, "leaveType");
                JsonObject row = rows.get(key);
                if (row == null) {
                    row = new JsonObject();
                    row.addProperty("userId", str(l, "userId"));
                    row.addProperty("createUser", str(l, "createUser"));
                    row.addProperty("leaveType", str(l, "leaveType"));
                    row.addProperty("leaveTypeName", str(l, "leaveTypeName"));
                    row.addProperty("leavecount", "0");
                    rows.put(key, row);
                }
                row.addProperty("leavecount", String.valueOf(num(row, "leavecount", 0) + 1));
                if (later(str(l, "createTime"), str(row, "createTime"))) {
                    row.addProperty("createTime", str(l, "createTime"));
                }
            }
            return Store.copies(new ArrayList<>(rows.values()));
        });

        // ---- repair

        // NetUtil.SAVE_REPAIR: mbRepairjson (Repair), filesJson, schoolId -> JsonVo
        s.on("/mobile/schoolAffairsModel/applactionMbRepairAction.json", req -> {
            JsonObject repair = object(req, "mbRepairjson");
            need(repair, "userId", "mbRepairjson");
            need(repair, "examinationUserId", "mbRepairjson");
            need(repair, "repairAddress", "mbRepairjson");
            repair.remove("repairId");
            if (str(repair, "schoolId") == null) {
                repair.addProperty("schoolId", req.param("schoolId", null));
            }
            repair.addProperty("repairStatus", "0");
            repair.addProperty("createTime", now());
            repair.addProperty("repairEvaluateStart", 0);
            repair.add("repairandfilesList", attachments(st, req));
            st.add("repairs", "repairId", repair);
            Notices.repairApplied(st, repair);
            return null;
        });

        // NetUtil.GET_AUDIT_REPAIRS: userId -> List<Repair> waiting for this examiner
        s.on("/mobile/schoolAffairsModel/getMbRepairListForExaminationUserAction.json",
                req -> waitingFor(st, req, "repairs", "repairStatus"));

        // NetUtil.AUDIT_REPAIR: repairId, repairStatus (1 done) -> JsonVo
        s.on("/mobile/schoolAffairsModel/mbRepairCheckAction.json", req -> {
            JsonObject repair = recordOf(st, req, "repairs", "repairId", "repair");
            repair.addProperty("repairStatus", req.need("repairStatus"));
            repair.addProperty("checkTime", now());
            return null;
        });

        // NetUtil.REPAIR_RECORD: userId, pageNum, pageSize -> List<Repair> of the reporter
        s.on("/mobile/schoolAffairsModel/getmbRepairListAction.json", req -> {
            String userId = req.need("userId");
            return page(newestFirst(st.findAll("repairs", "userId", userId)),
                    req.intParam("pageNum", 1), req.intParam("pageSize", 5));
        });

        // NetUtil.APPRAISE_REPAIR: repairId, repairEvaluateContent, repairEvaluateStart (stars) -> JsonVo
        s.on("/mobile/schoolAffairsModel/mbRepairEvaluateAction.json", req -> {
            JsonObject repair = recordOf(st, req, "repairs", "repairId", "repair");
            repair.addProperty("repairEvaluateStart", req.intParam("repairEvaluateStart", 0));
            repair.addProperty("repairEvaluateContent", req.param("repairEvaluateContent", ""));
            return null;
        });

        // ---- students, attendance, after-school status

        // NetUtil.CLASS_ALL_STUDENT: classId, schoolId, campId -> List<Student> of the class
        s.on("/mobile/userModel/getUsersByClassId.json", req -> {
            String classId = req.need("classId");
            JsonObject cls = st.find("classes", "classId", classId);
            JsonArray r = new JsonArray();
            for (JsonObject u : st.where("users", o -> num(o, "userType", -1) == 0 && classId.equals(str(o, "classId")))) {
                JsonObject m = Store.without(u, "password");
                m.addProperty("className", str(cls, "className"));
                r.add(m);
            }
            return r;
        });

        // NetUtil.SAVE_ATTENDANCE: mobileAttendancelistjson (List<MobileAttendance>) -> JsonVo
        s.on("/mobile/attendanceModel/saveAttendance.json", req -> {
            String time = now();
            for (JsonObject a : objects(req, "mobileAttendancelistjson")) {
                need(a, "studentid", "mobileAttendancelistjson");
                need(a, "attendancetype", "mobileAttendancelistjson");
                a.remove("sysid");
                a.addProperty("createtime", time);
                st.add("attendances", "sysid", a);
            }
            return null;
        });

        // NetUtil.FIND_ATTENDANCE: studentId, schoolId, pageNum, pageSize -> PageVo<MobileAttendance>
        s.on("/mobile/attendanceModel/getAttendancePagelist.json", req -> {
            String studentId = req.need("studentId");
            JsonObject student = st.find("users", "userId", studentId);
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject a : newestFirst(st.findAll("attendances", "studentid", studentId))) {
                JsonObject c = a.deepCopy();
                c.addProperty("studentNickName", str(student, "userNickName"));
                list.add(c);
            }
            return Store.page(list, req.intParam("pageNum", 1), req.intParam("pageSize", 5));
        });

        // NetUtil.SAVE_SCHOOL_SITUATION: mobileSchoolsituationlistjson (List<MobileSchoolsituation>) -> JsonVo
        s.on("/mobile/schoolsituationModel/saveSchoolsituation.json", req -> {
            String time = now();
            for (JsonObject a : objects(req, "mobileSchoolsituationlistjson")) {
                need(a, "studentId", "mobileSchoolsituationlistjson");
                need(a, "leaveType", "mobileSchoolsituationlistjson");
                a.remove("sysId");
                a.addProperty("createTime", time);
                st.add("schoolSituations", "sysId", a);
            }
            return null;
        });

        // NetUtil.FIND_SCHOOL_SITUATION: studentId, schoolId, pageNum, pageSize -> PageVo<MobileSchoolsituation>
        s.on("/mobile/schoolsituationModel/getSchoolsituationPagelist.json", req -> {
            String studentId = req.need("studentId");
            return Store.page(newestFirst(st.findAll("schoolSituations", "studentId", studentId)),
                    req.intParam("pageNum", 1), req.intParam("pageSize", 5));
        });
    }

    /** The leaves of the report: for this examiner (and school), of type (all when ""), in the time range. */
    private static List<JsonObject> reportLeaves(Store st, Request req, String type) {
        String examiner = req.need("examinationUserId");
        String schoolId = req.param("schoolId", null);
        Date from = parse(req.param("startTime", ""));
        Date to = parse(req.param("endTime", ""));
        return st.where("leaves", o -> {
            if (!examiner.equals(str(o, "examinationUserId"))) {
                return false;
            }
            if (schoolId != null && str(o, "schoolId") != null && !schoolId.equals(str(o, "schoolId"))) {
                return false;
            }
            if (!type.isEmpty() && !type.equals(str(o, "leaveType"))) {
                return false;
            }
            Date created = parse(str(o, "createTime"));
            return created == null || ((from == null || !created.before(from)) && (to == null || !created.after(to)));
        });
    }

    /** The list's records waiting for the examiner userId (status "0" in statusKey), newest first. */
    private static JsonArray waitingFor(Store st, Request req, String list, String statusKey) {
        String userId = req.need("userId");
        return Store.copies(newestFirst(st.where(list,
                o -> userId.equals(str(o, "examinationUserId")) && "0".equals(str(o, statusKey)))));
    }

    /** The record of list named by the request's idKey; fails "no <what> <id>" when there is none. */
    private static JsonObject recordOf(Store st, Request req, String list, String idKey, String what) {
        JsonObject o = st.find(list, idKey, req.need(idKey));
        if (o == null) {
            throw new Answer.Fail("no " + what + " " + req.param(idKey));
        }
        return o;
    }

    /** The parameter as a JSON object (a record to store); fails when it is missing or no object. */
    private static JsonObject object(Request req, String key) {
        JsonElement e = req.json(key);
        if (e == null || !e.isJsonObject()) {
            throw new Answer.Fail("missing " + key);
        }
        return e.getAsJsonObject();
    }

    /** The parameter as a JSON array of objects; fails when it is missing. */
    private static List<JsonObject> objects(Request req, String key) {
        JsonElement e = req.json(key);
        if (e == null || !e.isJsonArray()) {
            throw new Answer.Fail("missing " + key);
        }
        List<JsonObject> r = new ArrayList<>();
        for (JsonElement x : e.getAsJsonArray()) {
            if (x.isJsonObject()) {
                r.add(x.getAsJsonObject());
            }
        }
        return r;
    }

    private static void need(JsonObject o, String field, String where) {
        String v = str(o, field);
        if (v == null || v.isEmpty()) {
            throw new Answer.Fail("missing " + field + " in " + where);
        }
    }

    /** filesJson (the uploaded ResourceFiles, found in "files" by fileUrl) as the record's repairandfilesList. */
    private static JsonArray attachments(Store st, Request req) {
        JsonArray r = new JsonArray();
        JsonElement files = req.json("filesJson");
        if (files != null && files.isJsonArray()) {
            for (JsonElement e : files.getAsJsonArray()) {
                if (e.isJsonObject()) {
                    JsonObject f = e.getAsJsonObject();
                    JsonObject a = new JsonObject();
                    JsonObject stored = st.find("files", "fileUrl", str(f, "fileUrl"));
                    a.addProperty("filesId", str(f, "fileId") != null ? str(f, "fileId") : str(stored, "fileId"));
                    a.addProperty("fileUrl", str(f, "fileUrl"));
                    a.addProperty("thumbnail", str(f, "thumbnail") != null ? str(f, "thumbnail") : str(f, "fileUrl"));
                    r.add(a);
                }
            }
        }
        return r;
    }

    private static boolean contains(JsonElement array, String value) {
        if (array == null || !array.isJsonArray()) {
            return false;
        }
        for (JsonElement e : array.getAsJsonArray()) {
            if (value.equals(e.getAsString())) {
                return true;
            }
        }
        return false;
    }

    /** Records sorted by createTime (then store order), newest first. */
    private static List<JsonObject> newestFirst(List<JsonObject> records) {
        List<JsonObject> r = new ArrayList<>(records);
        Collections.reverse(r);
        r.sort((a, b) -> {
            Date da = parse(str(a, "createTime") != null ? str(a, "createTime") : str(a, "createtime"));
            Date db = parse(str(b, "createTime") != null ? str(b, "createTime") : str(b, "createtime"));
            return da == null || db == null ? 0 : db.compareTo(da);
        });
        return r;
    }

    /** One page (pageNum from 1) of records as a plain list. */
    private static JsonArray page(List<JsonObject> records, int pageNum, int rows) {
        int from = Math.min(Math.max(pageNum - 1, 0) * rows, records.size());
        return Store.copies(records.subList(from, Math.min(from + rows, records.size())));
    }

    private static boolean later(String a, String b) {
        Date da = parse(a);
        Date db = parse(b);
        return db == null || (da != null && da.after(db));
    }

    private static String now() {
        return new SimpleDateFormat(TIME).format(new Date());
    }

    /** "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm" or "yyyy-MM-dd"; null when empty or unreadable. */
    static Date parse(String s) {
        if (s == null || s.trim().isEmpty()) {
            return null;
        }
        for (String p : new String[]{TIME, "yyyy-MM-dd HH:mm", "yyyy-MM-dd"}) {
            try {
                SimpleDateFormat f = new SimpleDateFormat(p);
                f.setLenient(false);
                return f.parse(s.trim());
            } catch (ParseException e) {
                // try the next pattern
            }
        }
        return null;
    }
}
