/*
 * Answers the app's marking requests from the exam tree and the marking records kept in the shared
 * Store. register first draws a PNG for the page of every question group and for each cut of every
 * testee's paper, stores them, and then binds one handler per path. Handlers locate records with
 * paper, paperOfGroup, group, testee and exam, which throw Answer.Fail when no record matches.
 * They build fresh JSON answers with markPace, groupInfo, quest, cuts and examPaper. Whether a
 * testee's paper in a group is open, scored, flagged or handed out offline is decided only by
 * searching markScores, markExceptions and markOffline, so saving a score or flagging a paper also
 * calls release to end its offline hand-out. A grade's status (6, 7 or 8) is derived from those
 * records and from markCalculations, and a score calculation is refused for any grade still at 6.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Predicate;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

import static stubserver.Store.num;
import static stubserver.Store.str;

/**
 * Exam marking (mark/*): a teacher's marking tasks, the answer sheets of a question group as cut
 * pictures, scores and exception papers, offline batches, marking history, score calculation and
 * the assignment of marking teachers.
 *
 * Data (school.json): "exams" (exam -> grades -> papers -> question groups -> questions, and the
 * papers' testees), "grades" (a school's grades), "markAssignments" (teacher of a question group,
 * the app's TeacherAndQuest). State the app creates: "markScores" (StudentPoint records),
 * "markExceptions" (papers flagged as exception), "markOffline" (papers handed out for offline
 * marking), "markCalculations" (results of a score calculation).
 *
 * One paper = one testee's answers to one question group, shown as the group's cut pictures
 * (cutId "groupId-resultStunum-n", picture at cutPath, a PNG made here and served by GET).
 */
public class MarkApi {

    private static final String CUT_DIR = "mark/cuts/";
    private static final String PAGE_DIR = "mark/pages/";

    public static void register(SchoolServer s) {
        Store st = s.store();
        makePictures(st);

        // NetUtil.MML_EXAM_INFO: userId, schoolId -> List<MarkPace> (one per paper with groups of the teacher)
        s.on("/mobile/markingModel/getQuestGroupByUser.json", req -> {
            String userId = req.need("userId");
            JsonArray r = new JsonArray();
            for (Ctx p : papers(st, req.param("schoolId"))) {
                JsonArray groups = new JsonArray();
                for (JsonObject g : list(p.paper, "groups")) {
                    if (isAssigned(st, str(g, "groupId"), userId)) {
                        groups.add(groupInfo(st, p, g, userId));
                    }
                }
                if (groups.size() > 0) {
                    JsonObject mp = markPace(p);
                    mp.add("refsubjectiveGroup", groups);
                    r.add(mp);
                }
            }
            return r;
        });

        // NetUtil.MML_ANSWER_INFO: userId, groupId -> SubjectiveGroup with its questions and standard answers
        s.on("/mobile/markingModel/getSubjectiveGroupById.json", req -> {
            String groupId = req.need("groupId");
            Ctx p = paperOfGroup(st, groupId);
            JsonObject g = group(p, groupId);
            JsonObject sg = groupInfo(st, p, g, req.param("userId"));
            JsonArray quests = new JsonArray();
            JsonArray answers = new JsonArray();
            for (JsonObject q : list(g, "quests")) {
                JsonObject quest = quest(p, g, q);
                quests.add(quest);
                JsonObject answer = quest.deepCopy();
                answer.addProperty("subjectiveAnswer", str(q, "subjectiveAnswer"));
                answers.add(answer);
            }
            sg.add("refSubjectiveQuestList", quests);
            sg.add("refOnlyQuestList", answers);
            return sg;
        });

        // NetUtil.MML_GET_ONE_PAPER_INFO: userId, schoolId, groupId -> List<ResultCut> of the next
        // paper nobody has marked, flagged or taken offline; null when there is none
        s.on("/mobile/markingModel/getPictureByGroupId.json", req -> {
            String groupId = req.need("groupId");
            Ctx p = paperOfGroup(st, groupId);
            JsonObject g = group(p, groupId);
            for (JsonObject t : list(p.paper, "testees")) {
                if (isOpen(st, groupId, str(t, "resultStunum"))) {
                    return cuts(st, p, g, t, req.param("userId"));
                }
            }
            return null;
        });

        // NetUtil.MML_GETPICTUREBYSTUDENTID: userId, studentId, groupId -> List<ResultCut> of that student's paper
        s.on("/mobile/markingModel/getPictureByStudentId.json", req -> {
            String groupId = req.need("groupId");
            Ctx p = paperOfGroup(st, groupId);
            return cuts(st, p, group(p, groupId), testee(p, "studentId", req.need("studentId")), req.param("userId"));
        });

        // NetUtil.MML_GETSTUDENTPOINTBYUSERIDANDGROUPID: userId, studentId, groupId -> List<StudentPoint>
        s.on("/mobile/markingModel/getStudentPointByUserIdAndGroupId.json", req -> {
            String groupId = req.need("groupId");
            String studentId = req.need("studentId");
            return points(st, groupId, o -> studentId.equals(str(o, "studentId")));
        });

        // NetUtil.MML_GET_NUMBER_PAPER_INFO: userId, schoolId, groupId, number -> List<ResultCut>, one
        // per paper (its cuts in refRCList); the papers are handed to this teacher for offline marking
        s.on("/mobile/markingModel/getPicturesByNumber.json", req -> {
            String userId = req.need("userId");
            String groupId = req.need("groupId");
            int number = req.intParam("number", 0);
            Ctx p = paperOfGroup(st, groupId);
            JsonObject g = group(p, groupId);
            JsonArray r = new JsonArray();
            for (JsonObject t : list(p.paper, "testees")) {
                if (r.size() >= number) {
                    break;
                }
                String stunum = str(t, "resultStunum");
                if (isOpen(st, groupId, stunum)) {
                    JsonObject off = new JsonObject();
                    off.addProperty("groupId", groupId);
                    off.addProperty("resultStunum", stunum);
                    off.addProperty("studentId", str(t, "studentId"));
                    off.addProperty("userId", userId);
                    off.addProperty("creatTime", now());
                    st.add("markOffline", null, off);
                    JsonObject paper = new JsonObject();
                    paper.addProperty("resultId", groupId + "-" + stunum);
                    paper.addProperty("resultStunum", stunum);
                    paper.addProperty("studentId", str(t, "studentId"));
                    paper.addProperty("groupId", groupId);
                    paper.addProperty("examId", str(p.exam, "examId"));
                    paper.add("refRCList", cuts(st, p, g, t, userId));
                    r.add(paper);
                }
            }
            return r;
        });

        // NetUtil.MML_SAVE_SCORE: userId, schoolId, studentPointListJson -> nothing; a point replaces
        // the same student's earlier point of that question
        s.on("/mobile/markingModel/saveStudentPoint.json", req -> {
            String userId = req.need("userId");
            JsonArray pointList = req.array("studentPointListJson");
            JsonObject teacher = st.find("users", "userId", userId);
            for (JsonElement e : pointList) {
                JsonObject sp = e.getAsJsonObject().deepCopy();
                String groupId = groupOfPoint(st, sp);
                String studentId = str(sp, "studentId");
                String pointId = str(sp, "pointId");
                st.where("markScores", o -> eq(groupId, str(o, "groupId")) && eq(studentId, str(o, "studentId"))
                        && eq(pointId, str(o, "pointId"))).forEach(o -> st.list("markScores").remove(o));
                sp.addProperty("stuPointId", "");
                sp.addProperty("groupId", groupId);
                sp.addProperty("teacherId", userId);
                sp.addProperty("teacherName", str(teacher, "userNickName"));
                sp.addProperty("creatUser", userId);
                sp.addProperty("creatTime", now());
                st.add("markScores", "stuPointId", sp);
                release(st, groupId, str(sp, "testCode"));
            }
            return null;
        });

        // NetUtil.MML_MARK_EXCEP_PAPER: refImageIds (JSON array of cutIds), examId -> nothing; flags
        // the papers those cuts belong to
        s.on("/mobile/markingModel/saveTeacherPictureFlag.json", req -> {
            for (JsonElement id : req.array("refImageIds")) {
                String cutId = id.getAsString();
                String[] part = cutId.split("-");
                if (part.length != 3) {
                    throw new Answer.Fail("no cut " + cutId);
                }
                Ctx p = paperOfGroup(st, part[0]);
                JsonObject t = testee(p, "resultStunum", part[1]);
                if (!isException(st, part[0], part[1])) {
                    JsonObject ex = new JsonObject();
                    ex.addProperty("groupId", part[0]);
                    ex.addProperty("resultStunum", part[1]);
                    ex.addProperty("studentId", str(t, "studentId"));
                    ex.addProperty("examId", req.param("examId"));
                    ex.addProperty("userId", req.param("userId"));
                    ex.addProperty("creatTime", now());
                    st.add("markExceptions", null, ex);
                }
                release(st, part[0], part[1]);
            }
            return null;
        });

        // NetUtil.MML_UPDATE_STU_POINT: userId, stuPointListJson -> nothing; new score and reason of
        // points named by stuPointId
        s.on("/mobile/markingModel/updateStudentScore.json", req -> {
            for (JsonElement e : req.array("stuPointListJson")) {
                JsonObject sp = e.getAsJsonObject();
                JsonObject rec = st.find("markScores", "stuPointId", str(sp, "stuPointId"));
                if (rec == null) {
                    throw new Answer.Fail("no score " + str(sp, "stuPointId"));
                }
                rec.add("stuPointScore", sp.get("stuPointScore"));
                rec.add("markReasonably", sp.get("markReasonably"));
                rec.addProperty("updateUser", req.param("userId"));
                rec.addProperty("ts", now());
            }
            return null;
        });

        // NetUtil.MML_GET_EXAM_INFO_HISTORY: pageNum, rows, userId, schoolId -> PageVo<MarkPace> of the
        // papers the teacher marked, with the groups marked and how many papers in each
        s.on("/mobile/markingHistory/getMarkPaceByUser.json", req -> {
            String userId = req.need("userId");
            List<JsonObject> paces = new ArrayList<>();
            for (Ctx p : papers(st, req.param("schoolId"))) {
                JsonArray groups = new JsonArray();
                for (JsonObject g : list(p.paper, "groups")) {
                    int marked = markedBy(st, str(g, "groupId"), userId).size();
                    if (marked > 0) {
                        JsonObject sg = groupInfo(st, p, g, userId);
                        groups.add(sg);
                    }
                }
                if (groups.size() > 0) {
                    JsonObject mp = markPace(p);
                    mp.add("refsubjectiveGroup", groups);
                    paces.add(mp);
                }
            }
            return Store.page(paces, req.intParam("pageNum", 1), req.intParam("rows", 5));
        });

        // NetUtil.MML_GET_EXAM_INFO_STUDENT_POINT: pageNum, rows, userId, groupId, classTypeId ->
        // PageVo<StudentPoint>, one per paper the teacher marked in the group, newest first
        s.on("/mobile/markingHistory/getPictureListById.json", req -> {
            String userId = req.need("userId");
            String groupId = req.need("groupId");
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject sp : markedBy(st, groupId, userId).values()) {
                rows.add(0, sp);
            }
            return Store.page(rows, req.intParam("pageNum", 1), req.intParam("rows", 10));
        });

        // NetUtil.MML_GET_PPINT_SCORE_ID: resultStunum, groupId -> ResultCut with the paper's points
        // (refSPList) and cuts (refRCList)
        s.on("/mobile/markingHistory/getPointScoreById.json", req -> {
            String groupId = req.need("groupId");
            String stunum = req.need("resultStunum");
            Ctx p = paperOfGroup(st, groupId);
            JsonObject t = testee(p, "resultStunum", stunum);
            JsonObject r = new JsonObject();
            r.addProperty("resultStunum", stunum);
            r.addProperty("studentId", str(t, "studentId"));
            r.addProperty("groupId", groupId);
            r.addProperty("examId", str(p.exam, "examId"));
            r.add("refSPList", points(st, groupId, o -> stunum.equals(str(o, "testCode"))));
            r.add("refRCList", cuts(st, p, group(p, groupId), t, null));
            return r;
        });

        // NetUtil.MML_GET_GETEXAMBASEINFOBYID: examId -> Examination with its grades and papers
        s.on("/mobile/examBasicInfo/getExamBaseInfoById", req -> {
            JsonObject exam = exam(st, req.need("examId"));
            JsonArray grades = new JsonArray();
            int examStatus = 8;
            for (JsonObject gr : list(exam, "grades")) {
                int status = gradeStatus(st, exam, gr);
                examStatus = Math.min(examStatus, status);
                int pupils = pupils(st, str(exam, "schoolId"), str(gr, "gradeId"));
                JsonArray papers = new JsonArray();
                for (JsonObject paper : list(gr, "papers")) {
                    JsonObject ep = examPaper(st, new Ctx(exam, gr, paper), null);
                    int tested = list(paper, "testees").size();
                    ep.addProperty("refRealTestNum", tested);
                    ep.addProperty("refLackTestNum", Math.max(0, pupils - tested));
                    papers.add(ep);
                }
                JsonObject eg = new JsonObject();
                eg.addProperty("egradeId", str(gr, "egradeId"));
                eg.addProperty("gradeId", str(gr, "gradeId"));
                eg.addProperty("gradeTitle", str(gr, "gradeTitle"));
                eg.addProperty("refExamGradeNum", pupils);
                eg.addProperty("status", status);
                eg.add("refExamPapers", papers);
                grades.add(eg);
            }
            JsonObject e = new JsonObject();
            e.addProperty("examId", str(exam, "examId"));
            e.addProperty("examTitle", str(exam, "examTitle"));
            e.addProperty("examGroup", str(exam, "examGroup"));
            e.addProperty("status", examStatus);
            e.add("refExamGrades", grades);
            return e;
        });

        // NetUtil.MML_GET_STUDENTGRADECALCULATION: examId, egradeId (none = every grade), userId,
        // schoolId, compusId, sendMsgToTeaPar -> each testee's total per paper; refused while a
        // grade still has unmarked papers
        s.on("/mobile/examBasicInfo/studentGradeCalculation", req -> {
            JsonObject exam = exam(st, req.need("examId"));
            String egradeId = req.param("egradeId", null);
            List<JsonObject> grades = new ArrayList<>();
            for (JsonObject gr : list(exam, "grades")) {
                if (egradeId == null || egradeId.equals(str(gr, "egradeId"))) {
                    if (gradeStatus(st, exam, gr) < 7) {
                        throw new Answer.Fail(str(gr, "gradeTitle") + " is not fully marked");
                    }
                    grades.add(gr);
                }
            }
            if (grades.isEmpty()) {
                throw new Answer.Fail("no grade " + egradeId);
            }
            JsonArray results = new JsonArray();
            for (JsonObject gr : grades) {
                JsonArray totals = new JsonArray();
                for (JsonObject paper : list(gr, "papers")) {
                    for (JsonObject t : list(paper, "testees")) {
                        double score = 0;
                        for (JsonObject g : list(paper, "groups")) {
                            for (JsonObject sp : st.findAll("markScores", "groupId", str(g, "groupId"))) {
                                if (eq(str(t, "studentId"), str(sp, "studentId"))) {
                                    score += sp.get("stuPointScore").getAsDouble();
                                }
                            }
                        }
                        JsonObject total = new JsonObject();
                        total.addProperty("studentId", str(t, "studentId"));
                        total.addProperty("epaperId", str(paper, "epaperId"));
                        total.addProperty("score", score);
                        totals.add(total);
                    }
                }
                JsonObject calc = new JsonObject();
                calc.addProperty("examId", str(exam, "examId"));
                calc.addProperty("egradeId", str(gr, "egradeId"));
                calc.addProperty("userId", req.param("userId"));
                calc.addProperty("sendMsgToTeaPar", req.param("sendMsgToTeaPar", "0"));
                calc.addProperty("creatTime", now());
                calc.add("totals", totals);
                st.add("markCalculations", "calcId", calc);
                results.add(calc.deepCopy());
            }
            return results;
        });

        // NetUtil.SCHOOL_ALL_GRADE: schoolId -> List<SchoolGrade>
        s.on("/mobile/school/findSchoolGradeListBySchoolId.json", req ->
                Store.copies(st.findAll("grades", "schoolId", req.need("schoolId"))));

        // NetUtil.SCHOOL_ALL_TEA_BY_GRADEID: userId, gradeId ("" = all), examId, paperId -> List<UserCore>
        // of the school's teachers who teach or lead a class of that grade
        s.on("/manage/marking/listTeacherForSchool.json", req -> {
            JsonObject me = st.find("users", "userId", req.need("userId"));
            String schoolId = str(me, "schoolId");
            String gradeId = req.param("gradeId", "");
            JsonArray r = new JsonArray();
            for (JsonObject u : st.where("users", o -> num(o, "userType", 0) == 1 && eq(schoolId, str(o, "schoolId")))) {
                if (gradeId.isEmpty() || teachesGrade(st, str(u, "userId"), gradeId)) {
                    JsonObject uc = new JsonObject();
                    uc.addProperty("userId", str(u, "userId"));
                    uc.addProperty("userNickname", str(u, "userNickName"));
                    uc.addProperty("userAvatar", str(u, "userAvatar"));
                    uc.addProperty("schoolCompus", str(u, "schoolCompus"));
                    r.add(uc);
                }
            }
            return r;
        });

        // NetUtil.QUERY_EXAM_BY_PAPERID: userId, "epaperId " -> ExamPaper
        s.on("/manage/marking/getPaperInfoById.json", req ->
                examPaper(st, paper(st, req.need("epaperId ")), req.param("userId")));

        // NetUtil.QUERY_EXAM_GROUP_BY_PAPERID: userId, "epaperId " -> List<SubjectiveGroup> with the
        // page picture and the assigned teachers
        s.on("/manage/marking/getSubjectiveGroup.json", req -> {
            Ctx p = paper(st, req.need("epaperId "));
            JsonArray r = new JsonArray();
            for (JsonObject g : list(p.paper, "groups")) {
                JsonObject sg = groupInfo(st, p, g, null);
                JsonObject page = new JsonObject();
                page.addProperty("pageId", pageId(g));
                page.addProperty("pageView", PAGE_DIR + pageId(g) + ".png");
                sg.add("page", page);
                JsonArray teachers = new JsonArray();
                for (JsonObject a : st.findAll("markAssignments", "groupId", str(g, "groupId"))) {
                    teachers.add(teacherAndQuest(st, a));
                }
                sg.add("refTeacherList", teachers);
                r.add(sg);
            }
            return r;
        });

        // NetUtil.SAVE_ASSIGNMENT: userId, "schoolId ", "sign ", "teacherAndQuestJson  ", "examDate  "
        // -> nothing; the list replaces the teachers of every group of its papers, examDate becomes
        // the papers' marking deadline
        s.on("/manage/marking/saveTeacherAndQuest.json", req -> {
            String userId = req.need("userId");
            JsonElement json = req.json("teacherAndQuestJson  ");
            if (json == null || !json.isJsonArray() || json.getAsJsonArray().size() == 0) {
                throw new Answer.Fail("missing teacherAndQuestJson");
            }
            String examDate = req.need("examDate  ");
            Set<String> paperIds = new HashSet<>();
            for (JsonElement e : json.getAsJsonArray()) {
                paperIds.add(str(e.getAsJsonObject(), "epaperId"));
            }
            for (String epaperId : paperIds) {
                Ctx p = paper(st, epaperId);
                for (JsonObject g : list(p.paper, "groups")) {
                    st.remove("markAssignments", "groupId", str(g, "groupId"));
                }
                p.paper.addProperty("markEndtime", examDate);
                p.paper.addProperty("distributeUserId", userId);
            }
            for (JsonElement e : json.getAsJsonArray()) {
                JsonObject in = e.getAsJsonObject();
                Ctx p = paper(st, str(in, "epaperId"));
                String groupId = str(in, "groupId");
                group(p, groupId);
                JsonObject a = new JsonObject();
                a.addProperty("teacherId", str(in, "teacherId"));
                a.addProperty("groupId", groupId);
                a.addProperty("epaperId", str(p.paper, "epaperId"));
                a.addProperty("examId", str(p.exam, "examId"));
                a.addProperty("egradeId", str(p.grade, "egradeId"));
                a.addProperty("checkNum", num(in, "checkNum", 0));
                a.addProperty("dataStatus", num(in, "dataStatus", 1));
                a.addProperty("sign", req.param("sign "));
                a.addProperty("creatUser", userId);
                st.add("markAssignments", "taqId", a);
            }
            return null;
        });
    }

    // ---- the exam tree

    /** One paper with the grade and exam it belongs to. */
    static class Ctx {
        final JsonObject exam, grade, paper;

        Ctx(JsonObject exam, JsonObject grade, JsonObject paper) {
            this.exam = exam;
            this.grade = grade;
            this.paper = paper;
        }
    }

    private static List<JsonObject> list(JsonObject o, String key) {
        List<JsonObject> r = new ArrayList<>();
        JsonElement e = o.get(key);
        if (e != null && e.isJsonArray()) {
            for (JsonElement x : e.getAsJsonArray()) {
                r.add(x.getAsJsonObject());
            }
        }
        return r;
    }

    /** Every paper of the school's exams (all schools when schoolId is null). */
    private static List<Ctx> papers(Store st, String schoolId) {
        List<Ctx> r = new ArrayList<>();
        for (JsonObject exam : st.where("exams", o -> schoolId == null || schoolId.equals(str(o, "schoolId")))) {
            for (JsonObject gr : list(exam, "grades")) {
                for (JsonObject paper : list(gr, "papers")) {
                    r.add(new Ctx(exam, gr, paper));
                }
            }
        }
        return r;
    }

    private static JsonObject exam(Store st, String examId) {
        JsonObject exam = st.find("exams", "examId", examId);
        if (exam == null) {
            throw new Answer.Fail("no exam " + examId);
        }
        return exam;
    }

    private static Ctx paper(Store st, String epaperId) {
        for (Ctx p : papers(st, null)) {
            if (eq(epaperId, str(p.paper, "epaperId"))) {
                return p;
            }
        }
        throw new Answer.Fail("no paper " + epaperId);
    }

    private static Ctx paperOfGroup(Store st, String groupId) {
        for (Ctx p : papers(st, null)) {
            for (JsonObject g : list(p.paper, "groups")) {
                if (eq(groupId, str(g, "groupId"))) {
                    return p;
                }
            }
        }
        throw new Answer.Fail("no question group " + groupId);
    }

    private static JsonObject group(Ctx p, String groupId) {
        for (JsonObject g : list(p.paper, "groups")) {
            if (eq(groupId, str(g, "groupId"))) {
                return g;
            }
        }
        throw new Answer.Fail("no question group " + groupId);
    }

    private static JsonObject testee(Ctx p, String key, String value) {
        for (JsonObject t : list(p.paper, "testees")) {
            if (eq(value, str(t, key))) {
                return t;
            }
        }
        throw new Answer.Fail("no paper of " + value);
    }

    private static String pageId(JsonObject g) {
        return str(g, "pageId") == null ? str(g, "groupId") : str(g, "pageId");
    }

    // ---- marking state

    private static boolean isAssigned(Store st, String groupId, String userId) {
        return !st.where("markAssignments", o -> eq(groupId, str(o, "groupId")) && eq(userId, str(o, "teacherId"))).isEmpty();
    }

    private static boolean isScored(Store st, String groupId, String stunum) {
        return !st.where("markScores", o -> eq(groupId, str(o, "groupId")) && eq(stunum, str(o, "testCode"))).isEmpty();
    }

    private static boolean isException(Store st, String groupId, String stunum) {
        return !st.where("markExceptions", o -> eq(groupId, str(o, "groupId")) && eq(stunum, str(o, "resultStunum"))).isEmpty();
    }

    private static boolean isOffline(Store st, String groupId, String stunum) {
        return !st.where("markOffline", o -> eq(groupId, str(o, "groupId")) && eq(stunum, str(o, "resultStunum"))).isEmpty();
    }

    /** Neither marked, flagged nor handed out offline: free for online marking. */
    private static boolean isOpen(Store st, String groupId, String stunum) {
        return !isScored(st, groupId, stunum) && !isException(st, groupId, stunum) && !isOffline(st, groupId, stunum);
    }

    /** Ends the offline hand-out of a paper once its result came in. */
    private static void release(Store st, String groupId, String stunum) {
        st.where("markOffline", o -> eq(groupId, str(o, "groupId")) && eq(stunum, str(o, "resultStunum")))
                .forEach(o -> st.list("markOffline").remove(o));
    }

    /** The group's papers the teacher scored: testCode -> its latest point. */
    private static Map<String, JsonObject> markedBy(Store st, String groupId, String userId) {
        Map<String, JsonObject> r = new LinkedHashMap<>();
        for (JsonObject sp : st.findAll("markScores", "groupId", groupId)) {
            if (eq(userId, str(sp, "teacherId"))) {
                r.remove(str(sp, "testCode"));
                r.put(str(sp, "testCode"), sp);
            }
        }
        return r;
    }

    /** Question group of a sent point: by its pointId, else by its first cut. */
    private static String groupOfPoint(Store st, JsonObject sp) {
        String pointId = str(sp, "pointId");
        for (Ctx p : papers(st, null)) {
            for (JsonObject g : list(p.paper, "groups")) {
                for (JsonObject q : list(g, "quests")) {
                    if (pointId != null && pointId.equals(str(q, "refPointId"))) {
                        return str(g, "groupId");
                    }
                }
            }
        }
        String cutId = str(sp, "cutId");
        return cutId == null ? null : cutId.split(",")[0].split("-")[0];
    }

    /** How many of the paper's testees pass the test on their resultStunum. */
    private static int papersWhere(Ctx p, Predicate<String> stunum) {
        int n = 0;
        for (JsonObject t : list(p.paper, "testees")) {
            if (stunum.test(str(t, "resultStunum"))) {
                n++;
            }
        }
        return n;
    }

    /** 8 calculated, 7 every paper of the grade marked or flagged, 6 still marking. */
    private static int gradeStatus(Store st, JsonObject exam, JsonObject gr) {
        for (JsonObject paper : list(gr, "papers")) {
            for (JsonObject g : list(paper, "groups")) {
                String groupId = str(g, "groupId");
                for (JsonObject t : list(paper, "testees")) {
                    String stunum = str(t, "resultStunum");
                    if (!isScored(st, groupId, stunum) && !isException(st, groupId, stunum)) {
                        return 6;
                    }
                }
            }
        }
        boolean calculated = !st.where("markCalculations", o -> eq(str(exam, "examId"), str(o, "examId"))
                && eq(str(gr, "egradeId"), str(o, "egradeId"))).isEmpty();
        return calculated ? 8 : 7;
    }

    /** Students of the school's classes of the grade. */
    private static int pupils(Store st, String schoolId, String gradeId) {
        int n = 0;
        for (JsonObject c : st.where("classes", o -> eq(schoolId, str(o, "schoolId")) && eq(gradeId, str(o, "gradeId")))) {
            n += st.where("users", o -> num(o, "userType", -1) == 0 && eq(str(c, "classId"), str(o, "classId"))).size();
        }
        return n;
    }

    private static boolean teachesGrade(Store st, String teacherId, String gradeId) {
        for (JsonObject c : st.findAll("classes", "gradeId", gradeId)) {
            String classId = str(c, "classId");
            if (teacherId.equals(str(c, "masterTeacherId"))
                    || !st.where("courses", o -> eq(classId, str(o, "classId")) && eq(teacherId, str(o, "teacherId"))).isEmpty()) {
                return true;
            }
        }
        return false;
    }

    // ---- answers

    /** MarkPace of a paper (the task card of the list): exam, subject, grade and deadline. */
    private static JsonObject markPace(Ctx p) {
        JsonObject mp = new JsonObject();
        mp.addProperty("examId", str(p.exam, "examId"));
        mp.addProperty("examName", str(p.exam, "examTitle"));
        mp.addProperty("examGroup", str(p.exam, "examGroup"));
        mp.addProperty("epaperId", str(p.paper, "epaperId"));
        mp.addProperty("paperName", str(p.paper, "paperName"));
        mp.addProperty("subjectId", str(p.paper, "subjectId"));
        mp.addProperty("subjectName", str(p.paper, "subjectName"));
        mp.addProperty("egradeId", str(p.grade, "egradeId"));
        mp.addProperty("gradeName", str(p.grade, "gradeTitle"));
        mp.addProperty("grade", num(p.grade, "grade", 0));
        mp.addProperty("deadline", str(p.paper, "markEndtime"));
        mp.addProperty("endTime", str(p.paper, "markEndtime"));
        mp.addProperty("showStatus", 1);
        return mp;
    }

    /** SubjectiveGroup with the counts of the group (refOverNum: papers userId marked). */
    private static JsonObject groupInfo(Store st, Ctx p, JsonObject g, String userId) {
        String groupId = str(g, "groupId");
        JsonObject sg = new JsonObject();
        sg.addProperty("groupId", groupId);
        sg.addProperty("groupTitle", str(g, "groupTitle"));
        sg.addProperty("examId", str(p.exam, "examId"));
        sg.addProperty("refSubjectId", str(p.paper, "subjectId"));
        sg.addProperty("refSubjectName", str(p.paper, "subjectName"));
        sg.addProperty("groupNum", list(g, "quests").size());
        sg.addProperty("refTotalNum", list(p.paper, "testees").size());
        sg.addProperty("rabnormalNum", papersWhere(p, n -> isException(st, groupId, n)));
        sg.addProperty("refSurplusNum", papersWhere(p, n -> isOpen(st, groupId, n)));
        sg.addProperty("refOverNum", userId == null ? papersWhere(p, n -> isScored(st, groupId, n))
                : markedBy(st, groupId, userId).size());
        String end = str(p.paper, "markEndtime");
        sg.addProperty("refIsNotEnd", end == null || end.isEmpty() || end.compareTo(now()) > 0 ? 1 : 0);
        sg.addProperty("dataStatus", 0);
        return sg;
    }

    /** SubjectiveQuest of a question: what it is worth and the point id its scores carry. */
    private static JsonObject quest(Ctx p, JsonObject g, JsonObject q) {
        JsonObject quest = new JsonObject();
        quest.addProperty("subjectiveId", str(q, "subjectiveId"));
        quest.addProperty("refPointId", str(q, "refPointId"));
        quest.addProperty("refSubjectiveNum", str(q, "refSubjectiveNum"));
        quest.addProperty("subjectiveNum", num(q, "subjectiveNum", 0));
        quest.addProperty("subjectiveTitle", str(q, "subjectiveTitle"));
        quest.add("refPointScore", q.get("refPointScore"));
        quest.addProperty("groupId", str(g, "groupId"));
        quest.addProperty("examId", str(p.exam, "examId"));
        quest.addProperty("egradeId", str(p.grade, "egradeId"));
        quest.addProperty("epaperId", str(p.paper, "epaperId"));
        quest.addProperty("subjectId", str(p.paper, "subjectId"));
        return quest;
    }

    /** The cuts of one paper (testee t, group g), the first carrying the group's counts. */
    private static JsonArray cuts(Store st, Ctx p, JsonObject g, JsonObject t, String userId) {
        String groupId = str(g, "groupId");
        String stunum = str(t, "resultStunum");
        JsonObject counts = groupInfo(st, p, g, userId);
        JsonArray r = new JsonArray();
        for (int k = 1; k <= Math.max(1, num(g, "cuts", 1)); k++) {
            String cutId = groupId + "-" + stunum + "-" + k;
            JsonObject c = new JsonObject();
            c.addProperty("cutId", cutId);
            c.addProperty("resultId", groupId + "-" + stunum);
            c.addProperty("cutPath", CUT_DIR + cutId + ".png");
            c.addProperty("cutSort", k);
            c.addProperty("resultStunum", stunum);
            c.addProperty("studentId", str(t, "studentId"));
            c.addProperty("examId", str(p.exam, "examId"));
            c.addProperty("pageId", pageId(g));
            c.addProperty("groupId", groupId);
            c.addProperty("schoolId", str(p.exam, "schoolId"));
            c.addProperty("refClassId", str(t, "classId"));
            c.addProperty("refClassTypeId", str(p.paper, "subjectId"));
            c.addProperty("refClassTypeName", str(p.paper, "subjectName"));
            c.addProperty("exceptionPaperFlag", isException(st, groupId, stunum) ? -1 : 0);
            c.addProperty("refOverNum", num(counts, "refOverNum", 0));
            c.addProperty("refSurplusNum", num(counts, "refSurplusNum", 0));
            c.addProperty("refSurplusNumForOffline", num(counts, "refSurplusNum", 0));
            r.add(c);
        }
        return r;
    }

    /** Stored points of the group that match, with their question number and full score. */
    private static JsonArray points(Store st, String groupId, Predicate<JsonObject> which) {
        Ctx p = paperOfGroup(st, groupId);
        JsonObject g = group(p, groupId);
        JsonArray r = new JsonArray();
        for (JsonObject sp : st.findAll("markScores", "groupId", groupId)) {
            if (which.test(sp)) {
                JsonObject c = sp.deepCopy();
                for (JsonObject q : list(g, "quests")) {
                    if (eq(str(q, "refPointId"), str(sp, "pointId"))) {
                        c.addProperty("refSubjectiveNum", str(q, "refSubjectiveNum"));
                        c.add("refPointScore", q.get("refPointScore"));
                    }
                }
                r.add(c);
            }
        }
        return r;
    }

    /**
     * ExamPaper: the paper's title, deadline and assignment state (showStatus 7 all marked, 4 every
     * group has teachers, 6 some have, 5 none; 11 while another teacher is assigning it).
     */
    private static JsonObject examPaper(Store st, Ctx p, String userId) {
        List<JsonObject> groups = list(p.paper, "groups");
        int assigned = 0;
        Set<String> markers = new HashSet<>();
        boolean allMarked = true;
        for (JsonObject g : groups) {
            String groupId = str(g, "groupId");
            List<JsonObject> as = st.findAll("markAssignments", "groupId", groupId);
            if (!as.isEmpty()) {
                assigned++;
            }
            as.forEach(a -> markers.add(str(a, "teacherId")));
            for (JsonObject t : list(p.paper, "testees")) {
                if (!isScored(st, groupId, str(t, "resultStunum")) && !isException(st, groupId, str(t, "resultStunum"))) {
                    allMarked = false;
                }
            }
        }
        String distributor = str(p.paper, "distributeUserId");
        int status = allMarked ? 7 : assigned == groups.size() && assigned > 0 ? 4
                : distributor != null && userId != null && !distributor.equals(userId) ? 11 : assigned > 0 ? 6 : 5;
        JsonObject d = st.find("users", "userId", distributor);
        JsonObject ep = new JsonObject();
        ep.addProperty("epaperId", str(p.paper, "epaperId"));
        ep.addProperty("examId", str(p.exam, "examId"));
        ep.addProperty("egradeId", str(p.grade, "egradeId"));
        ep.addProperty("examName", str(p.exam, "examTitle"));
        ep.addProperty("paperName", str(p.paper, "paperName"));
        ep.addProperty("paperTitle", str(p.paper, "paperTitle"));
        ep.addProperty("subjectId", str(p.paper, "subjectId"));
        ep.addProperty("markEndtime", str(p.paper, "markEndtime"));
        ep.addProperty("endTime", str(p.paper, "markEndtime"));
        ep.addProperty("refQuestGroupNum", groups.size());
        ep.addProperty("refDistributionQuestGroupNum", assigned);
        ep.addProperty("refMarkingPersonalNum", markers.size());
        ep.addProperty("refTotalNum", list(p.paper, "testees").size());
        ep.addProperty("refMarkingDistributeUserName", str(d, "userNickName"));
        ep.addProperty("showStatus", status);
        return ep;
    }

    /** TeacherAndQuest of an assignment, with the teacher's nickname and avatar. */
    private static JsonObject teacherAndQuest(Store st, JsonObject a) {
        JsonObject t = a.deepCopy();
        JsonObject u = st.find("users", "userId", str(a, "teacherId"));
        t.addProperty("refuserNickname", str(u, "userNickName"));
        t.addProperty("refuserAvatar", str(u, "userAvatar"));
        return t;
    }

    private static boolean eq(String a, String b) {
        return a != null && a.equals(b);
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    // ---- pictures

    /** Stores a picture for every cut and page of the exams' question groups. */
    private static void makePictures(Store st) {
        for (Ctx p : papers(st, null)) {
            for (JsonObject g : list(p.paper, "groups")) {
                String groupId = str(g, "groupId");
                st.putFile(PAGE_DIR + pageId(g) + ".png", "image/png", png(pageId(g), 90, 120, 0));
                for (JsonObject t : list(p.paper, "testees")) {
                    for (int k = 1; k <= Math.max(1, num(g, "cuts", 1)); k++) {
                        String cutId = groupId + "-" + str(t, "resultStunum") + "-" + k;
                        st.putFile(CUT_DIR + cutId + ".png", "image/png", png(cutId, 240, 160, k));
                    }
                }
            }
        }
    }

    /**
     * A small answer-sheet picture: white paper, a coloured band (its colour from the name) and
     * grey lines of "handwriting" whose lengths also follow the name.
     */
    static byte[] png(String name, int w, int h, int seed) {
        int hash = name.hashCode();
        int band = 0xFF000000 | (hash & 0x7F7F7F) | 0x404040;
        ByteArrayOutputStream raw = new ByteArrayOutputStream();
        for (int y = 0; y < h; y++) {
            raw.write(0);
            int line = (y - 30) / 14;
            int len = y >= 30 && (y - 30) % 14 < 3 ? w / 3 + Math.abs((hash >> (line % 8)) + line * 37 + seed * 11) % (w / 2) : 0;
            for (int x = 0; x < w; x++) {
                int c = y < 18 ? band : x >= 12 && x < 12 + len ? 0xFF8A8A8A : 0xFFFFFFFF;
                raw.write(c >> 16);
                raw.write(c >> 8);
                raw.write(c);
            }
        }
        Deflater d = new Deflater();
        d.setInput(raw.toByteArray());
        d.finish();
        ByteArrayOutputStream z = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        while (!d.finished()) {
            z.write(buf, 0, d.deflate(buf));
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(0x89);
        out.write('P');
        out.write('N');
        out.write('G');
        out.write(new byte[]{13, 10, 26, 10}, 0, 4);
        chunk(out, "IHDR", ByteBuffer.allocate(13).putInt(w).putInt(h).put((byte) 8).put((byte) 2)
                .put((byte) 0).put((byte) 0).put((byte) 0).array());
        chunk(out, "IDAT", z.toByteArray());
        chunk(out, "IEND", new byte[0]);
        return out.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) {
        byte[] t = type.getBytes();
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        out.write(ByteBuffer.allocate(4).putInt(data.length).array(), 0, 4);
        out.write(t, 0, 4);
        out.write(data, 0, data.length);
        out.write(ByteBuffer.allocate(4).putInt((int) crc.getValue()).array(), 0, 4);
    }
}
