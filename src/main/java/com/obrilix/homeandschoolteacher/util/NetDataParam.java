/*
 * Builds the form-field sets the teacher app sends to its server: most static methods take a base
 * RequestParam for one NetUtil endpoint, fill in named fields and hand it back for the caller to
 * send. The logged-in user's identity comes from AccountPresenter, school id and address from HTA,
 * and the current appraisal context from RuntimeData, so those must be populated before most
 * builders run. Objects and lists are turned into JSON strings through CloudConst's Gson helpers
 * and then put as single string fields. Paged queries take the page number as a string and fix the
 * page size in code. Only oldsavestudent goes on to issue a request itself, through HTA's
 * NetInterface.
 */
package com.obrilix.homeandschoolteacher.util;

import android.text.TextUtils;

import com.obrilix.homeandschoolteacher.util.DateUtil;
import com.obrilix.homeandschoolteacher.HTA;
import com.obrilix.homeandschoolteacher.R;
import com.obrilix.homeandschoolteacher.bean.Leave;
import com.obrilix.homeandschoolteacher.bean.MobileAttendance;
import com.obrilix.homeandschoolteacher.bean.MobileSchoolsituation;
import com.obrilix.homeandschoolteacher.bean.MobileStudentRecord;
import com.obrilix.homeandschoolteacher.bean.MobileUser;
import com.obrilix.homeandschoolteacher.bean.Repair;
import com.obrilix.homeandschoolteacher.classmanager.MobileNotice;
import com.obrilix.teapar.CloudConst;
import com.obrilix.homeandschoolteacher.bean.Evaluation;
import com.obrilix.teapar.entity.LableRelation;
import com.obrilix.teapar.entity.MobilePerson;
import com.obrilix.homeandschoolteacher.bean.MobileVoteAnswer;
import com.obrilix.teapar.entity.ResourceFile;
import com.obrilix.homeandschoolteacher.bean.Student;
import com.obrilix.homeandschoolteacher.bean.Group;
import com.obrilix.homeandschoolteacher.bean.HistoryCoursesShow;
import com.obrilix.teapar.presenter.AccountPresenter;
import com.obrilix.teapar.util.NetDataParamCommon;
import com.obrilix.homeandschoolteacher.common.RuntimeData;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.util.LogUtils;
import com.ixlalin.batter.net.HttpRequetParam;
import com.ixlalin.batter.net.NetInterface;
import com.ixlalin.batter.net.RequestConfig;
import com.ixlalin.batter.volley.JsonVo;
import com.ixlalin.batter.volley.Response;
import com.ixlalin.batter.volley.toolbox.RequestParam;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Holds no instance state; every member is static, and the base parameter sets come from the
 * inherited getBaseUserParem and putCommon helpers of NetDataParamCommon.
 */
public class NetDataParam extends NetDataParamCommon {

    /**
     * Dereferences getMobileUser() with no null check, so it needs a logged-in user; nearly every
     * builder below that sends userId goes through here.
     */
    public static String getUserId() {
        return AccountPresenter.getInstance().getMobileUser().getUserId();
    }

    /**
     * Returns the distinct class ids of the user's course history as a JSON array, in first-seen
     * order; for courses with class ids A, B, A the result is ["A","B"]. Returns null, not "[]",
     * when the user has no history list at all, and an empty list yields "[]".
     */
    public static String getClassIdListJson() {
        List<HistoryCoursesShow> historyCoursesShowlist = AccountPresenter.getInstance().getMobileUser()
                .getHistoryCoursesShowList();
        String classIdListJson = null;
        // The set only detects repeats; the separate list keeps insertion order, which a HashSet
        // does not.
        Set<String> set = new HashSet<>();
        List<String> classIdlist = new ArrayList<>();
        if (historyCoursesShowlist != null) {
            for (int i = 0; i < historyCoursesShowlist.size(); i++) {
                HistoryCoursesShow her = historyCoursesShowlist.get(i);
                // Null course entries are skipped, and set.add returns false for an id already
                // seen, so each id is added once; a null class id is likewise kept a single time.
                if (her != null && set.add(her.getClassId())) {
                    classIdlist.add(her.getClassId());
                }
            }
            // Serialization happens only inside the null check, which is why a missing history
            // gives a null result instead of an empty array.
            classIdListJson = CloudConst.getGson().toJson(classIdlist);
        }
        return classIdListJson;
    }

    /**
     * Null-guarded campus lookup: yields "" when there is no user core, otherwise the campus value
     * as stored, which may itself be null.
     */
    public static String getSchoolCompusId() {
        return AccountPresenter.getInstance().getUserCore() == null ? "" : AccountPresenter.getInstance()
                .getUserCore().getSchoolCompus();
    }

    public static String getSchoolId() {
        return AccountPresenter.getInstance().getMobileUser().getSchoolId();
    }

    /**
     * Uses no session identity, so it can be built before anyone is logged in; the school id is
     * the one the caller chose.
     */
    public static RequestParam getLogin(String curUserName, String passWord, String schoolId) {
        RequestParam param = getBaseUserParem(NetUtil.LOGIN_URL);

        param.put("userName", curUserName);
        param.put("password", passWord);
        param.put("schoolId", schoolId);
        return param;
    }

    /**
     * Identifies the user by the logged-in account but takes school id and school address from HTA
     * rather than from the user record.
     */
    public static RequestParam updateUserPassword(String oldPassword, String newPassword) {
        RequestParam param = getBaseUserParem(NetUtil.UPDATEUSER_PASSWORD);
        param.put("userId", AccountPresenter.getInstance().getMobileUser().getUserId());
        param.put("oldPassword", oldPassword);
        param.put("newPassword", newPassword);
        param.put("schoolId", HTA.getInstance().getSchoolId());
        param.put("schoolIp", HTA.getInstance().getSchoolIp());
        return param;
    }

    /**
     * Posts to a fixed absolute address instead of a NetUtil endpoint; the version string goes
     * under the key visonCode and the log text under logcontent.
     */
    public static RequestParam getUploadError(String uid, String schoolId, String log, String version, String userName) {
        RequestParam param = getBaseUserParem("http://product.example/mobileschool/addPhonelog.php");
        param.put("visonCode", version);
        param.put("userName", userName);
        param.put("uid", uid);
        param.put("schoolId", schoolId);
        param.put("logcontent", log);
        return param;
    }

    /**
     * The teacher is always the logged-in user; classNumber is sent as periodSort and weekDay as
     * given.
     */
    public static RequestParam getCourseInfo(String classId, String classNumber, String weekDay) {
        RequestParam param = getBaseUserParem(NetUtil.COURSE_INFO);
        param.put("teacherId", AccountPresenter.getInstance().getMobileUser().getUserId());
        param.put("periodSort", classNumber);
        param.put("schoolId", HTA.getInstance().getSchoolId());
        param.put("weekDay", weekDay);
        LogUtils.i("课程表详情classId periodSort schoolId:" + classId + "        " + classNumber + "       "
                + param.get("schoolId"));
        return param;
    }

    public static final int attribute_type_study = 1;
    public static final int attribute_type_normal = 2;

    // 班级成员
    public static RequestParam getClassInfo(String classTypeId, String classId, String schoolId, int type) {
        RequestParam param = getBaseUserParem(NetUtil.addPrefix(NetUtil.CLASS_INFO));
        LogUtils.i("classId/schoolId:" + classId + "/" + schoolId);
        param.put("classId", classId);
        param.put("userId", getUserId());
        param.put("schoolId", schoolId);
        param.put("classtypeId", classTypeId);
        param.put("useType", type + "");
        return param;
    }

    // 所有学生姓名
    public static RequestParam getAllStudent(String classId) {
        RequestParam param = getBaseUserParem(NetUtil.CLASS_ALL_STUDENT);
        LogUtils.i("classId:" + classId);
        param.put("classId", classId);
        param.put("schoolId", HTA.getInstance().getSchoolId());
        param.put("campId", AccountPresenter.getInstance().getUserCore().getSchoolCompus());
        return param;
    }

    /**
     * The teacher id is an argument, so this can fetch any teacher's schedule within the logged-in
     * user's school.
     */
    public static RequestParam getTeacherCSchedule(String curTeaId) {
        RequestParam param = getBaseUserParem(NetUtil.GET_TEACHER_CS_CHEDULE_URL);
        param.put("teacherId", curTeaId);
        param.put("schoolId", getSchoolId());
        return param;
    }

    /**
     * Builds an HttpRequetParam directly and adds shared fields with putCommon instead of using
     * getBaseUserParem; it needs no login, since only the search keyword is sent.
     */
    public static RequestParam getMobileSchool(String keyword) {
        RequestParam param = new HttpRequetParam(1, NetUtil.SCHOOL_LIST);
        param.put("schoolName", keyword);
        putCommon(param);
        return param;
    }

    /**
     * Only the repair's id is read from item; the star count is sent as the caller's string under
     * repairEvaluateStart.
     */
    public static RequestParam appraiseApair(Repair item, String appraiseTxt, String starCount) {
        RequestParam param = getBaseUserParem(NetUtil.APPRAISE_REPAIR);
        param.put("repairId", item.getRepairId());
        param.put("repairEvaluateContent", appraiseTxt);
        param.put("repairEvaluateStart", starCount);
        return param;
    }

    /**
     * Awards an evaluation item to whole groups: appraiseType "1" marks a group target, against
     * "0" in evaluationStudent, which shares the same endpoint. The groups are serialized as one
     * JSON string and the item's points are sent as a decimal string.
     */
    public static RequestParam evaluationGroup(Evaluation item, List<Group> groups) {
        RequestParam param = getBaseUserParem(NetUtil.addPrefix(NetUtil.EVALUATION_TO_STUDENT));
        param.put("userId", getUserId());
        param.put("honourId", item.getHonourId());
        param.put("honourType", String.valueOf(item.getType()));
        param.put("appraiseType", "1");
        // Appraisal type 1 takes class type and class id from the current course info; any other
        // type takes the class id from the current course-history entry and sends no classtypeId,
        // so the matching RuntimeData object must be set for the active type.
        if (RuntimeData.getInstance().getCur_appraise_type() == 1) {
            param.put("classtypeId", RuntimeData.getInstance().getCouseInfo().getClassTypeId());
            param.put("classId", RuntimeData.getInstance().getCouseInfo().getClassId());
        } else {
            param.put("classId", RuntimeData.getInstance().getCurHistoryCoursesShow().getClassId());
        }
        param.put("useType", String.valueOf(RuntimeData.getInstance().getCur_appraise_type()));
        param.put("groupListJson", CloudConst.toJsonExpose(groups));
        param.put("phonetype", "1");
        param.put("appraiseIntegral", String.valueOf(item.getHonourPoints()));
        return param;
    }

    /**
     * Student-target counterpart of evaluationGroup; studentIds must already be a JSON string
     * built by the caller, and the group fields go out empty because no group is involved.
     */
    public static RequestParam evaluationStudent(Evaluation item, String studentIds) {
        RequestParam param = getBaseUserParem(NetUtil.addPrefix(NetUtil.EVALUATION_TO_STUDENT));
        param.put("userId", getUserId());
        param.put("honourId", item.getHonourId());
        param.put("honourType", String.valueOf(item.getType()));
        param.put("appraiseType", "0");
        if (RuntimeData.getInstance().getCur_appraise_type() == 1) {
            param.put("classtypeId", RuntimeData.getInstance().getCouseInfo().getClassTypeId());
            param.put("classId", RuntimeData.getInstance().getCouseInfo().getClassId());
        } else {
            param.put("classId", RuntimeData.getInstance().getCurHistoryCoursesShow().getClassId());
        }
        param.put("groupId", "");
        param.put("useType", String.valueOf(RuntimeData.getInstance().getCur_appraise_type()));
        param.put("groupName", "");
        param.put("studentIdsJson", studentIds);
        param.put("appraiseIntegral", String.valueOf(item.getHonourPoints()));
        LogUtils.i("evaluationStudent:" + param);
        return param;
    }

    /**
     * Every value is passed straight through; only the user id is filled in from the session.
     */
    public static RequestParam getEvalution(String classTypeid, String classId, String honourType, String userType) {
        RequestParam param = getBaseUserParem(NetUtil.addPrefix(NetUtil.GET_EVALUATION));
        param.put("classtypeId", classTypeid);
        param.put("classId", classId);
        param.put("honourType", honourType);
        param.put("useType", userType);
        param.put("userId", getUserId());
        return param;
    }

    /**
     * Pages of five leave records belonging to the logged-in user.
     */
    public static RequestParam getLeaves(String pageNum) {
        RequestParam param = getBaseUserParem(NetUtil.GET_LEAVES);
        param.put("pageNum", pageNum);
        param.put("pageSize", "5");
        param.put("userId", getUserId());
        return param;
    }

    /**
     * useType always comes from the current appraisal type; the class type id is added only for
     * type 1, and for that case the current course info must be set.
     */
    public static RequestParam findStudentReports(String studentId, String startTime, String endTime, String schoolId) {
        RequestParam param = getBaseUserParem(NetUtil.addPrefix(NetUtil.GET_STUDENT_REPORTS));
        param.put("studentId", studentId);
        param.put("startTime", startTime);
        param.put("endTime", endTime);
        param.put("schoolId", schoolId);
        int type = RuntimeData.getInstance().getCur_appraise_type();
        param.put("useType", String.valueOf(type));
        if (type == 1) {
            param.put("classTypeId", RuntimeData.getInstance().getCouseInfo().getClassTypeId());
            LogUtils.i("classTypeId:" + RuntimeData.getInstance().getCouseInfo().getClassTypeId());
        }
        LogUtils.i("requestParem:" + param);
        LogUtils.i("studentId:" + studentId);
        LogUtils.i("schoolId:" + schoolId);
        return param;
    }

    /**
     * The logged-in user is sent as examinationUserId, so the reports are those this user examines
     * within the time range.
     */
    public static RequestParam findLeaveReports(String startTime, String endTime, String schoolId) {
        RequestParam param = getBaseUserParem(NetUtil.GET_TEACHER_REPORTS);
        param.put("examinationUserId", getUserId());
        param.put("startTime", startTime);
        param.put("endTime", endTime);
        param.put("schoolId", schoolId);
        return param;
    }

    /**
     * Same query as findLeaveReports, narrowed to one leave type.
     */
    public static RequestParam findReportPersonsByType(String typeId, String startTime, String endTime,
            String schoolId) {
        RequestParam param = getBaseUserParem(NetUtil.GET_TEACHER_REPORTS_TYPE);
        param.put("examinationUserId", getUserId());
        param.put("leaveType", typeId);
        param.put("startTime", startTime);
        param.put("endTime", endTime);
        param.put("schoolId", schoolId);
        return param;
    }

    // ---------- 花名册特长记录

    public static RequestParam specialList(String pageNum, int type) {
        RequestParam param = getBaseUserParem(NetUtil.SPECIAL_LIST);
        param.put("recordType", String.valueOf(2));
        param.put("userId", getUserId());
        param.put("schoolId", HTA.getInstance().getSchoolId());
        param.put("useType", String.valueOf(type));
        param.put("pageNum", pageNum);
        param.put("pageSize", "10");
        LogUtils.i("requestParem:" + param.toString());
        return param;
    }

    /**
     * Convenience overload that asks with useType 0.
     */
    public static RequestParam specialList(String pageNum) {
        return specialList(pageNum, 0);
    }

    /**
     * Looks up a single record for the logged-in user by its id.
     */
    public static RequestParam getRecordById(String id) {
        RequestParam param = getBaseUserParem(NetUtil.GET_RECORD_ID);
        param.put("userId", getUserId());
        param.put("recordId", id);
        LogUtils.i("requestParem:" + param.toString());
        return param;
    }
    
    /**
     * Campus goes through the null-guarded getSchoolCompusId, so it is "" when there is no user
     * core; pages hold five items.
     */
    public static RequestParam getHomeWorklList(String pageNum ,String classId){
    	RequestParam param = getBaseUserParem(NetUtil.GET_HOME_WORK_LIST);
    	param.put("classId", classId);
    	param.put("userId", getUserId());
    	param.put("schoolId", HTA.getInstance().getSchoolId());
    	param.put("campId", getSchoolCompusId());
    	param.put("pageNum", pageNum);
        param.put("pageSize", "5");
        LogUtils.i("requestParem:" + param);
        return param;
    }
    /**
     * 作业优秀
     */
    public static RequestParam getHomeWorkExcellentlList(String id, String subid){
    	RequestParam param = getBaseUserParem(NetUtil.HOMEWORK_UPLOAD_LIST);
    	param.put("userId", getUserId());
    	param.put("homeworkId", id);
    	param.put("subjectId", subid);
    	LogUtils.i("requestParem:" + param);
    	return param;
    }
    /**
     * 标签上传服务器
     */
    public static RequestParam excellentHomeWork(String studentJson, String levelJson, String homeworkId ){
    	RequestParam param = getBaseUserParem(NetUtil.EXCELLENT_HOMEWORK);
    	param.put("userId", getUserId());
    	param.put("excellentJson", studentJson);
    	param.put("listlableIdJson ", levelJson);
    	param.put("homeworkId ", homeworkId);
    	LogUtils.i("requestParem:" + param);
    	return param;
    }
    /**
     * 作业批阅
     */
    public static RequestParam getHomeWorkSignUnSignlList(String classId, String schoolId, String homeworkId){
    	RequestParam param = getBaseUserParem(NetUtil.HOMEWORK_SING_UNSIGH_LIST);
    	param.put("userId", getUserId());
    	param.put("classId", classId);
    	param.put("schoolId", schoolId);
    	param.put("homeworkId", homeworkId);
    	LogUtils.i("requestParem:" + param);
    	return param;
    }

    /**
     * Record type 3 selects contributions, limited to those under recordParentId; pages hold five
     * items.
     */
    public static RequestParam specialContributionList(String pageNum, String recordParentId) {
        RequestParam param = getBaseUserParem(NetUtil.SPECIAL_CONTRIBUTION_LIST);
        param.put("recordType", String.valueOf(3));
        param.put("userId", getUserId());
        param.put("pageNum", pageNum);
        param.put("recordParentId", recordParentId);
        param.put("pageSize", "5");
        LogUtils.i("requestParem:" + param.toString());
        return param;
    }

    /**
     * A single optional file is wrapped in a one-element list so the server receives the same list
     * shape as from submitSpecialContribution; with rf null, filesJson is left out entirely. The
     * record uses the expose Gson, the file list the plain one.
     */
    public static RequestParam submitSpecial(MobileStudentRecord record, ResourceFile rf) {
        RequestParam param = getBaseUserParem(NetUtil.SPECIAL_CREATE);
        param.put("userId", getUserId());
        if (rf != null) {
            List<ResourceFile> rfs = new ArrayList<ResourceFile>();
            rfs.add(rf);
            param.put("filesJson", CloudConst.getGson().toJson(rfs));
        }
        param.put("mobileStudentRecordJson", CloudConst.getGsonExpose().toJson(record));
        LogUtils.i("requestParem:" + param);
        return param;
    }

    /**
     * filesJson is always sent; Gson turns a null list into the text null and an empty one into
     * "[]".
     */
    public static RequestParam submitSpecialContribution(MobileStudentRecord record, List<ResourceFile> rfs) {
        RequestParam param = getBaseUserParem(NetUtil.SPECIAL_CONTRIBUTION);
        param.put("userId", getUserId());
        param.put("filesJson", CloudConst.getGson().toJson(rfs));
        param.put("mobileStudentRecordJson", CloudConst.getGsonExpose().toJson(record));
        LogUtils.i("requestParem:" + param);
        return param;
    }

    /**
     * Attendance pages of five for one student, sent with the logged-in user and HTA's school.
     */
    public static RequestParam findAttendance(String pageNum, String curStudentId) {
        RequestParam param = getBaseUserParem(NetUtil.FIND_ATTENDANCE);
        param.put("studentId", curStudentId);
        param.put("schoolId", HTA.getInstance().getSchoolId());
        param.put("userId", getUserId());
        param.put("pageNum", pageNum);
        param.put("pageSize", "5");
        return param;
    }

    /**
     * No user identity is sent; the class is passed as noticeClassId and pages hold five items.
     */
    public static RequestParam findNoti(String pageNum, String classId) {
        RequestParam param = getBaseUserParem(NetUtil.addPrefix(NetUtil.FIND_NOTICE));
        param.put("noticeClassId", classId);
        param.put("pageNum", pageNum);
        param.put("pageSize", "5");
        return param;
    }

    // 选择审核人
    public static RequestParam getAuditPerson(String type) {
        RequestParam param = getBaseUserParem(NetUtil.GET_AUDIT_PERSON);
        param.put("schoolId", HTA.getInstance().getSchoolId());
        param.put("department", type);
        return param;
    }

    // 点赞点踩
    public static RequestParam specialLikeDisLike(String
                                                          id, List<MobileVoteAnswer> voteAnswers) {
        RequestParam param = getBaseUserParem(NetUtil.SPECIAL_LIKE_DISLIKE_LIST);
        param.put("schoolId", HTA.getInstance().getSchoolId());
        param.put("recordId", id);
        param.put("mobileVoteAnswerListJson", CloudConst.getGsonExpose().toJson(voteAnswers));
        return param;
    }

    /**
     * Only the group id is sent; the endpoint goes through NetUtil.addPrefix.
     */
    public static RequestParam deleteGroup(String groupId) {

        RequestParam param = getBaseUserParem(NetUtil.addPrefix(NetUtil.DELETE_GROUP));
        param.put("groupId", groupId);
        return param;
    }

    /**
     * Both the group and the member id list arrive as JSON from the caller; the logged-in user is
     * added as userId.
     */
    public static RequestParam saveGroup(String groupJson, String userIdListJson) {

        RequestParam param = getBaseUserParem(NetUtil.addPrefix(NetUtil.SAVE_GROUP));
        param.put("mbGroupJson", groupJson);
        param.put("userIdsJson", userIdListJson);
        param.put("userId", getUserId());
        return param;
    }

    /**
     * The notice is serialized twice, once for the field and once for the log line, so anything
     * costly in its serialization runs twice.
     */
    public static RequestParam saveNotice(MobileNotice notice) {
        RequestParam param = getBaseUserParem(NetUtil.addPrefix(NetUtil.SAVE_NOTICE));
        param.put("mobileNoticejson", CloudConst.toJsonExpose(notice));
        LogUtils.i("mobileNoticejson:" + CloudConst.toJsonExpose(notice));
        return param;
    }

    /**
     * Uses CloudConst.toJson rather than the expose variant used for notices and students.
     */
    public static RequestParam saveAttendance(List<MobileAttendance> attendanceStuList) {
        RequestParam param = getBaseUserParem(NetUtil.SAVE_ATTENDANCE);
        param.put("mobileAttendancelistjson", CloudConst.toJson(attendanceStuList));
        return param;
    }

    /**
     * Same serialization as saveAttendance, under the key mobileSchoolsituationlistjson.
     */
    public static RequestParam saveSchoolSituation(List<MobileSchoolsituation> school) {
        RequestParam param = getBaseUserParem(NetUtil.SAVE_SCHOOL_SITUATION);
        param.put("mobileSchoolsituationlistjson", CloudConst.toJson(school));
        return param;
    }

    /**
     * School-situation pages of five for one student.
     */
    public static RequestParam findSchoolSituation(String pageNum, String StudentId) {
        RequestParam param = getBaseUserParem(NetUtil.FIND_SCHOOL_SITUATION);
        param.put("studentId", StudentId);
        param.put("schoolId", HTA.getInstance().getSchoolId());
        param.put("pageNum", pageNum);
        param.put("pageSize", "5");
        LogUtils.i("requestParem:" + param);
        return param;

    }

    /**
     * Resets the given student's password to a fixed literal value, with the logged-in user as the
     * actor and the school id and address taken from HTA.
     */
    public static RequestParam resetPassword(Student stu) {
        RequestParam param = getBaseUserParem(NetUtil.RESET_PASSWORD);
        param.put("userId", AccountPresenter.getInstance().getMobileUser().getUserId());
        param.put("studentId", stu.getUserId());
        param.put("newPassword", "000000");
        param.put("schoolId", HTA.getInstance().getSchoolId());
        param.put("schoolIp", HTA.getInstance().getSchoolIp());
        LogUtils.i("");
        return param;
    }

    /**
     * Shares the SAVE_STUDENT endpoint with saveUsers; here the student object is sent as given,
     * without fields being overwritten.
     */
    public static RequestParam saveStudent(Student stu) {
        RequestParam param = getBaseUserParem(NetUtil.SAVE_STUDENT);
        param.put("userJson", CloudConst.toJsonExpose(stu));
        param.put("schoolIp", HTA.getInstance().getSchoolIp());
        LogUtils.i("requestParem:" + param);
        return param;
    }

    /**
     * Takes an already serialized user JSON; oldsavestudent is its caller in this class.
     */
    public static RequestParam saveStudentold(String studentSaveJson) {
        RequestParam param = getBaseUserParem(NetUtil.addPrefix(NetUtil.SAVE_STUDENT_OLD));

        param.put("userJson", studentSaveJson);
        LogUtils.i("requestParem:" + param);
        return param;
    }

    /**
     * The new student is attached to classId, with the logged-in user recorded as createUser.
     */
    public static RequestParam addStudent(Student stu, String classId) {
        RequestParam param = getBaseUserParem(NetUtil.ADD_STUDENT);
        String userJson = CloudConst.toJsonExpose(stu);
        param.put("userJson", userJson);
        param.put("classId", classId);
        param.put("createUser", getUserId());
        param.put("schoolId", HTA.getInstance().getSchoolId());
        LogUtils.i("RequestParam:" + param);
        return param;
    }

    /**
     * Sends the opposite of the student's current state, so stu must hold the server's current
     * status or the toggle goes the wrong way.
     */
    public static RequestParam forbiddenAccount(Student stu) {
        RequestParam param = getBaseUserParem(NetUtil.forbidden_account);
        param.put("userId", AccountPresenter.getInstance().getMobileUser().getUserId());
        param.put("studentId", stu.getUserId());
        // 正常账号改为禁用(2),否则恢复(1)
        param.put("userStatus", stu.isNormalAccount() ? String.valueOf(2)
                : String.valueOf(1));
        param.put("schoolId", HTA.getInstance().getSchoolId());
        param.put("schoolIp", HTA.getInstance().getSchoolIp());
        return param;

    }

    /**
     * Mutates the caller's leave by stamping HTA's school id onto it before serializing, so the
     * object passed in is changed.
     */
    public static RequestParam saveLeave(Leave leave, List<ResourceFile> rfs) {
        RequestParam param = getBaseUserParem(NetUtil.SAVE_LEAVE);
        leave.setSchoolId(HTA.getInstance().getSchoolId());
        String leaveContent = CloudConst.toJsonExpose(leave);
        String fileListJson = CloudConst.toJson(rfs);

        param.put("filesJson", fileListJson);
        param.put("mbLeavejson", leaveContent);
        LogUtils.i("leave:" + leaveContent);
        LogUtils.i("filesJson   ::" + fileListJson);
        return param;
    }

    /**
     * Like saveLeave, it sets the school id on the caller's repair object and also sends the same
     * id as a separate schoolId field.
     */
    public static RequestParam saveRepair(Repair repair, List<ResourceFile> rfs) {
        RequestParam param = getBaseUserParem(NetUtil.SAVE_REPAIR);
        repair.setSchoolId(HTA.getInstance().getSchoolId());
        String repairContent = CloudConst.toJsonExpose(repair);
        String fileListJson = CloudConst.toJson(rfs);

        param.put("filesJson", fileListJson);
        param.put("schoolId", HTA.getInstance().getSchoolId());
        param.put("mbRepairjson", repairContent);
        LogUtils.i("repair:" + repairContent);
        LogUtils.i("filesJson:" + fileListJson);
        return param;
    }

    /**
     * Repair records of the logged-in user, five per page.
     */
    public static RequestParam findRepairRecord(String pageNum) {
        RequestParam param = getBaseUserParem(NetUtil.REPAIR_RECORD);
        param.put("userId", getUserId());
        param.put("pageNum", pageNum);
        param.put("pageSize", "5");
        return param;
    }

    /**
     * Fetches leaves for the logged-in user in the auditing role; no paging fields are sent.
     */
    public static RequestParam getAuditLeaves() {
        RequestParam param = getBaseUserParem(NetUtil.GET_AUDIT_LEAVES);
        param.put("userId", getUserId());
        return param;

    }

    /**
     * One of several builders on the STATIC_TYPE_MODELS endpoint that differ only in the
     * modelSpace value; this one asks for mb_special within HTA's school.
     */
    public static RequestParam getSpecialType() {
        RequestParam param = getBaseUserParem(NetUtil.STATIC_TYPE_MODELS);
        param.put("modelSpace", "mb_special");
        param.put("schoolId", HTA.getInstance().getSchoolId());
        return param;
    }

    /**
     * Repair counterpart of getAuditLeaves, again unpaged.
     */
    public static RequestParam getAuditRepairs() {
        RequestParam param = getBaseUserParem(NetUtil.GET_AUDIT_REPAIRS);
        param.put("userId", getUserId());
        return param;

    }

    /**
     * The caller chooses the modelSpace, scoped to HTA's school.
     */
    public static RequestParam getLeaveType(String type) {
        RequestParam param = getBaseUserParem(NetUtil.GET_LEAVE_TYPE);
        param.put("modelSpace", type);
        param.put("schoolId", HTA.getInstance().getSchoolId());
        return param;
    }

    /**
     * Status and reason are forwarded unchanged, so the caller must pass the server's status
     * codes.
     */
    public static RequestParam auditLeave(String id, String status, String reason) {
        RequestParam param = getBaseUserParem(NetUtil.AUDIT_LEAVE);
        param.put("leaveId", id);
        param.put("leaveStatus", status);
        param.put("schoolId", HTA.getInstance().getSchoolId());
        param.put("leaveReason", reason);
        return param;
    }

    /**
     * Makes one student leader of a group, with the logged-in user as actor.
     */
    public static RequestParam switchTeamLeader(String groupId, String stuId) {
        RequestParam param = getBaseUserParem(NetUtil.addPrefix(NetUtil.SETTING_TEAM_LEADER_URL));
        param.put("groupId", groupId);
        param.put("studentId", stuId);
        param.put("userId", getUserId());
        return param;
    }

    /**
     * Repair counterpart of auditLeave, with no reason field.
     */
    public static RequestParam auditRepair(String id, String status) {
        RequestParam param = getBaseUserParem(NetUtil.AUDIT_REPAIR);
        param.put("repairId", id);
        param.put("repairStatus", status);
        param.put("schoolId", HTA.getInstance().getSchoolId());
        return param;
    }

    /**
     * Sends only a fixed client-platform tag, so no login is needed.
     */
    public static RequestParam versionUpdate() {
        RequestParam param = getBaseUserParem(NetUtil.VERSIONURL);
        param.put("mobileClient", "android_mobile");
        return param;
    }

    /**
     * useType comes from the current appraisal type, while class type and time range are caller
     * arguments.
     */
    public static RequestParam cardDetail(String honourId, String studentId, String startTime, String endTime,
            String honourType, String classtypeId) {

        RequestParam param = getBaseUserParem(NetUtil.addPrefix(NetUtil.APPRAISE_CARD_DETAIL));
        param.put("honourId", honourId);
        param.put("studentId", studentId);
        param.put("startTime", startTime);
        param.put("endTime", endTime);
        param.put("hounourType", honourType);
        param.put("classtypeId", classtypeId);
        param.put("useType", String.valueOf(RuntimeData.getInstance().getCur_appraise_type()));
        LogUtils.i("requestParem:" + param.toString());
        return param;
    }

    /**
     * homeWorkId is sent as homeworktypeid and endDate as estimatedTime; the class list must
     * already be a JSON string.
     */
    public static RequestParam publishHomeWork(String homeWorkJson, String homeWorkId, String classIdList,
            String endDate, String subId) {
        RequestParam param = getBaseUserParem(NetUtil.PUBLISH_HOMEWORK);
        param.put("homeworkContentJson", homeWorkJson);
        param.put("homeworktypeid", homeWorkId);
        param.put("classIdListJson", classIdList);
        param.put("estimatedTime", endDate);
        param.put("userId", getUserId());
        param.put("subjectId", subId);
        return param;
    }

    /**
     * Only the school id is sent.
     */
    public static RequestParam getHomeworkMarkList() {
        RequestParam param = getBaseUserParem(NetUtil.PUBLISH_HOMEWORK_MARKLIST);
        param.put("schoolId", HTA.getInstance().getSchoolId());
        return param;
    }

    /**
     * Generic form of getSpecialType with a caller-chosen modelSpace.
     */
    public static RequestParam getPublishStaticTypeModel(String type) {
        RequestParam param = getBaseUserParem(NetUtil.STATIC_TYPE_MODELS);
        param.put("modelSpace", type);
        param.put("schoolId", HTA.getInstance().getSchoolId());
        return param;
    }

    /**
     * Same as getPublishStaticTypeModel but leaves schoolId out.
     */
    public static RequestParam getPublishStaticTypeModelNoSchoolId(String type) {
        RequestParam param = getBaseUserParem(NetUtil.STATIC_TYPE_MODELS);
        param.put("modelSpace", type);
        return param;
    }

    /**
     * Shares its endpoint with classReport, which also sends userId; this variant does not.
     */
    public static RequestParam getMyRecordListByclassId(String pageNum, String classIdListJson) {
        RequestParam param = getBaseUserParem(NetUtil.GET_MYRECORDLIST_BY_CLASSID_URL);
        param.put("pageNum", pageNum);
        param.put("pageSize", "5");
        param.put("classIdlistjson", classIdListJson);
        return param;
    }

    /**
     * Comments on one record, five per page.
     */
    public static RequestParam getCommentListByRecordId(String pageNum, String recordId) {
        RequestParam param = getBaseUserParem(NetUtil.GET_COMMENTLIST_BY_RECORDID_URL);
        param.put("pageNum", pageNum);
        param.put("pageSize", "5");
        param.put("recordId", recordId);
        return param;
    }

    /**
     * The logged-in user is the commenter as userId, while createuserId goes under commentUserId.
     */
    public static RequestParam submitCommentByRecordId(String commentValue, String createuserId, String recordId) {
        RequestParam param = getBaseUserParem(NetUtil.SUBMIT_COMMENTLIST_BY_RECORDID_URL);
        param.put("commentContent", commentValue);
        param.put("userId", AccountPresenter.getInstance().getMobileUser().getUserId());
        param.put("commentUserId", createuserId);
        param.put("recordId", recordId);
        return param;
    }

    /**
     * The liking user's id and nickname both come from the logged-in account.
     */
    public static RequestParam insertRecordZambia(String recordId) {
        RequestParam param = getBaseUserParem(NetUtil.INSERT_RECORDZAMBIA);
        param.put("friendId", AccountPresenter.getInstance().getMobileUser().getUserId());
        param.put("recordId", recordId);
        param.put("friendName", AccountPresenter.getInstance().getMobileUser().getUserNickName());
        return param;
    }

    /**
     * The school id is read from the logged-in user rather than from HTA, unlike most builders
     * here.
     */
    public static RequestParam getMarkExamPaperInfo() {
        RequestParam param = getBaseUserParem(NetUtil.MML_EXAM_INFO);
        String mUserId = NetDataParam.getUserId();
        String schoolId = AccountPresenter.getInstance().getMobileUser().getSchoolId();
        LogUtils.i("userId:" + mUserId);
        LogUtils.i("schoolId:" + schoolId);
        param.put("userId", mUserId);
        param.put("schoolId", schoolId);
        return param;

    }


    /**
     * Adds the campus through the null-guarded getSchoolCompusId and a caller-supplied function
     * id.
     */
    public static RequestParam getMarkExamPaperInfo2(String functionId) {

        RequestParam param = getBaseUserParem(NetUtil.MML_EXAM_INFO2);
        String mUserId = NetDataParam.getUserId();
        String schoolId = AccountPresenter.getInstance().getMobileUser().getSchoolId();
        param.put("userId", mUserId);
        param.put("schoolId", schoolId);
        param.put("campusId", NetDataParam.getSchoolCompusId());
        param.put("functionId", functionId);
        return param;

    }

    /**
     * Paging uses the key rows for its page size of five, not pageSize as elsewhere.
     */
    public static RequestParam getMarkExamPaperInfoHistory(String pageNum) {
        RequestParam param = getBaseUserParem(NetUtil.MML_GET_EXAM_INFO_HISTORY);
        String mUserId = NetDataParam.getUserId();
        String schoolId = AccountPresenter.getInstance().getMobileUser().getSchoolId();
        LogUtils.i("userId:" + mUserId);
        LogUtils.i("schoolId:" + schoolId);
        param.put("pageNum", pageNum);
        param.put("rows", "5");
        param.put("userId", mUserId);
        param.put("schoolId", schoolId);
        return param;

    }

    /**
     * Ten rows per page, filtered by group and class type.
     */
    public static RequestParam getMarkExamPaperInfoStudentPoint(String pageNum, String groupId, String classTypeId) {
        RequestParam param = getBaseUserParem(NetUtil.MML_GET_EXAM_INFO_STUDENT_POINT);
        String mUserId = NetDataParam.getUserId();
        LogUtils.i("userId:" + mUserId);
        param.put("pageNum", pageNum);
        param.put("rows", "10");
        param.put("userId", mUserId);
        param.put("groupId", groupId);
        param.put("classTypeId", classTypeId);
        return param;

    }

    /**
     * Looks up one paper within a group by its number.
     */
    public static RequestParam getExamPaperInfoByNumber(String groupId, String number) {
        RequestParam param = getBaseUserParem(NetUtil.MML_GET_NUMBER_PAPER_INFO);
        String mUserId = NetDataParam.getUserId();
        String schoolId = AccountPresenter.getInstance().getMobileUser().getSchoolId();
        LogUtils.i("userId:" + mUserId);
        LogUtils.i("schoolId:" + schoolId);
        param.put("userId", mUserId);
        param.put("schoolId", schoolId);
        param.put("groupId", groupId);
        param.put("number", number);
        return param;

    }

    /**
     * Same identity fields as getExamPaperInfoByNumber, without the number.
     */
    public static RequestParam getOnePaperInfo(String groupId) {
        RequestParam param = getBaseUserParem(NetUtil.MML_GET_ONE_PAPER_INFO);
        String mUserId = NetDataParam.getUserId();
        String schoolId = AccountPresenter.getInstance().getMobileUser().getSchoolId();
        LogUtils.i("userId:" + mUserId);
        LogUtils.i("schoolId:" + schoolId);
        param.put("userId", mUserId);
        param.put("schoolId", schoolId);
        param.put("groupId", groupId);
        return param;

    }

    /**
     * Selects by group and student on behalf of the logged-in user.
     */
    public static RequestParam getLastPaper(String groupId, String studentId) {
        RequestParam param = getBaseUserParem(NetUtil.MML_GETPICTUREBYSTUDENTID);
        String mUserId = NetDataParam.getUserId();
        param.put("userId", mUserId);
        param.put("studentId", studentId);
        param.put("groupId", groupId);
        return param;
    }


    /**
     * Same fields as getLastPaper, sent to the student-point endpoint.
     */
    public static RequestParam getLastPaperStudentPoint(String groupId, String studentId) {
        RequestParam param = getBaseUserParem(NetUtil.MML_GETSTUDENTPOINTBYUSERIDANDGROUPID);
        String mUserId = NetDataParam.getUserId();
        param.put("userId", mUserId);
        param.put("studentId", studentId);
        param.put("groupId", groupId);
        return param;
    }


    /**
     * Only resultStunum and groupId go into the request; all three arguments are logged.
     */
    public static RequestParam getPointScoreById(String groupId, String resultStunum, String classTypeId) {
        RequestParam param = getBaseUserParem(NetUtil.MML_GET_PPINT_SCORE_ID);
        LogUtils.i("resultStunum:" + resultStunum);
        LogUtils.i("groupId:" + groupId);
        LogUtils.i("classTypeId:" + classTypeId);
        param.put("resultStunum", resultStunum);
        param.put("groupId", groupId);
        return param;
    }

    /**
     * The score list must be a JSON string built by the caller.
     */
    public static RequestParam updatePointScore(String studentPointListJson) {
        RequestParam param = getBaseUserParem(NetUtil.MML_UPDATE_STU_POINT);
        String mUserId = NetDataParam.getUserId();
        param.put("userId", mUserId);
        param.put("stuPointListJson", studentPointListJson);
        return param;
    }

    /**
     * Answers for one group, asked for by the logged-in user.
     */
    public static RequestParam getAnswers(String groupId) {
        RequestParam param = getBaseUserParem(NetUtil.MML_ANSWER_INFO);
        String mUserId = NetDataParam.getUserId();
        LogUtils.i("userId:" + mUserId);
        LogUtils.i("groupId:" + groupId);
        param.put("userId", mUserId);
        param.put("groupId", groupId);
        return param;

    }

    /**
     * The caller's JSON is sent under studentPointListJson, with user and school from the session.
     */
    public static RequestParam saveScore(String scorlJsonCommitString) {
        RequestParam param = getBaseUserParem(NetUtil.MML_SAVE_SCORE);
        String mUserId = NetDataParam.getUserId();
        LogUtils.i("studentPointListJson:" + scorlJsonCommitString);
        param.put("userId", mUserId);
        param.put("schoolId", getSchoolId());
        param.put("studentPointListJson", scorlJsonCommitString);
        return param;
    }

    /**
     * Overwrites the argument's school id, user id and user type with the logged-in teacher's
     * values before serializing, so this always saves the teacher's own record whatever ids the
     * caller set, and the caller's object is changed.
     */
    public static RequestParam saveUsers(MobileUser mobileUser) {
        RequestParam param = getBaseUserParem(NetUtil.SAVE_STUDENT);
        MobilePerson curTeacher = AccountPresenter.getInstance().getMobileUser();

        mobileUser.setSchoolId(HTA.getInstance().getSchoolId());
        mobileUser.setUserId(curTeacher.getUserId());
        mobileUser.setUserType(curTeacher.getUserType());

        param.put("schoolIp", HTA.getInstance().getSchoolIp());
        param.put("userJson", CloudConst.toJsonExpose(mobileUser));

        LogUtils.i("requestParem:" + param);
        return param;
    }

    /**
     * Static-type lookup for the mb_recordTeacher model space.
     */
    public static RequestParam getOneStepType() {
        RequestParam param = getBaseUserParem(NetUtil.STATIC_TYPE_MODELS);
        param.put("modelSpace", "mb_recordTeacher");
        param.put("schoolId", HTA.getInstance().getSchoolId());
        return param;
    }

    /**
     * Sends a fixed label type to the homework label endpoint within HTA's school.
     */
    public static RequestParam getHomeWorkExceType() {
        RequestParam param = getBaseUserParem(NetUtil.HOMEWORK_PRAISE_LABEL);
        param.put("lableType", "lable_homework");
        param.put("schoolId", HTA.getInstance().getSchoolId());
        return param;
    }

    /**
     * Only the serialized vote answers are sent.
     */
    public static RequestParam socialPracEva(List<MobileVoteAnswer> voteAnswers) {
        RequestParam param = getBaseUserParem(NetUtil.SOCIAL_PRAC_EVAULATE);
        param.put("mobileVoteAnswerListJson", CloudConst.getGsonExpose().toJson(voteAnswers));
        LogUtils.i("requestParem:" + param);
        return param;
    }

    /**
     * Fixed model space group_up with an empty typeId, five items per page for one class.
     */
    public static RequestParam oneStepList(String pageNum, String masterClassId) {

        RequestParam param = getBaseUserParem(NetUtil.GROWUP_LIST);
        param.put("classId", masterClassId);
        param.put("modelSpace", "group_up");
        param.put("typeId", "");
        param.put("schoolId", HTA.getInstance().getSchoolId());
        param.put("pageNum", pageNum);
        param.put("pageSize", "5");
        param.put("userId", getUserId());
        LogUtils.i("requestParem:" + param.toString());
        return param;
    }

    /**
     * Returns null when the logged-in user has no master course entry, so callers must handle a
     * null class id.
     */
    public static String getMasterClassId() {
        String masterClassId = null;
        if (AccountPresenter.getInstance().getMobileUser().getMasterHCS() != null) {
            masterClassId = AccountPresenter.getInstance().getMobileUser().getMasterHCS().getClassId();
        }
        return masterClassId;
    }

    // 教师评价分类
    public static RequestParam getTeacherEvaItem() {
        RequestParam param = getBaseUserParem(NetUtil.TEACHER_EVALUATE);
        param.put("schoolId", HTA.getInstance().getSchoolId());
        LogUtils.i("requestParem:" + param.toString());
        return param;
    }

    /**
     * Selects an appraisal by record and student.
     */
    public static RequestParam getOneStepAppraise(String recordId, String studentId) {
        RequestParam param = getBaseUserParem(NetUtil.GET_APPRAISE_ONE_STEP);
        param.put("recordId", recordId);
        param.put("studentId", studentId);
        LogUtils.i("requestParem:" + param.toString());
        return param;
    }

    /**
     * Same endpoint as getMyRecordListByclassId, with the logged-in user added.
     */
    public static RequestParam classReport(String pageNum, String classIdListJson) {

        RequestParam param = getBaseUserParem(NetUtil.GET_MYRECORDLIST_BY_CLASSID_URL);
        param.put("pageNum", pageNum);
        param.put("pageSize", "5");
        param.put("userId", getUserId());
        param.put("classIdlistjson", classIdListJson);
        LogUtils.i("requestParem:" + param.toString());
        return param;
    }

    /**
     * The logged-in user's collected items, five per page.
     */
    public static RequestParam collectList(String pageNum) {

        RequestParam param = getBaseUserParem(NetUtil.COLLECT_LIST);
        param.put("pageNum", pageNum);
        param.put("pageSize", "5");
        param.put("userId", getUserId());
        LogUtils.i("requestParem:" + param.toString());
        return param;
    }

    /**
     * Static-type lookup for mb_honor, without a school id.
     */
    public static RequestParam gethonorType() {
        RequestParam param = getBaseUserParem(NetUtil.STATIC_TYPE_MODELS);
        param.put("modelSpace", "mb_honor");
        return param;
    }

    /**
     * A null id list is sent as "", labels are serialized with the expose Gson, and filesJson is
     * left out when fileListJson is null or empty by TextUtils.isEmpty.
     */
    public static RequestParam addHonor(String fileListJson, String honor, String ids, List<LableRelation> list) {
        RequestParam param = getBaseUserParem(NetUtil.ADD_HONOR);
        param.put("studentIdListJson", ids == null ? "" : ids);
        param.put("mobileHonorJson", honor);
        param.put("lableRelationsJson  ", CloudConst.toJsonExpose(list));
        if (!TextUtils.isEmpty(fileListJson)) {
            param.put("filesJson", fileListJson);
        }
        return param;
    }

    /**
     * Honors of one class, five per page.
     */
    public static RequestParam getHonorList(String classId, String pageNum) {
        RequestParam param = getBaseUserParem(NetUtil.HONOR_LIST);
        param.put("classId", classId);
        param.put("pageNum", pageNum);
        param.put("pageSize", "5");
        return param;
    }

    /**
     * Saves any MobileUser subtype through saveStudentold and shows the update-failed message on
     * error; the success listener takes no action.
     */
    public static <T extends MobileUser> void oldsavestudent(T mUser) {

        NetInterface netInterface = HTA.getInstance().getNetInterface();
        RequestConfig<JsonVo> requestConfig = new RequestConfig<JsonVo>();
        // The anonymous TypeToken subclass keeps the JsonVo type at runtime so the response can be
        // parsed into it.
        requestConfig.setTypeToken(new TypeToken<JsonVo>() {
        });
        requestConfig.setErrorAction(new Runnable() {

            @Override
            public void run() {
                MT.show(R.string.update_fail);
            }
        });
        requestConfig.setRequestParem(saveStudentold(CloudConst.toJsonExpose(mUser)));

        netInterface.askResult(requestConfig, new Response.Listener<JsonVo>() {

            @Override
            public void onResponse(JsonVo response) {

            }

        });
    }

    // 我的考核(评分)
    public static RequestParam getClassAppraiseList(String date) {
        RequestParam param = getBaseUserParem(NetUtil.addPrefix(NetUtil.GET_CLASS_APPRAISE_LIST));
        param.put("teaId", getUserId());
        param.put("schoolId", HTA.getInstance().getSchoolId());
        param.put("classIds", getClassIdListJson());
        param.put("data", date);
        LogUtils.i("requestParem:" + param.toString());
        return param;
    }

    // 日常评分详情(班级)
    public static RequestParam getClassAppraiseDetail(String classId, String time, int type) {
        RequestParam param = getBaseUserParem(NetUtil.addPrefix(NetUtil.DAILY_SEC));
        param.put("classId", classId);
        param.put("data", time);
        param.put("type", String.valueOf(type));
        param.put("schoolId", HTA.getInstance().getSchoolId());
        param.put("teaId", getUserId());
        LogUtils.i("requestParem:" + param.toString());
        return param;
    }

    // 个人得分详情
    public static RequestParam getDailyThirdStu(String stuId, String classId, String date, int type) {
        RequestParam param = getBaseUserParem(NetUtil.addPrefix(NetUtil.DAILY_THIRD_STU));
        param.put("stuId", stuId);
        param.put("classId", classId);
        param.put("data", date);
        param.put("attributeType", String.valueOf(type));
        param.put("schoolId", HTA.getInstance().getSchoolId());
        LogUtils.i("requestParem:" + param.toString());
        return param;
    }

    // 小组得分详情
    public static RequestParam getGroupAppraiseAnswerList(String groupId, String classId, String date, String type) {
        RequestParam param = getBaseUserParem(NetUtil.addPrefix(NetUtil.DAILY_THIRD_GROUP));
        param.put("groupId", groupId);
        param.put("classId", classId);
        param.put("data", date);
        param.put("attributeType ", type);
        param.put("schoolId", HTA.getInstance().getSchoolId());
        LogUtils.i("requestParem:" + param.toString());
        return param;
    }

    // 根据评价内容获取每条得分记录
    public static RequestParam getAppraiseByItem(String itemName, String classId, String date, String attributeType,
            String type) {
        RequestParam param = getBaseUserParem(NetUtil.addPrefix(NetUtil.DAILY_THIRD_EVA));
        param.put("itemName", itemName);
        param.put("classId", classId);
        param.put("data", date);
        param.put("type", type);
        param.put("attributeType ", attributeType);
        param.put("schoolId", HTA.getInstance().getSchoolId());
        LogUtils.i("requestParem:" + param.toString());
        return param;
    }

    // 日常评分撤销得分
    public static RequestParam pointRevoke(String appraiseId, boolean isGroup, String reason) {
        RequestParam param = getBaseUserParem(NetUtil.addPrefix(NetUtil.DAILY_ROVOKE));
        param.put("appraiseId", appraiseId);
        param.put("reason", reason);
        param.put("userId", getUserId());
        param.put("type", isGroup ? "2" : "1");
        LogUtils.i("requestParem:" + param.toString());
        return param;
    }

    // 删除荣誉
    public static RequestParam deleteHonor(String honourId, String type) {
        RequestParam param = getBaseUserParem(NetUtil.DELETE_HONOUR);
        param.put("userId", getUserId());
        param.put("honorId", honourId);
        param.put("type", type);
        LogUtils.i("requestParem:" + param);
        return param;

    }

    //家长id
    public static RequestParam getParentByChild(String sutId) {
        RequestParam param = getBaseUserParem(NetUtil.GET_PARENT_BY_STUID);
        param.put("childId", sutId);
        LogUtils.i("requestParem:" + param);
        return param;

    }

    //重制家长密码
    public static RequestParam resetparentPassword(String parentId) {
        RequestParam param = getBaseUserParem(NetUtil.RESET_PASSWORD);
        param.put("userId", AccountPresenter.getInstance().getMobileUser().getUserId());
        param.put("studentId", parentId);
        param.put("newPassword", "000000");
        LogUtils.i("");
        return param;
    }

    /**
     * Static-type lookup for the honor_leavel model space, without a school id.
     */
    public static RequestParam gethonorLevel() {
        RequestParam param = getBaseUserParem(NetUtil.STATIC_TYPE_MODELS);
        param.put("modelSpace", "honor_leavel");
        return param;
    }

    //试卷扫描异常处理
    public static RequestParam mmlMarkExceptionPaper(List<String> refImageIds, String examId) {
        RequestParam param = getBaseUserParem(NetUtil.MML_MARK_EXCEP_PAPER);

        param.put("refImageIds", CloudConst.toJson(refImageIds));
        param.put("examId", examId);
        return param;
    }

    /**
     * 查询考试基本信息
     */
    public static RequestParam getCalExamination(String examId) {
        RequestParam param = getBaseUserParem(NetUtil.MML_GET_GETEXAMBASEINFOBYID);
        param.put("examId", examId);
        return param;
    }

    /**
     * 查询学校下的所有年级
     */
    public static RequestParam getAllGradeOfSchool() {
        // Uses the logged-in user's school id.
        RequestParam param = getBaseUserParem(NetUtil.SCHOOL_ALL_GRADE);
        param.put("schoolId", getSchoolId());
        return param;
    }

    /**
     * 查询年级下的所有科目老师
     */
    public static RequestParam getAllTeaByGradeId(String gradeId, String examId, String paperId) {
        // The logged-in user is sent along with the grade, exam and paper ids.
        RequestParam param = getBaseUserParem(NetUtil.SCHOOL_ALL_TEA_BY_GRADEID);
        param.put("userId", AccountPresenter.getInstance().getMobileUser().getUserId());
        param.put("gradeId", gradeId);
        param.put("examId", examId);
        param.put("paperId", paperId);
        LogUtils.i("requestParam:" + param);
        return param;
    }

    /**
     * 获取试卷ID根据EPAPERID
     */
    public static RequestParam getExamByPaperId(String epaperId) {
        // The logged-in user is sent with the electronic paper id.
        RequestParam param = getBaseUserParem(NetUtil.QUERY_EXAM_BY_PAPERID);
        param.put("userId", AccountPresenter.getInstance().getMobileUser().getUserId());
        param.put("epaperId ", epaperId);
        LogUtils.i("requestParam:" + param);
        return param;
    }

    /**
     * 获取试卷题目组
     */
    public static RequestParam getExamGroupAndPicByPaperId(String epaperId) {
        // Same fields as getExamByPaperId, sent to the group-and-picture endpoint.
        RequestParam param = getBaseUserParem(NetUtil.QUERY_EXAM_GROUP_BY_PAPERID);
        param.put("userId", AccountPresenter.getInstance().getMobileUser().getUserId());
        param.put("epaperId ", epaperId);
        LogUtils.i("requestParam:" + param);
        return param;
    }

    /**
     * 计算考试
     */
    public static RequestParam getCalExamination(String examId, String egradeId, boolean sendMsgToTeaPar) {
        // Starts the grade calculation: egradeId is added only when non-empty, the boolean is sent
        // as "1" or "0", and the campus goes under compusId through the null-guarded lookup.
        RequestParam param = getBaseUserParem(NetUtil.MML_GET_STUDENTGRADECALCULATION);
        param.put("examId", examId);
        if (!TextUtils.isEmpty(egradeId)) {
            param.put("egradeId", egradeId);
        }
        param.put("userId", NetDataParam.getUserId());
        param.put("schoolId", NetDataParam.getSchoolId());
        param.put("compusId", NetDataParam.getSchoolCompusId());
        param.put("sendMsgToTeaPar", sendMsgToTeaPar ? "1" : "0");
        return param;
    }

    //发布作业
    public static RequestParam saveAssignment(long time, String json, int type) {
        // The long time is turned into text by DateUtil.formatHMS, and the int type is sent as
        // sign; the question JSON comes from the caller.
        RequestParam param = getBaseUserParem(NetUtil.SAVE_ASSIGNMENT);
        param.put("userId", AccountPresenter.getInstance().getMobileUser().getUserId());
        param.put("schoolId ", getSchoolId());
        param.put("sign ", String.valueOf(type));
        param.put("teacherAndQuestJson  ", json);
        param.put("examDate  ", DateUtil.getInstance().formatHMS(time));
        LogUtils.i("requestParam:" + param);
        return param;
    }

}
