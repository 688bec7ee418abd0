package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import static stubserver.Store.num;
import static stubserver.Store.str;

/**
 * Course schedule, student appraisal and groups.
 * Data of school.json:
 * "schedule": the lessons {teacherId, weekDay 1..7, periodSort 1.., classId, classtypeid,
 * startTime, endTime};
 * "evaluationItems": what can be appraised {honourId, honourCode, honourName, honourPhoto,
 * honourType (1 a student, 2 a group or several students), useType (1 course, 2 daily behaviour),
 * honourPoints, refPointList, classtypeIds (optional: only these courses)};
 * "classGroups": {groupId, groupName, classId, classTypeId, attributeType (1 course, 2 daily),
 * createUser, groupTream (the leader's userId), members (userIds)};
 * "appraisals": one per student and appraisal (per group, for a student of several appraised
 * groups) {appraiseId, teacherId, studentId, groupId, groupName, honourId, honourName,
 * honourPhoto, honourType (1 praise, -1 criticism), appraiseIntegral (points, positive),
 * appraiseType (0 students, 1 groups), useType, classId, classtypeId, createTime}.
 * A student's points are the signed sum of the student's appraisals of that course (useType 1,
 * classId, classtypeId) or of daily behaviour (useType 2, classId); a group's points are the sum
 * of its members' points.
 */
public class AppraiseApi {

    private static final String TIME = "yyyy-MM-dd HH:mm:ss";

    public static void register(SchoolServer s) {
        Store st = s.store();

        // NetUtil.GET_TEACHER_CS_CHEDULE_URL: teacherId, schoolId -> List<MobileTeacherCurriculumSchedule>,
        // one row per lesson of the day, with the text of each weekday's lesson ("" when free)
        s.on("/mobile/cScheduleModel/getTeacherCSchedule.json", req -> {
            String teacherId = req.need("teacherId");
            List<JsonObject> lessons = st.findAll("schedule", "teacherId", teacherId);
            int periods = 0;
            for (JsonObject l : lessons) {
                periods = Math.max(periods, num(l, "periodSort", 0));
            }
            String[] days = {"mondayCourse", "tuesdayCourse", "wednesdayCourse", "thursdayCourse",
                    "fridayCourse", "saturdayCourse", "sundayCourse"};
            JsonArray rows = new JsonArray();
            for (int period = 1; period <= periods; period++) {
                JsonObject row = new JsonObject();
                row.addProperty("sysId", teacherId + "-" + period);
                row.addProperty("orderSort", period);
                for (int day = 1; day <= 7; day++) {
                    JsonObject l = lesson(st, teacherId, day, period);
                    row.addProperty(days[day - 1], l == null ? "" : lessonText(st, l));
                    if (l != null && !row.has("classId")) {
                        row.addProperty("classId", str(l, "classId"));
                        row.addProperty("startTime", str(l, "startTime"));
                        row.addProperty("endTime", str(l, "endTime"));
                    }
                }
                rows.add(row);
            }
            return rows;
        });

        // NetUtil.COURSE_INFO: teacherId, periodSort, weekDay, schoolId ->
        // MobileTeacherCurriculumScheduleDetailed of that lesson (null when the teacher has none then)
        s.on("/mobile/cScheduleModel/getTeacherCScheduleDetailed.json", req -> {
            String teacherId = req.need("teacherId");
            int period = req.intParam("periodSort", 0);
            int day = req.intParam("weekDay", 0);
            JsonObject l = lesson(st, teacherId, day, period);
            if (l == null) {
                return null;
            }
            JsonObject d = new JsonObject();
            d.addProperty("classId", str(l, "classId"));
            d.addProperty("classTypeId", str(l, "classtypeid"));
            d.addProperty("classNumber", String.valueOf(period));
            d.addProperty("weekday", String.valueOf(day));
            return d;
        });

        // NetUtil.CLASS_INFO: classId, userId, schoolId, classtypeId, useType ->
        // {"groupList": List<Group>, "studentList": List<Student>} with the points of that use
        s.on("/mobile/standardSystemModel/getMbGroudAndStudentByClassId.json", req -> {
            String classId = req.need("classId");
            if (st.find("classes", "classId", classId) == null) {
                return Answer.fail("no class " + classId);
            }
            int useType = useType(req);
            String classtypeId = req.param("classtypeId", "");
            Map<String, JsonObject> students = students(st, classId, useType, classtypeId);
            JsonArray groups = new JsonArray();
            for (JsonObject g : st.findAll("classGroups", "classId", classId)) {
                if (num(g, "attributeType", 0) == useType
                        && (useType != 1 || classtypeId.equals(String.valueOf(str(g, "classTypeId"))))) {
                    groups.add(group(g, students));
                }
            }
            JsonObject r = new JsonObject();
            r.add("groupList", groups);
            r.add("studentList", Store.copies(new ArrayList<>(students.values())));
            return r;
        });

        // NetUtil.GET_EVALUATION: classtypeId, classId, honourType (1 student, 2 class), useType, userId
        // -> List<Evaluation>
        s.on("/mobile/standardSystemModel/getIndexByClassType.json", req -> {
            int honourType = req.intParam("honourType", 1);
            int useType = useType(req);
            String classtypeId = req.param("classtypeId", "");
            JsonArray r = new JsonArray();
            for (JsonObject e : st.where("evaluationItems", o -> num(o, "honourType", 0) == honourType
                    && num(o, "useType", 0) == useType)) {
                JsonElement only = e.get("classtypeIds");
                if (only != null && only.isJsonArray() && !classtypeId.isEmpty() && !contains(only, classtypeId)) {
                    continue;
                }
                r.add(Store.without(e, "classtypeIds", "useType"));
            }
            return r;
        });

        // NetUtil.EVALUATION_TO_STUDENT: userId, honourId, honourType (1 / -1), appraiseType (0 students,
        // 1 groups), classId (+ classtypeId for useType 1), useType, appraiseIntegral, studentIdsJson
        // or groupListJson -> JsonVo; every student (every member of every group) gets the points
        s.on("/mobile/standardSystemModel/appraiseStudentList.json", req -> {
            String teacherId = req.need("userId");
            JsonObject item = st.find("evaluationItems", "honourId", req.need("honourId"));
            if (item == null) {
                return Answer.fail("no evaluation item " + req.param("honourId"));
            }
            int sign = req.intParam("honourType", 0);
            if (sign != 1 && sign != -1) {
                return Answer.fail("honourType must be 1 or -1");
            }
            int useType = useType(req);
            String classId = req.need("classId");
            String classtypeId = useType == 1 ? req.need("classtypeId") : "";
            int points = req.intParam("appraiseIntegral", num(item, "honourPoints", 0));
            if (points <= 0) {
                return Answer.fail("appraiseIntegral must be above 0");
            }
            int appraiseType = req.intParam("appraiseType", 0);
            // (studentId, the group it was appraised as: null for a student appraised alone), one
            // per member of each group as sent, so a student of two groups is appraised in both
            List<Map.Entry<String, JsonObject>> whom = new ArrayList<>();
            if (appraiseType == 1) {
                for (JsonElement e : req.array("groupListJson")) {
                    String groupId = e.isJsonObject() ? str(e.getAsJsonObject(), "groupId") : null;
                    JsonObject g = st.find("classGroups", "groupId", groupId);
                    if (g == null || !classId.equals(str(g, "classId"))) {
                        return Answer.fail("no group " + groupId + " in class " + classId);
                    }
                    for (JsonElement m : members(g)) {
                        whom.add(new AbstractMap.SimpleEntry<>(m.getAsString(), g));
                    }
                }
            } else {
                for (JsonElement e : req.array("studentIdsJson")) {
                    whom.add(new AbstractMap.SimpleEntry<>(e.getAsString(), null));
                }
            }
            if (whom.isEmpty()) {
                return Answer.fail("nobody to appraise");
            }
            for (Map.Entry<String, JsonObject> w : whom) {
                String studentId = w.getKey();
                JsonObject u = st.find("users", "userId", studentId);
                if (u == null || num(u, "userType", -1) != 0 || !classId.equals(str(u, "classId"))) {
                    return Answer.fail("no student " + studentId + " in class " + classId);
                }
            }
            String time = now();
            for (Map.Entry<String, JsonObject> w : whom) {
                JsonObject a = new JsonObject();
                a.addProperty("teacherId", teacherId);
                a.addProperty("studentId", w.getKey());
                a.addProperty("groupId", w.getValue() == null ? "" : str(w.getValue(), "groupId"));
                a.addProperty("groupName", w.getValue() == null ? "" : str(w.getValue(), "groupName"));
                a.addProperty("honourId", str(item, "honourId"));
                a.addProperty("honourName", str(item, "honourName"));
                a.addProperty("honourPhoto", str(item, "honourPhoto"));
                a.addProperty("honourType", sign);
                a.addProperty("appraiseIntegral", points);
                a.addProperty("appraiseType", appraiseType);
                a.addProperty("useType", useType);
                a.addProperty("classId", classId);
                a.addProperty("classtypeId", classtypeId);
                a.addProperty("createTime", time);
                st.add("appraisals", "appraiseId", a);
            }
            return null;
        });

        // NetUtil.SAVE_GROUP: mbGroupJson (Group: groupId when editing, groupName, classId,
        // classTypeId, attributeType, createUser), userIdsJson (the members), userId -> Group
        s.on("/mobile/standardSystemModel/saveMobileGroupAndUser.json", req -> {
            JsonElement ge = req.json("mbGroupJson");
            if (ge == null || !ge.isJsonObject()) {
                return Answer.fail("missing mbGroupJson");
            }
            JsonObject in = ge.getAsJsonObject();
            String name = str(in, "groupName");
            if (name == null || name.trim().isEmpty()) {
                return Answer.fail("the group has no name");
            }
            String groupId = str(in, "groupId");
            JsonObject g = groupId == null || groupId.isEmpty() ? null : st.find("classGroups", "groupId", groupId);
            if (groupId != null && !groupId.isEmpty() && g == null) {
                return Answer.fail("no group " + groupId);
            }
            String classId = g != null ? str(g, "classId") : str(in, "classId");
            if (classId == null || st.find("classes", "classId", classId) == null) {
                return Answer.fail("no class " + classId);
            }
            JsonArray members = new JsonArray();
            for (JsonElement e : req.array("userIdsJson")) {
                JsonObject u = st.find("users", "userId", e.getAsString());
                if (u == null || num(u, "userType", -1) != 0 || !classId.equals(str(u, "classId"))) {
                    return Answer.fail("no student " + e.getAsString() + " in class " + classId);
                }
                if (!contains(members, e.getAsString())) {
                    members.add(e.getAsString());
                }
            }
            if (members.size() == 0) {
                return Answer.fail("a group needs at least one member");
            }
            if (g == null) {
                g = new JsonObject();
                g.addProperty("classId", classId);
                g.addProperty("classTypeId", str(in, "classTypeId"));
                g.addProperty("attributeType", num(in, "attributeType", 2));
                g.addProperty("createUser", str(in, "createUser") != null ? str(in, "createUser") : req.param("userId"));
                g.addProperty("createTime", now());
                st.add("classGroups", "groupId", g);
            }
            g.addProperty("groupName", name.trim());
            g.add("members", members);
            if (str(g, "groupTream") != null && !contains(members, str(g, "groupTream"))) {
                g.remove("groupTream");
            }
            return group(g, students(st, classId, num(g, "attributeType", 2), String.valueOf(str(g, "classTypeId"))));
        });

        // NetUtil.DELETE_GROUP: groupId -> JsonVo (the group's past appraisals stay with its students)
        s.on("/mobile/standardSystemModel/deleteMbGroupByGroupId.json", req -> {
            String groupId = req.need("groupId");
            if (st.remove("classGroups", "groupId", groupId) == 0) {
                return Answer.fail("no group " + groupId);
            }
            return null;
        });

        // NetUtil.SETTING_TEAM_LEADER_URL: groupId, studentId, userId -> JsonVo; the student becomes
        // the leader, or stops being it when it already was
        s.on("/mobile/standardSystemModel/SettingsGroupTream.json", req -> {
            JsonObject g = st.find("classGroups", "groupId", req.need("groupId"));
            String studentId = req.need("studentId");
            if (g == null) {
                return Answer.fail("no group " + req.param("groupId"));
            }
            if (!contains(members(g), studentId)) {
                return Answer.fail(studentId + " is no member of the group");
            }
            if (studentId.equals(str(g, "groupTream"))) {
                g.remove("groupTream");
            } else {
                g.addProperty("groupTream", studentId);
            }
            return null;
        });

        // NetUtil.GET_STUDENT_REPORTS: studentId, startTime, endTime ("" = no bound), schoolId, useType,
        // classTypeId (useType 1) -> StudentReport: point sums and the cards, praise and criticism
        s.on("/mobile/standardSystemModel/getStudentAppraiseReport.json", req -> {
            String studentId = req.need("studentId");
            List<JsonObject> found = appraisals(st, req, studentId, req.param("classTypeId", ""));
            Map<String, JsonObject> up = new LinkedHashMap<>();
            Map<String, JsonObject> down = new LinkedHashMap<>();
            int sumUp = 0;
            int sumDown = 0;
            int numUp = 0;
            int numDown = 0;
            for (JsonObject a : found) {
                int sign = num(a, "honourType", 1);
                int points = num(a, "appraiseIntegral", 0);
                Map<String, JsonObject> cards = sign > 0 ? up : down;
                JsonObject card = cards.get(str(a, "honourId"));
                if (card == null) {
                    card = new JsonObject();
                    card.addProperty("appraiseItem", str(a, "honourId"));
                    card.addProperty("honourName", str(a, "honourName"));
                    card.addProperty("honourPhoto", str(a, "honourPhoto"));
                    card.addProperty("appraiseIntegralType", sign > 0 ? 1 : -1);
                    card.addProperty("appraiseIntegral", 0);
                    card.addProperty("appraiseNum", "0");
                    cards.put(str(a, "honourId"), card);
                }
                card.addProperty("appraiseIntegral", num(card, "appraiseIntegral", 0) + points);
                card.addProperty("appraiseNum", String.valueOf(num(card, "appraiseNum", 0) + 1));
                if (sign > 0) {
                    sumUp += points;
                    numUp++;
                } else {
                    sumDown += points;
                    numDown++;
                }
            }
            JsonObject map = new JsonObject();
            map.add("appraiseUp", Store.copies(new ArrayList<>(up.values())));
            map.add("appraiseDown", Store.copies(new ArrayList<>(down.values())));
            JsonObject r = new JsonObject();
            r.addProperty("appraiseIntegralSumUp", sumUp);
            r.addProperty("appraiseIntegralSumDown", sumDown);
            r.addProperty("appraiseNumUp", numUp);
            r.addProperty("appraiseNumDown", numDown);
            r.add("appraiseMap", map);
            return r;
        });

        // NetUtil.APPRAISE_CARD_DETAIL: honourId, studentId, startTime, endTime, hounourType (1 / -1),
        // classtypeId, useType -> ReportCardDetail: the card and who gave it when
        s.on("/mobile/standardSystemModel/getSendCardDetailsInfo.json", req -> {
            String studentId = req.need("studentId");
            String honourId = req.need("honourId");
            int sign = req.intParam("hounourType", 1) > 0 ? 1 : -1;
            JsonObject item = st.find("evaluationItems", "honourId", honourId);
            JsonArray given = new JsonArray();
            for (JsonObject a : appraisals(st, req, studentId, req.param("classtypeId", ""))) {
                if (!honourId.equals(str(a, "honourId")) || (num(a, "honourType", 1) > 0 ? 1 : -1) != sign) {
                    continue;
                }
                JsonObject teacher = st.find("users", "userId", str(a, "teacherId"));
                JsonObject one = new JsonObject();
                one.addProperty("stuhonId", str(a, "appraiseId"));
                one.addProperty("refHonourName", str(a, "honourName"));
                one.addProperty("refHonourPhoto", str(a, "honourPhoto"));
                one.addProperty("refTeacherName", str(teacher, "userNickName"));
                one.addProperty("refUserAvatar", str(teacher, "userAvatar"));
                one.addProperty("stuhonPoints", String.valueOf(sign * num(a, "appraiseIntegral", 0)));
                one.addProperty("creatTime", str(a, "createTime"));
                given.add(one);
            }
            JsonObject r = new JsonObject();
            r.addProperty("refStudentId", studentId);
            r.addProperty("honourId", honourId);
            r.addProperty("honourName", item != null ? str(item, "honourName")
                    : given.size() > 0 ? str(given.get(0).getAsJsonObject(), "refHonourName") : null);
            r.addProperty("honourPhoto", item != null ? str(item, "honourPhoto") : "");
            r.addProperty("honourType", sign);
            r.addProperty("honourPoints", item != null ? num(item, "honourPoints", 0) : 0);
            r.add("userInfoList", given);
            return r;
        });
    }

    /** useType 1 (course) or 2 (daily behaviour); fails on anything else. */
    private static int useType(Request req) {
        int useType = req.intParam("useType", 0);
        if (useType != 1 && useType != 2) {
            throw new Answer.Fail("useType must be 1 or 2");
        }
        return useType;
    }

    private static JsonObject lesson(Store st, String teacherId, int day, int period) {
        List<JsonObject> r = st.where("schedule", o -> teacherId.equals(str(o, "teacherId"))
                && num(o, "weekDay", 0) == day && num(o, "periodSort", 0) == period);
        return r.isEmpty() ? null : r.get(0);
    }

    /** "Mathematics Grade 3 Class 1": the course and the class of a lesson. */
    private static String lessonText(Store st, JsonObject lesson) {
        JsonObject course = st.find("courses", "classtypeid", str(lesson, "classtypeid"));
        JsonObject cls = st.find("classes", "classId", str(lesson, "classId"));
        return str(course, "classtypename") + " " + str(cls, "className");
    }

    /** The students of the class (userId -> Student with its points of this use), in store order. */
    private static Map<String, JsonObject> students(Store st, String classId, int useType, String classtypeId) {
        JsonObject cls = st.find("classes", "classId", classId);
        Map<String, JsonObject> r = new LinkedHashMap<>();
        for (JsonObject u : st.where("users", o -> num(o, "userType", -1) == 0 && classId.equals(str(o, "classId")))) {
            JsonObject m = Store.without(u, "password");
            m.addProperty("className", str(cls, "className"));
            int points = 0;
            for (JsonObject a : st.findAll("appraisals", "studentId", str(u, "userId"))) {
                if (num(a, "useType", 0) == useType && classId.equals(str(a, "classId"))
                        && (useType != 1 || classtypeId.equals(str(a, "classtypeId")))) {
                    points += num(a, "honourType", 1) * num(a, "appraiseIntegral", 0);
                }
            }
            m.addProperty("appraiseIntegral", points);
            r.put(str(u, "userId"), m);
        }
        return r;
    }

    /** The stored group as the app's Group: members as Students, points summed. */
    private static JsonObject group(JsonObject g, Map<String, JsonObject> students) {
        JsonObject r = Store.without(g, "members", "createTime");
        JsonArray mobileStudent = new JsonArray();
        int points = 0;
        for (JsonElement m : members(g)) {
            JsonObject s = students.get(m.getAsString());
            if (s != null) {
                mobileStudent.add(s.deepCopy());
                points += num(s, "appraiseIntegral", 0);
            }
        }
        r.add("mobileStudent", mobileStudent);
        r.addProperty("groupMemberCount", mobileStudent.size());
        r.addProperty("groupIntegral", points);
        return r;
    }

    private static JsonArray members(JsonObject g) {
        JsonElement m = g.get("members");
        return m != null && m.isJsonArray() ? m.getAsJsonArray() : new JsonArray();
    }

    /**
     * The student's appraisals of the request's use (useType 1: of classtypeId when one is given)
     * between startTime and endTime (either may be empty), oldest first.
     */
    private static List<JsonObject> appraisals(Store st, Request req, String studentId, String classtypeId) {
        int useType = useType(req);
        Date from = AffairsApi.parse(req.param("startTime", ""));
        Date to = AffairsApi.parse(req.param("endTime", ""));
        return st.where("appraisals", a -> {
            if (!studentId.equals(str(a, "studentId")) || num(a, "useType", 0) != useType) {
                return false;
            }
            if (useType == 1 && !classtypeId.isEmpty() && !classtypeId.equals(str(a, "classtypeId"))) {
                return false;
            }
            Date created = AffairsApi.parse(str(a, "createTime"));
            return created == null || ((from == null || !created.before(from)) && (to == null || created.before(to)));
        });
    }

    private static boolean contains(JsonElement array, String value) {
        Set<String> values = new LinkedHashSet<>();
        if (array != null && array.isJsonArray()) {
            for (JsonElement e : array.getAsJsonArray()) {
                values.add(e.getAsString());
            }
        }
        return values.contains(value);
    }

    private static String now() {
        return new SimpleDateFormat(TIME).format(new Date());
    }
}
