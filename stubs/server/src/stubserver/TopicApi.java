package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.function.BiConsumer;

import static stubserver.Store.num;
import static stubserver.Store.str;

/**
 * Special topics and records: the specials of a school, creating one, a record by id, the
 * like / dislike vote of a special, the contributions to a special, the records of classes,
 * comments and replies, likes, collecting and the collected list.
 * Data of school.json: "records" (MobileStudentRecord fields: sysId, recordType (2 special,
 * 3 contribution, ...), recordTitle, recordContent, recordParentId, typeId, classId, schoolId,
 * studentId, createUserId, createTime, isgrowUp, userType, showType, isRecommend, ...; plus
 * files: [{fileUrl, thumbnail}] and vote: {sysId, voteTitle, items: [{sysId, itemTitle}]}),
 * "recordVoteAnswers" (voteId = item sysId, userId, voteParentId = record, createTime),
 * "recordComments" (sysId, recordId, userId, commentContent, commentUserId, createTime),
 * "recordLikes" (recordId, userId, createTime), "recordCollects" (recordId, userId, createTime);
 * "users", "classes", "files"; a class's growth records of "growthRecords" (ClassApi's) can be
 * commented, liked and collected too.
 * Each record is answered for the asking user: counts of comments, likes, participants and
 * evaluations ("voteAnswers", ClassApi's), the user's like (isZambia), collect (isCollect) and
 * vote (mobileVote.isVote) states.
 */
public class TopicApi {

    private static final String TIME = "yyyy-MM-dd HH:mm:ss";

    public static void register(SchoolServer s) {
        Store st = s.store();

        // NetUtil.SPECIAL_LIST: recordType (2), userId, schoolId, useType, pageNum, pageSize
        // -> PageVo<MobileStudentRecord> of the school's specials, newest first
        s.on("/mobile/studentRecordModel/getStudentRecordListBySchoolId.json", req -> {
            String schoolId = req.need("schoolId");
            int type = req.intParam("recordType", 2);
            List<JsonObject> rs = HomeworkApi.newestFirst(st.where("records",
                    o -> schoolId.equals(str(o, "schoolId")) && num(o, "recordType", 0) == type));
            return page(st, rs, req, req.param("userId"));
        });

        // NetUtil.SPECIAL_CREATE: userId, filesJson (optional, [ResourceFile]),
        // mobileStudentRecordJson ({recordTitle, recordContent, schoolId, typeId, createUserId,
        // recordType, isgrowUp}) -> null; a special gets a like / dislike vote
        s.on("/mobile/studentRecordModel/submitMyRecord.json", req -> {
            String userId = req.need("userId");
            JsonElement json = req.json("mobileStudentRecordJson");
            if (json == null || !json.isJsonObject()) {
                throw new Answer.Fail("missing mobileStudentRecordJson");
            }
            JsonObject in = json.getAsJsonObject();
            for (String k : new String[]{"recordTitle", "recordContent", "schoolId", "typeId"}) {
                String v = str(in, k);
                if (v == null || v.trim().isEmpty()) {
                    throw new Answer.Fail("missing " + k);
                }
            }
            JsonObject r = new JsonObject();
            for (String k : new String[]{"recordType", "recordTitle", "recordContent", "schoolId", "typeId",
                    "isgrowUp", "classId", "studentId", "recordParentId", "userType"}) {
                if (in.has(k) && !in.get(k).isJsonNull()) {
                    r.add(k, in.get(k));
                }
            }
            r.addProperty("createUserId", userId);
            r.addProperty("createTime", now());
            r.add("files", files(st, req));
            if (num(r, "recordType", 0) == 2) {
                JsonObject vote = new JsonObject();
                vote.addProperty("sysId", st.nextId());
                vote.addProperty("voteTitle", str(st.object("recordSettings"), "specialVoteTitle"));
                JsonArray items = new JsonArray();
                for (String title : new String[]{"like", "dislike"}) {
                    JsonObject item = new JsonObject();
                    item.addProperty("sysId", st.nextId());
                    item.addProperty("itemTitle", title);
                    items.add(item);
                }
                vote.add("items", items);
                r.add("vote", vote);
            }
            st.add("records", "sysId", r);
            return null;
        });

        // NetUtil.GET_RECORD_ID: userId, recordId -> MobileStudentRecord
        s.on("/mobile/studentRecordModel/getRecordByRecordId.json", req ->
                record(st, need(st, req.need("recordId")), req.param("userId")));

        // NetUtil.SPECIAL_LIKE_DISLIKE_LIST: schoolId, recordId, mobileVoteAnswerListJson
        // ([{voteId (an item), userId, voteParentId}]) -> MobileVote with the new counts
        s.on("/mobile/studentRecordModel/insertTopicVoteItemAnswer.json", req -> {
            JsonObject rec = need(st, req.need("recordId"));
            JsonObject vote = rec.getAsJsonObject("vote");
            if (vote == null) {
                throw new Answer.Fail("the record has no vote");
            }
            JsonElement answers = req.json("mobileVoteAnswerListJson");
            if (answers == null || !answers.isJsonArray() || answers.getAsJsonArray().size() == 0) {
                throw new Answer.Fail("missing mobileVoteAnswerListJson");
            }
            String userId = null;
            for (JsonElement e : answers.getAsJsonArray()) {
                JsonObject a = e.getAsJsonObject();
                userId = str(a, "userId");
                if (userId == null || item(vote, str(a, "voteId")) == null) {
                    throw new Answer.Fail("bad vote answer");
                }
                if (voted(st, vote, userId)) {
                    throw new Answer.Fail("already voted");
                }
            }
            for (JsonElement e : answers.getAsJsonArray()) {
                JsonObject a = e.getAsJsonObject();
                JsonObject stored = new JsonObject();
                stored.addProperty("voteId", str(a, "voteId"));
                stored.addProperty("userId", str(a, "userId"));
                stored.addProperty("voteParentId", str(rec, "sysId"));
                stored.addProperty("createTime", now());
                st.add("recordVoteAnswers", "sysId", stored);
            }
            return mobileVote(st, rec, userId);
        });

        // NetUtil.SPECIAL_CONTRIBUTION_LIST: recordType (3), userId, pageNum, recordParentId,
        // pageSize -> PageVo<MobileStudentRecord> of the special's contributions, newest first
        s.on("/mobile/studentRecordModel/getMyRecordListByRecordId.json", req -> {
            String parent = req.need("recordParentId");
            List<JsonObject> rs = HomeworkApi.newestFirst(st.findAll("records", "recordParentId", parent));
            return page(st, rs, req, req.param("userId"));
        });

        // NetUtil.GET_MYRECORDLIST_BY_CLASSID_URL: pageNum, pageSize, userId (optional),
        // classIdlistjson -> PageVo<MobileStudentRecord> of records of those classes
        s.on("/mobile/studentRecordModel/getMyRecordListByClassId.json", req -> {
            JsonElement ids = req.json("classIdlistjson");
            List<String> classes = new ArrayList<>();
            if (ids != null && ids.isJsonArray()) {
                for (JsonElement id : ids.getAsJsonArray()) {
                    classes.add(id.getAsString());
                }
            }
            List<JsonObject> rs = HomeworkApi.newestFirst(st.where("records", o -> classes.contains(str(o, "classId"))));
            return page(st, rs, req, req.param("userId"));
        });

        // NetUtilCommon.RECORD_COMMENT_LIST: recordId, pageNum, pageSize
        // -> PageVo<MobileRecordComment>, newest first; count = all comments
        s.on("/mobile/studentRecordModel/getRecordCommentList.json", req -> commentPage(st, req));
        // NetUtil.GET_COMMENTLIST_BY_RECORDID_URL: the same list, for the older screens
        s.on("/mobile/studentRecordModel/getCommentListByRecordId.json", req -> commentPage(st, req));

        // NetUtilCommon.RECORD_COMMENT: userId, recordId, commentContent, commentUserId (the
        // author replied to, "" for a comment) -> Integer: the record's comment count
        s.on("/mobile/studentRecordModel/submitRecordComment.json", req -> comment(st, req));
        // NetUtil.SUBMIT_COMMENTLIST_BY_RECORDID_URL: the same, for the older screens
        s.on("/mobile/studentRecordModel/submitCommentByRecordId.json", req -> comment(st, req));

        // NetUtilCommon.RECORD_APPRAISE: userId, recordId -> Integer: the like count after
        // liking, or after taking the user's like back
        s.on("/mobile/studentRecordModel/submitRecordAppraise.json", req -> {
            String userId = req.need("userId");
            String recordId = str(need(st, req.need("recordId")), "sysId");
            toggle(st, "recordLikes", recordId, userId);
            return st.findAll("recordLikes", "recordId", recordId).size();
        });

        // NetUtil.INSERT_RECORDZAMBIA (older screens): friendId (the user), recordId, friendName
        // -> String: the likers as "name-id,name-id"
        s.on("/mobile/studentRecordModel/insertRecordZambia.json", req -> {
            String userId = req.need("friendId");
            String recordId = str(need(st, req.need("recordId")), "sysId");
            toggle(st, "recordLikes", recordId, userId);
            List<String> likers = new ArrayList<>();
            for (JsonObject l : st.findAll("recordLikes", "recordId", recordId)) {
                JsonObject u = st.find("users", "userId", str(l, "userId"));
                likers.add(str(u, "userNickName") + "-" + str(l, "userId"));
            }
            return String.join(",", likers);
        });

        // NetUtilCommon.RECORD_APPRAISE_PERSONS: recordId, pageNum, pageSize
        // -> PageVo<MobileRecordZambia>, newest first
        s.on("/mobile/studentRecordModel/getRecordAppraiseList.json",
                req -> reactionPage(st, req, "recordLikes", (l, z) -> { }));

        // NetUtilCommon.RECORD_COLLECT: userId, recordId -> null; collects the record, or takes
        // the user's collect back
        s.on("/mobile/studentRecordModel/submitRecordCollect.json", req -> {
            String userId = req.need("userId");
            toggle(st, "recordCollects", str(need(st, req.need("recordId")), "sysId"), userId);
            return null;
        });

        // NetUtil.COLLECT_LIST: pageNum, pageSize, userId -> PageVo<MobileStudentRecord> the user
        // collected, last collected first
        s.on("/mobile/studentRecordModel/getCollectRecord.json", req -> {
            String userId = req.need("userId");
            List<JsonObject> rs = new ArrayList<>();
            for (JsonObject c : HomeworkApi.newestFirst(st.findAll("recordCollects", "userId", userId))) {
                rs.add(need(st, str(c, "recordId")));
            }
            return page(st, rs, req, userId);
        });
    }

    /** The record of "records", or a class's growth record ("growthRecords", ClassApi's). */
    private static JsonObject need(Store st, String recordId) {
        JsonObject r = st.find("records", "sysId", recordId);
        if (r == null) {
            r = st.find("growthRecords", "sysId", recordId);
        }
        if (r == null) {
            throw new Answer.Fail("no record " + recordId);
        }
        return r;
    }

    /** One page of records (pageNum, pageSize of the request) as the user sees them. */
    private static JsonObject page(Store st, List<JsonObject> rs, Request req, String userId) {
        JsonObject p = Store.page(rs, req.intParam("pageNum", 1), req.intParam("pageSize", 10));
        JsonArray list = new JsonArray();
        for (JsonElement e : p.getAsJsonArray("list")) {
            list.add(record(st, e.getAsJsonObject(), userId));
        }
        p.add("list", list);
        return p;
    }

    /** The record as MobileStudentRecord for userId. */
    static JsonObject record(Store st, JsonObject rec, String userId) {
        JsonObject r = Store.without(rec, "files", "vote");
        String sysId = str(rec, "sysId");
        JsonObject creator = st.find("users", "userId", str(rec, "createUserId"));
        r.addProperty("createUserNickName", str(creator, "userNickName"));
        r.addProperty("createUserAvatar", str(creator, "userAvatar"));
        if (str(rec, "className") == null && str(rec, "classId") != null) {
            r.addProperty("className", str(st.find("classes", "classId", str(rec, "classId")), "className"));
        }
        r.addProperty("commentNum", st.findAll("recordComments", "recordId", sysId).size());
        r.addProperty("zanNum", st.findAll("recordLikes", "recordId", sysId).size());
        counts(st, rec, r);
        r.addProperty("isZambia", has(st, "recordLikes", sysId, userId) ? 1 : 0);
        r.addProperty("isCollect", has(st, "recordCollects", sysId, userId) ? 1 : 0);
        if (rec.getAsJsonArray("files") != null) {
            JsonArray files = new JsonArray();
            for (JsonElement f : rec.getAsJsonArray("files")) {
                JsonObject rf = new JsonObject();
                rf.addProperty("fileUrl", str(f.getAsJsonObject(), "fileUrl"));
                String thumb = str(f.getAsJsonObject(), "thumbnail");
                rf.addProperty("thumbnail", thumb != null ? thumb : str(f.getAsJsonObject(), "fileUrl"));
                files.add(rf);
            }
            r.add("repairandfilesList", files);
        }
        if (rec.getAsJsonObject("vote") != null) {
            r.add("mobileVote", mobileVote(st, rec, userId));
        }
        return r;
    }

    /**
     * Adds to r the counts of the record rec: participationNum, the people who took part (its
     * student, the authors of the records filed under it, the students of its evaluations), and
     * assessNum, its evaluations ("voteAnswers" on it, as its evaluation list counts them).
     */
    static void counts(Store st, JsonObject rec, JsonObject r) {
        String sysId = str(rec, "sysId");
        Set<String> people = new HashSet<>();
        if (str(rec, "studentId") != null) {
            people.add(str(rec, "studentId"));
        }
        for (JsonObject c : st.findAll("records", "recordParentId", sysId)) {
            people.add(str(c, "studentId") != null ? str(c, "studentId") : str(c, "createUserId"));
        }
        List<JsonObject> evaluations = st.findAll("voteAnswers", "voteParentId", sysId);
        for (JsonObject a : evaluations) {
            if (str(a, "studentId") != null) {
                people.add(str(a, "studentId"));
            }
        }
        r.addProperty("participationNum", String.valueOf(people.size()));
        r.addProperty("assessNum", String.valueOf(evaluations.size()));
    }

    /** The record's vote as MobileVote: items with their answer counts, isVote for userId. */
    private static JsonObject mobileVote(Store st, JsonObject rec, String userId) {
        JsonObject vote = rec.getAsJsonObject("vote");
        JsonObject v = new JsonObject();
        v.addProperty("sysId", str(vote, "sysId"));
        v.addProperty("voteTitle", str(vote, "voteTitle"));
        v.addProperty("voteParentId", str(rec, "sysId"));
        v.addProperty("isVote", userId != null && voted(st, vote, userId) ? 1 : 0);
        JsonArray items = new JsonArray();
        int users = 0;
        for (JsonElement e : vote.getAsJsonArray("items")) {
            JsonObject item = e.getAsJsonObject();
            int n = st.findAll("recordVoteAnswers", "voteId", str(item, "sysId")).size();
            users += n;
            JsonObject i = new JsonObject();
            i.addProperty("sysId", str(item, "sysId"));
            i.addProperty("voteId", str(vote, "sysId"));
            i.addProperty("itemTitle", str(item, "itemTitle"));
            i.addProperty("voteAnswer", n);
            items.add(i);
        }
        v.add("mobileVoteItemList", items);
        v.addProperty("userCount", users);
        return v;
    }

    private static JsonObject item(JsonObject vote, String itemId) {
        for (JsonElement e : vote.getAsJsonArray("items")) {
            if (itemId != null && itemId.equals(str(e.getAsJsonObject(), "sysId"))) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private static boolean voted(Store st, JsonObject vote, String userId) {
        for (JsonElement e : vote.getAsJsonArray("items")) {
            String itemId = str(e.getAsJsonObject(), "sysId");
            if (!st.where("recordVoteAnswers", o -> itemId.equals(str(o, "voteId"))
                    && userId.equals(str(o, "userId"))).isEmpty()) {
                return true;
            }
        }
        return false;
    }

    private static boolean has(Store st, String list, String recordId, String userId) {
        return userId != null && !st.where(list, o -> recordId.equals(str(o, "recordId"))
                && userId.equals(str(o, "userId"))).isEmpty();
    }

    /** Adds the user's entry for the record to list, or removes it when there is one. */
    private static void toggle(Store st, String list, String recordId, String userId) {
        List<JsonObject> mine = st.where(list, o -> recordId.equals(str(o, "recordId")) && userId.equals(str(o, "userId")));
        if (mine.isEmpty()) {
            JsonObject o = new JsonObject();
            o.addProperty("recordId", recordId);
            o.addProperty("userId", userId);
            o.addProperty("createTime", now());
            st.add(list, null, o);
        } else {
            st.list(list).remove(mine.get(0));
        }
    }

    private static JsonObject commentPage(Store st, Request req) {
        return reactionPage(st, req, "recordComments", (c, m) -> {
            m.addProperty("sysId", str(c, "sysId"));
            m.addProperty("recordId", str(c, "recordId"));
            m.addProperty("commentContent", str(c, "commentContent"));
            m.addProperty("createUserId", str(c, "userId"));
            String to = str(c, "commentUserId");
            if (to != null && !to.isEmpty()) {
                m.addProperty("commentUserId", to);
                m.addProperty("commentUserNickName", str(st.find("users", "userId", to), "userNickName"));
            }
        });
    }

    /**
     * A page (pageNum, pageSize) of the list's entries on the request's record, newest first, as
     * the app's MobileRecordReaction rows: the author's nickname and avatar and the time, plus
     * what more adds from the entry.
     */
    private static JsonObject reactionPage(Store st, Request req, String list,
            BiConsumer<JsonObject, JsonObject> more) {
        String recordId = str(need(st, req.need("recordId")), "sysId");
        JsonObject p = Store.page(HomeworkApi.newestFirst(st.findAll(list, "recordId", recordId)),
                req.intParam("pageNum", 1), req.intParam("pageSize", 5));
        JsonArray rows = new JsonArray();
        for (JsonElement e : p.getAsJsonArray("list")) {
            JsonObject entry = e.getAsJsonObject();
            JsonObject u = st.find("users", "userId", str(entry, "userId"));
            JsonObject row = new JsonObject();
            more.accept(entry, row);
            row.addProperty("createUserNickName", str(u, "userNickName"));
            row.addProperty("createUserAvatar", str(u, "userAvatar"));
            row.addProperty("createTime", str(entry, "createTime"));
            rows.add(row);
        }
        p.add("list", rows);
        return p;
    }

    private static int comment(Store st, Request req) {
        String userId = req.need("userId");
        String recordId = str(need(st, req.need("recordId")), "sysId");
        String content = req.param("commentContent", "").trim();
        if (content.isEmpty()) {
            throw new Answer.Fail("missing commentContent");
        }
        String to = req.param("commentUserId", "");
        if (!to.isEmpty() && st.find("users", "userId", to) == null) {
            throw new Answer.Fail("no user " + to);
        }
        JsonObject c = new JsonObject();
        c.addProperty("recordId", recordId);
        c.addProperty("userId", userId);
        c.addProperty("commentContent", content);
        c.addProperty("commentUserId", to);
        c.addProperty("createTime", now());
        st.add("recordComments", "sysId", c);
        return st.findAll("recordComments", "recordId", recordId).size();
    }

    /** filesJson (uploaded ResourceFiles) as the record's files; each must be an upload of this server. */
    private static JsonArray files(Store st, Request req) {
        JsonArray r = new JsonArray();
        JsonElement files = req.json("filesJson");
        if (files != null && files.isJsonArray()) {
            for (JsonElement e : files.getAsJsonArray()) {
                if (!e.isJsonObject()) {
                    continue;
                }
                String url = str(e.getAsJsonObject(), "fileUrl");
                JsonObject stored = st.find("files", "fileUrl", url);
                if (stored == null) {
                    throw new Answer.Fail("file not uploaded: " + url);
                }
                JsonObject f = new JsonObject();
                f.addProperty("fileUrl", url);
                f.addProperty("thumbnail", str(stored, "thumbnail"));
                r.add(f);
            }
        }
        return r;
    }

    private static String now() {
        return new SimpleDateFormat(TIME).format(new Date());
    }
}
