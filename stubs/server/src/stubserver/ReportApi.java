package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Predicate;

import static stubserver.Store.num;
import static stubserver.Store.str;

/**
 * Daily evaluation report: the /mobile/dailyAppraise/* endpoints, computed from AppraiseApi's
 * "appraisals" (one record per student and appraisal; see AppraiseApi) of one class and one day.
 * attributeType is the appraisals' useType (1 course, 2 daily behaviour).
 * One appraisal is one record appraised alone (appraiseType 0), or one group appraisal: the
 * records of the group's members written by one call (appraiseType 1), whose id is the id of its
 * first record. Points are signed (honourType * appraiseIntegral).
 */
public class ReportApi {

    public static void register(SchoolServer s) {
        Store st = s.store();

        // NetUtil.GET_CLASS_APPRAISE_LIST: teaId, schoolId, classIds (JSON array; null = the
        // teacher's classes), data (yyyy-MM-dd) -> List<ClassAppraise>
        s.on("/mobile/dailyAppraise/getClassAppraiseList.json", req -> {
            String teaId = req.need("teaId");
            String day = day(req);
            Set<String> classIds = new LinkedHashSet<>();
            JsonElement ids = req.json("classIds");
            if (ids != null && ids.isJsonArray()) {
                for (JsonElement e : ids.getAsJsonArray()) {
                    classIds.add(e.getAsString());
                }
            } else {
                for (JsonObject c : st.findAll("courses", "teacherId", teaId)) {
                    classIds.add(str(c, "classId"));
                }
            }
            JsonArray r = new JsonArray();
            for (String classId : classIds) {
                JsonObject cls = st.find("classes", "classId", classId);
                if (cls == null) {
                    continue;
                }
                List<JsonObject> found = of(st, classId, day, a -> true);
                Set<String> teachers = new HashSet<>();
                for (JsonObject a : found) {
                    teachers.add(str(a, "teacherId"));
                }
                JsonArray perType = new JsonArray();
                for (int type = 1; type <= 2; type++) {
                    List<JsonObject> ofType = filter(found, useType(type));
                    Set<String> stus = new HashSet<>();
                    Set<String> groups = new HashSet<>();
                    for (JsonObject a : ofType) {
                        stus.add(str(a, "studentId"));
                        if (num(a, "appraiseType", 0) == 1) {
                            groups.add(str(a, "groupId"));
                        }
                    }
                    JsonObject m = new JsonObject();
                    m.addProperty("attributeType", type);
                    m.addProperty("refAppraiseNum", appraisals(ofType).size());
                    m.addProperty("refMyAppraiseNum", appraisals(filter(ofType, by(teaId))).size());
                    m.addProperty("refCoverStuNum", stus.size());
                    m.addProperty("refCoverGroupNum", groups.size());
                    perType.add(m);
                }
                JsonObject ca = new JsonObject();
                ca.addProperty("classId", classId);
                ca.addProperty("className", str(cls, "className"));
                ca.addProperty("teaNum", String.valueOf(teachers.size()));
                ca.addProperty("appraiseNum", String.valueOf(appraisals(found).size()));
                ca.add("mobileAppraiseList", perType);
                r.add(ca);
            }
            return r;
        });

        // NetUtil.DAILY_SEC: classId, data, type (1 students, 2 groups, 3 evaluation items),
        // schoolId, teaId -> List<MobileAppraise>
        s.on("/mobile/dailyAppraise/getStuAppraiseAnswerList.json", req -> {
            String classId = req.need("classId");
            String day = day(req);
            String teaId = req.param("teaId", "");
            int type = req.intParam("type", 1);
            List<JsonObject> found = of(st, classId, day, a -> true);
            JsonArray r = new JsonArray();
            if (type == 1) {
                // every student of the class: refAppraiseList [course points, behaviour points]
                for (JsonObject u : st.where("users", o -> num(o, "userType", -1) == 0
                        && classId.equals(str(o, "classId")))) {
                    String stuId = str(u, "userId");
                    JsonObject m = new JsonObject();
                    m.addProperty("appraiseStudentId", stuId);
                    m.addProperty("refStuName", name(u));
                    m.addProperty("refStuArea", url(req, str(u, "userAvatar")));
                    JsonArray sums = new JsonArray();
                    for (int t = 1; t <= 2; t++) {
                        JsonObject sum = new JsonObject();
                        sum.addProperty("attributeType", t);
                        sum.addProperty("appraiseIntegral",
                                points(filter(found, useType(t).and(a -> stuId.equals(str(a, "studentId"))))));
                        sums.add(sum);
                    }
                    m.add("refAppraiseList", sums);
                    r.add(m);
                }
                return r;
            }
            for (int t = 1; t <= 2; t++) {
                List<JsonObject> ofType = filter(found, useType(t));
                JsonArray rows = new JsonArray();
                if (type == 2) {
                    // the class's groups of this use and any group appraised this day: members, points
                    Map<String, JsonObject> groups = new LinkedHashMap<>();
                    for (JsonObject g : st.findAll("classGroups", "classId", classId)) {
                        if (num(g, "attributeType", 0) == t) {
                            groups.put(str(g, "groupId"), g);
                        }
                    }
                    for (List<JsonObject> ga : groupAppraisals(ofType)) {
                        JsonObject first = ga.get(0);
                        if (!groups.containsKey(str(first, "groupId"))) {
                            JsonObject g = st.find("classGroups", "groupId", str(first, "groupId"));
                            groups.put(str(first, "groupId"), g != null ? g : first);
                        }
                    }
                    for (Map.Entry<String, JsonObject> g : groups.entrySet()) {
                        int sum = 0;
                        for (List<JsonObject> ga : groupAppraisals(ofType)) {
                            if (g.getKey().equals(str(ga.get(0), "groupId"))) {
                                sum += points(ga.subList(0, 1));
                            }
                        }
                        JsonElement members = g.getValue().get("members");
                        JsonObject m = new JsonObject();
                        m.addProperty("attributeType", t);
                        m.addProperty("appraiseGroupId", g.getKey());
                        m.addProperty("appraiseGroupName", str(g.getValue(), "groupName"));
                        m.addProperty("refCount", members != null && members.isJsonArray()
                                ? members.getAsJsonArray().size() : 0);
                        m.addProperty("refSum", sum);
                        rows.add(m);
                    }
                } else {
                    // every evaluation item given this day: how often, how often by this teacher
                    Map<String, List<JsonObject>> items = new LinkedHashMap<>();
                    for (List<JsonObject> one : appraisals(ofType)) {
                        items.computeIfAbsent(str(one.get(0), "honourName"), k -> new ArrayList<>()).add(one.get(0));
                    }
                    for (Map.Entry<String, List<JsonObject>> item : items.entrySet()) {
                        int mine = 0;
                        for (JsonObject a : item.getValue()) {
                            if (teaId.equals(str(a, "teacherId"))) {
                                mine++;
                            }
                        }
                        JsonObject m = new JsonObject();
                        m.addProperty("attributeType", t);
                        m.addProperty("refAppraiseTypeName", item.getKey());
                        m.addProperty("honorPhoto", url(req, str(item.getValue().get(0), "honourPhoto")));
                        m.addProperty("refAppraiseNum", item.getValue().size());
                        m.addProperty("refMyAppraiseNum", mine);
                        rows.add(m);
                    }
                }
                JsonObject m = new JsonObject();
                m.addProperty("attributeType", t);
                m.add("refAppraiseList", rows);
                r.add(m);
            }
            return r;
        });

        // NetUtil.DAILY_THIRD_STU: stuId, classId, data, attributeType, schoolId ->
        // List<MobileAppraise>, the student's appraisals of this day (own or as a group member)
        s.on("/mobile/dailyAppraise/getClassAppraiseAnswerList.json", req -> {
            String stuId = req.need("stuId");
            int t = attributeType(req);
            JsonArray r = new JsonArray();
            for (JsonObject a : of(st, req.need("classId"), day(req),
                    useType(t).and(a -> stuId.equals(str(a, "studentId"))))) {
                JsonObject m = given(st, a, str(a, "appraiseId"));
                m.addProperty("honorPhoto", url(req, str(a, "honourPhoto")));
                m.addProperty("refAppraiseTypeName", str(a, "honourName"));
                r.add(m);
            }
            return r;
        });

        // NetUtil.DAILY_THIRD_GROUP: groupId, classId, data, "attributeType ", schoolId ->
        // List<MobileAppraise>: one row per evaluation item, its group appraisals in refAppraiseList
        s.on("/mobile/dailyAppraise/getGroupAppraiseAnswerList.json", req -> {
            String groupId = req.need("groupId");
            int t = attributeType(req);
            List<JsonObject> found = of(st, req.need("classId"), day(req),
                    useType(t).and(a -> groupId.equals(str(a, "groupId"))));
            Map<String, JsonObject> rows = new LinkedHashMap<>();
            for (List<JsonObject> ga : groupAppraisals(found)) {
                JsonObject first = ga.get(0);
                JsonObject row = rows.get(str(first, "honourName"));
                if (row == null) {
                    row = new JsonObject();
                    row.addProperty("attributeType", t);
                    row.addProperty("refAppraiseTypeName", str(first, "honourName"));
                    row.addProperty("honorPhoto", url(req, str(first, "honourPhoto")));
                    row.addProperty("appraiseIntegral", 0);
                    row.add("refAppraiseList", new JsonArray());
                    rows.put(str(first, "honourName"), row);
                }
                row.addProperty("appraiseIntegral", num(row, "appraiseIntegral", 0) + points(ga.subList(0, 1)));
                row.getAsJsonArray("refAppraiseList").add(given(st, first, str(first, "appraiseId")));
            }
            return Store.copies(new ArrayList<>(rows.values()));
        });

        // NetUtil.DAILY_THIRD_EVA: itemName, classId, data, type (1 students, 2 groups),
        // "attributeType ", schoolId -> List<MobileAppraise>: one row per student (or group) given
        // this item, its appraisals in refAppraiseList
        s.on("/mobile/dailyAppraise/getAppraiseByItem.json", req -> {
            String itemName = req.need("itemName");
            boolean groups = req.intParam("type", 1) == 2;
            int t = attributeType(req);
            List<JsonObject> found = of(st, req.need("classId"), day(req),
                    useType(t).and(a -> itemName.equals(str(a, "honourName"))
                            && num(a, "appraiseType", 0) == (groups ? 1 : 0)));
            Map<String, JsonObject> rows = new LinkedHashMap<>();
            for (List<JsonObject> one : appraisals(found)) {
                JsonObject first = one.get(0);
                String key = groups ? str(first, "groupId") : str(first, "studentId");
                JsonObject row = rows.get(key);
                if (row == null) {
                    row = new JsonObject();
                    row.addProperty("attributeType", t);
                    row.addProperty("refAppraiseTypeName", itemName);
                    if (groups) {
                        row.addProperty("appraiseGroupId", key);
                        row.addProperty("appraiseGroupName", str(first, "groupName"));
                    } else {
                        JsonObject u = st.find("users", "userId", key);
                        row.addProperty("appraiseStudentId", key);
                        row.addProperty("refStuName", name(u));
                        row.addProperty("refStuArea", url(req, str(u, "userAvatar")));
                    }
                    row.addProperty("appraiseIntegral", 0);
                    row.addProperty("refSum", 0);
                    row.add("refAppraiseList", new JsonArray());
                    rows.put(key, row);
                }
                int p = points(one.subList(0, 1));
                row.addProperty("appraiseIntegral", num(row, "appraiseIntegral", 0) + p);
                row.addProperty("refSum", num(row, "refSum", 0) + p);
                row.getAsJsonArray("refAppraiseList").add(given(st, first, str(first, "appraiseId")));
            }
            return Store.copies(new ArrayList<>(rows.values()));
        });

        // NetUtil.DAILY_ROVOKE: appraiseId, reason, userId, type (1 a student's record, 2 a group
        // appraisal: all its members' records) -> JsonVo; only the teacher who gave it may revoke
        s.on("/mobile/dailyAppraise/delAppraise.json", req -> {
            String userId = req.need("userId");
            req.need("reason");
            JsonObject a = st.find("appraisals", "appraiseId", req.need("appraiseId"));
            if (a == null) {
                return Answer.fail("no appraisal " + req.param("appraiseId"));
            }
            if (!userId.equals(str(a, "teacherId"))) {
                return Answer.fail("only the teacher who gave an appraisal may revoke it");
            }
            List<JsonObject> gone = new ArrayList<>();
            gone.add(a);
            if (req.intParam("type", 1) == 2 && num(a, "appraiseType", 0) == 1) {
                for (List<JsonObject> ga : groupAppraisals(st.where("appraisals", o -> true))) {
                    if (ga.contains(a)) {
                        gone = ga;
                    }
                }
            }
            for (Iterator<JsonElement> it = st.list("appraisals").iterator(); it.hasNext(); ) {
                if (gone.contains(it.next())) {
                    it.remove();
                }
            }
            return null;
        });
    }

    // ---- the appraisals of a class and day

    /** "yyyy-MM-dd" of the request's data; fails when it is no date. */
    private static String day(Request req) {
        Date d = AffairsApi.parse(req.need("data"));
        if (d == null) {
            throw new Answer.Fail("bad date " + req.param("data"));
        }
        return new SimpleDateFormat("yyyy-MM-dd").format(d);
    }

    /** attributeType, sent by the app as "attributeType " (with a space) or "attributeType". */
    private static int attributeType(Request req) {
        String v = req.param("attributeType ", req.param("attributeType", "1"));
        try {
            return Integer.parseInt(v.trim());
        } catch (NumberFormatException e) {
            throw new Answer.Fail("bad attributeType " + v);
        }
    }

    /** The records of the class given on day that match p, in store order. */
    private static List<JsonObject> of(Store st, String classId, String day, Predicate<JsonObject> p) {
        return st.where("appraisals", a -> classId.equals(str(a, "classId"))
                && String.valueOf(str(a, "createTime")).startsWith(day) && p.test(a));
    }

    private static Predicate<JsonObject> useType(int t) {
        return a -> num(a, "useType", 0) == t;
    }

    private static Predicate<JsonObject> by(String teacherId) {
        return a -> teacherId.equals(str(a, "teacherId"));
    }

    private static List<JsonObject> filter(List<JsonObject> records, Predicate<JsonObject> p) {
        List<JsonObject> r = new ArrayList<>();
        for (JsonObject a : records) {
            if (p.test(a)) {
                r.add(a);
            }
        }
        return r;
    }

    /** The signed points of the records. */
    private static int points(List<JsonObject> records) {
        int sum = 0;
        for (JsonObject a : records) {
            sum += num(a, "honourType", 1) * num(a, "appraiseIntegral", 0);
        }
        return sum;
    }

    /** The appraisals among records: each record appraised alone, and each group appraisal. */
    private static List<List<JsonObject>> appraisals(List<JsonObject> records) {
        List<List<JsonObject>> r = new ArrayList<>();
        for (JsonObject a : records) {
            if (num(a, "appraiseType", 0) != 1) {
                List<JsonObject> one = new ArrayList<>();
                one.add(a);
                r.add(one);
            }
        }
        r.addAll(groupAppraisals(records));
        return r;
    }

    /**
     * The group appraisals among records: the records one call wrote for one group (same teacher,
     * group, item, sign, class, use and time, each member once), first record first.
     */
    private static List<List<JsonObject>> groupAppraisals(List<JsonObject> records) {
        Map<String, List<JsonObject>> open = new LinkedHashMap<>();
        List<List<JsonObject>> r = new ArrayList<>();
        for (JsonObject a : records) {
            if (num(a, "appraiseType", 0) != 1) {
                continue;
            }
            String key = str(a, "teacherId") + "|" + str(a, "groupId") + "|" + str(a, "honourId") + "|"
                    + str(a, "honourType") + "|" + str(a, "classId") + "|" + str(a, "useType") + "|"
                    + str(a, "createTime");
            List<JsonObject> cur = open.get(key);
            boolean again = false;
            if (cur != null) {
                for (JsonObject b : cur) {
                    again |= String.valueOf(str(b, "studentId")).equals(str(a, "studentId"));
                }
            }
            if (cur == null || again) {
                cur = new ArrayList<>();
                open.put(key, cur);
                r.add(cur);
            }
            cur.add(a);
        }
        return r;
    }

    /** One appraisal as a child row: its id, who gave it, its signed points. */
    private static JsonObject given(Store st, JsonObject a, String appraiseId) {
        JsonObject teacher = st.find("users", "userId", str(a, "teacherId"));
        JsonObject m = new JsonObject();
        m.addProperty("appraiseId", appraiseId);
        m.addProperty("appraiseTeacherId", str(a, "teacherId"));
        m.addProperty("teaName", str(teacher, "userNickName"));
        m.addProperty("appraiseStudentId", str(a, "studentId"));
        m.addProperty("appraiseGroupId", str(a, "groupId"));
        m.addProperty("appraiseGroupName", str(a, "groupName"));
        m.addProperty("appraiseIntegral", num(a, "honourType", 1) * num(a, "appraiseIntegral", 0));
        m.addProperty("appraiseTime", str(a, "createTime"));
        m.addProperty("attributeType", num(a, "useType", 0));
        return m;
    }

    private static String name(JsonObject user) {
        String n = str(user, "userNickName");
        return n == null || n.isEmpty() ? str(user, "userName") : n;
    }

    /** A stored picture path as an absolute URL on this server ("" stays ""). */
    private static String url(Request req, String path) {
        if (path == null || path.isEmpty() || path.startsWith("http")) {
            return path;
        }
        return req.base + (path.startsWith("/") ? path.substring(1) : path);
    }
}
