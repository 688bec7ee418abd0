/*
 * Holds the server endpoint addresses used by the teacher app as public static strings. Most are
 * built by appending a path to PLATFORM_IP, which is inherited from NetUtilCommon. A block at the
 * end holds bare paths with no host. The class has no methods; callers just read the fields. It
 * also exposes inherited members through its own name, such as SERVER_URL_PORT, which the upload
 * code in this package reads as NetUtil.SERVER_URL_PORT.
 */
package com.obrilix.homeandschoolteacher.util;

import com.obrilix.teapar.util.NetUtilCommon;

/**
 * Extends NetUtilCommon only to inherit its members, chiefly the PLATFORM_IP prefix used below.
 * Every endpoint here is a static field read without an instance.
 */
public class NetUtil extends NetUtilCommon {

    /**
     * Each PLATFORM_IP field is built by plain string concatenation when the class is initialized,
     * so its value is fixed from PLATFORM_IP at that moment. The fields are not final, so any code
     * can still reassign them.
     */
    public static String SCHOOL_LIST = PLATFORM_IP + "mobile/userModel/getSchoolListBySchoolName.json";

    /**
     * The only entry in this class that names an image file rather than a service path. No
     * separator is inserted by the concatenation, so the leading slash shown here sits directly
     * after whatever PLATFORM_IP ends with.
     */
    public static String STAT = PLATFORM_IP + "/imgLoad/jxt_start_bg.jpg";

    /**
     * Begins with '/' while the entries just before and after do not. Since nothing is added
     * between base and path, the two forms give URLs that differ by one slash for the same base.
     */
    public static String GET_TEACHER_CS_CHEDULE_URL = PLATFORM_IP+"/mobile/cScheduleModel/getTeacherCSchedule.json";

    /**
     * Same mobile/cScheduleModel service group as the schedule entry above, written without a
     * leading slash.
     */
    public static String COURSE_INFO = PLATFORM_IP +"mobile/cScheduleModel/getTeacherCScheduleDetailed.json";

    /**
     * First of the mobile/studentRecordModel endpoints. The entries from here through COLLECT_LIST
     * all share that module segment, except the homework list.
     */
    public static String SPECIAL_CREATE = PLATFORM_IP + "mobile/studentRecordModel/submitMyRecord.json";

    /**
     * Student special-studentActionList
     */
    public static String SPECIAL_LIST = PLATFORM_IP + "mobile/studentRecordModel/getStudentRecordListBySchoolId.json";

    /**
     * Placed among the record endpoints but targets the mobile/homeworkModel module, which the
     * homework publishing and sign-list entries further down also use.
     */
    public static String GET_HOME_WORK_LIST = PLATFORM_IP + "mobile/homeworkModel/getHomeworkList.json";

    /**
     * Split across two lines only for width; the + joins the pieces into one path at
     * initialization, with no separator between them.
     */
    public static String SPECIAL_LIKE_DISLIKE_LIST = PLATFORM_IP
            + "mobile/studentRecordModel/insertTopicVoteItemAnswer.json";

    /**
     * As with the entry above, the two literals join into a single path under
     * mobile/studentRecordModel.
     */
    public static String SPECIAL_CONTRIBUTION_LIST = PLATFORM_IP
            + "mobile/studentRecordModel/getMyRecordListByRecordId.json";

    public static String GET_RECORD_ID = PLATFORM_IP + "mobile/studentRecordModel/getRecordByRecordId.json";

    public static String SOCIAL_PRAC_EVAULATE = PLATFORM_IP + "mobile/studentRecordModel/insertVoteItemAnswer.json";

    /**
     * This entry and the next two follow the same pattern: the base plus a path with no leading
     * slash.
     */
    public static String GROWUP_LIST = PLATFORM_IP + "mobile/studentRecordModel/getGroupUpListByClassId.json";
    public static String TEACHER_EVALUATE = PLATFORM_IP + "mobile/studentRecordModel/getMobileVoteItemBySchoolId.json";
    public static String GET_APPRAISE_ONE_STEP = PLATFORM_IP + "mobile/studentRecordModel/getVoteAnswerById.json";
    /**
     * Unlike its neighbours, this path starts with '/', so the joined URL carries that slash right
     * after PLATFORM_IP.
     */
    public static String GET_MYRECORDLIST_BY_CLASSID_URL = PLATFORM_IP + "/mobile/studentRecordModel/getMyRecordListByClassId.json";

    public static String COLLECT_LIST = PLATFORM_IP + "mobile/studentRecordModel/getCollectRecord.json";

    /**
     * 禁用学生账号设置
     */
    public static String forbidden_account = PLATFORM_IP + "mobile/userModel/settingDisableaccount.json";

    /**
     * 重置密码
     */
    public static String RESET_PASSWORD = PLATFORM_IP + "mobile/userModel/updateStudentPassword.json";

    /**
     * 新增学生接口
     */
    public static String ADD_STUDENT = PLATFORM_IP + "mobile/userModel/addStudent.json";

    /**
     * 考勤查询接口
     */
    public static String FIND_ATTENDANCE = PLATFORM_IP + "mobile/attendanceModel/getAttendancePagelist.json";


    /**
     * 校务情况查询接口
     */
    public static String FIND_SCHOOL_SITUATION = PLATFORM_IP + "mobile/schoolsituationModel/getSchoolsituationPagelist.json";

    /**
     * 更改用户密码
     */
    public static String UPDATEUSER_PASSWORD = PLATFORM_IP + "mobile/userModel/updateUserPassword.json";

    /**
     * 删除荣誉
     */
    public static String DELETE_HONOUR = PLATFORM_IP + "mobile/mobileHonor/delMobileHonor.json";

    /**
     * 通过孩子信息获取父母信息
     */
    public static String GET_PARENT_BY_STUID = PLATFORM_IP + "mobile/userModel/getParentByChild.json";

    /**
     * 获取请假列表
     */
    public static String GET_LEAVES = PLATFORM_IP + "mobile/schoolAffairsModel/getMbLeaveListService.json";

    /**
     * 获取请假类别类别信息
     */
    public static String GET_LEAVE_TYPE = PLATFORM_IP + "mobile/schoolAffairsModel/getMbTypeModelListAction.json";

    /**
     * 获取待审核请假信息
     */
    public static String GET_AUDIT_LEAVES = PLATFORM_IP + "mobile/schoolAffairsModel/getMbLeaveListForExaminationUserAction.json";

    /**
     * 获取待审核报修信息
     */
    public static String GET_AUDIT_REPAIRS = PLATFORM_IP + "mobile/schoolAffairsModel/getMbRepairListForExaminationUserAction.json";

    /**
     * 审核请假
     */
    public static String AUDIT_LEAVE = PLATFORM_IP + "mobile/schoolAffairsModel/mbLeaveCheckAction.json";

    /**
     * 审核报修
     */
    public static String AUDIT_REPAIR = PLATFORM_IP + "mobile/schoolAffairsModel/mbRepairCheckAction.json";

    /**
     * 教师端报修记录
     */
    public static String REPAIR_RECORD = PLATFORM_IP + "mobile/schoolAffairsModel/getmbRepairListAction.json";

    /**
     * 教师批改请假信息列表获取接口
     */
    public static String GET_TEACHER_REPORTS = PLATFORM_IP + "mobile/schoolAffairsModel/getMbLeaveReportPeosonList.json";

    /**
     * 教师批改请假信息列表
     */
    public static String GET_TEACHER_REPORTS_TYPE = PLATFORM_IP + "mobile/schoolAffairsModel/getMbLeaveReportList.json";

    /**
     * 评价接口
     */
    public static String APPRAISE_REPAIR = PLATFORM_IP + "mobile/schoolAffairsModel/mbRepairEvaluateAction.json";

    /**
     * 发布家庭作业
     */
    public static String PUBLISH_HOMEWORK = PLATFORM_IP + "mobile/homeworkModel/postHomework.json";

    /**
     * 教师端作业列表
     */
    public static String PUBLISH_HOMEWORK_MARKLIST = PLATFORM_IP + "mobile/homeworkModel/getHomeworkMarkList.json";

    /**
     * 请假申请
     */
    public static String SAVE_LEAVE = PLATFORM_IP + "/mobile/schoolAffairsModel/applactionLeaveAction.json";

    /**
     * 申请报修
     */
    public static String SAVE_REPAIR = PLATFORM_IP + "/mobile/schoolAffairsModel/applactionMbRepairAction.json";

    /**
     * 获取审核人信息
     */
    public static String GET_AUDIT_PERSON = PLATFORM_IP + "/mobile/schoolAffairsModel/getCheckOrgUserList.json";
    /**
     * 获取班级全部学生
     */
    public static String CLASS_ALL_STUDENT = PLATFORM_IP + "/mobile/userModel/getUsersByClassId.json";
    /**
     * 荣誉展示列表
     */
    public static String HONOR_LIST = PLATFORM_IP + "/mobile/mobileHonor/getHonorByClassId.json";
    /**
     * 根据成长记录id,获取评论列表
     */
    public static String GET_COMMENTLIST_BY_RECORDID_URL = PLATFORM_IP + "/mobile/studentRecordModel/getCommentListByRecordId.json";

    /**
     * Shares the record-id based comment service with the entry above; only the final segment
     * differs, a submit path instead of a get path.
     */
    public static String SUBMIT_COMMENTLIST_BY_RECORDID_URL = PLATFORM_IP + "/mobile/studentRecordModel/submitCommentByRecordId.json";
    /**
     * Split over two lines; the result is one path under /mobile/studentRecordModel with a leading
     * slash.
     */
    public static String INSERT_RECORDZAMBIA = PLATFORM_IP
            + "/mobile/studentRecordModel/insertRecordZambia.json";
    /**
     * 保存考勤接口
     */
    public static String SAVE_ATTENDANCE = PLATFORM_IP + "/mobile/attendanceModel/saveAttendance.json";


    /**
     * 保存校务情况接口
     */
    public static String SAVE_SCHOOL_SITUATION = PLATFORM_IP + "/mobile/schoolsituationModel/saveSchoolsituation.json";
    /**
     * 家庭作业上传列表
     */
    public static String HOMEWORK_UPLOAD_LIST = PLATFORM_IP + "mobile/homework/getHomeworkExcellentsByHomeworkId.json";

    /**
     * 家庭作业上传设为优秀
     */
    public static String EXCELLENT_HOMEWORK = PLATFORM_IP + "mobile/homework/updataHomeworkExcellen.json";
    /**
     * 家庭作业签收未签收
     */
    public static String HOMEWORK_SING_UNSIGH_LIST = PLATFORM_IP + "mobile/homeworkModel/getHomeWorkByHomeworkId.json";



    //****************************************无纸化阅卷*************************************

    /**
     * 获取任务信息
     */
    public static String MML_EXAM_INFO = PLATFORM_IP + "/mobile/markingModel/getQuestGroupByUser.json";
    /**
     * The other marking entries sit under /mobile/, but this one targets the /manage/marking
     * group, as do the paper-assignment entries further down.
     */
    public static String MML_EXAM_INFO2= PLATFORM_IP + "/manage/marking/findExamPaperListForMarkingDistribute.json";

    /**
     * 阅卷-答案
     */
    public static String MML_ANSWER_INFO = PLATFORM_IP + "/mobile/markingModel/getSubjectiveGroupById.json";

    /**
     * 阅卷-答案-一张卷子
     */
    public static String MML_GET_ONE_PAPER_INFO = PLATFORM_IP + "/mobile/markingModel/getPictureByGroupId.json";

    /**
     * 阅卷-答案-多张卷子
     */
    public static String MML_GET_NUMBER_PAPER_INFO = PLATFORM_IP + "/mobile/markingModel/getPicturesByNumber.json";

    /**
     * 评分-保存
     */
    public static String MML_SAVE_SCORE = PLATFORM_IP + "/mobile/markingModel/saveStudentPoint.json";


    /**
     * 阅卷历史记录接口
     */
    public static String MML_GET_EXAM_INFO_HISTORY = PLATFORM_IP + "/mobile/markingHistory/getMarkPaceByUser.json";

    /**获取阅卷程度信息*/
    public static String MML_GET_EXAM_INFO_STUDENT_POINT = PLATFORM_IP + "/mobile/markingHistory/getPictureListById.json";

    /**根据分数id获取图片数据*/
    public static String MML_GET_PPINT_SCORE_ID = PLATFORM_IP + "/mobile/markingHistory/getPointScoreById.json";

    /**标记异卷接口*/
    public static String MML_MARK_EXCEP_PAPER = PLATFORM_IP + "/mobile/markingModel/saveTeacherPictureFlag.json";

    /**修改试卷答案接口*/
    public static String MML_UPDATE_STU_POINT = PLATFORM_IP + "/mobile/markingModel/updateStudentScore.json";

    /**获取待阅图片接口*/
    public static String MML_GETPICTUREBYSTUDENTID = PLATFORM_IP + "/mobile/markingModel/getPictureByStudentId.json";

    /**获取当前学生给理论题的给与的分数*/
    public static String MML_GETSTUDENTPOINTBYUSERIDANDGROUPID = PLATFORM_IP + "/mobile/markingModel/getStudentPointByUserIdAndGroupId.json";

    /**通过考试ID获取考试详细信息*/
    public static String MML_GET_GETEXAMBASEINFOBYID = PLATFORM_IP + "/mobile/examBasicInfo/getExamBaseInfoById";

    /**计算班级段位排名*/
    public static String MML_GET_STUDENTGRADECALCULATION = PLATFORM_IP + "/mobile/examBasicInfo/studentGradeCalculation";

    //***********************************作业答疑*************************//

    /*获取学校年级列表*/
    public static String SCHOOL_ALL_GRADE = PLATFORM_IP + "/mobile/school/findSchoolGradeListBySchoolId.json";

    //***********************************组卷分配*************************//

    /*根据年级获取该学校所有老师*/
    public static String SCHOOL_ALL_TEA_BY_GRADEID = PLATFORM_IP + "/manage/marking/listTeacherForSchool.json";
    /*根据考试获取试卷信息*/
    public static String QUERY_EXAM_BY_PAPERID = PLATFORM_IP + "/manage/marking/getPaperInfoById.json";
    /*查询试题信息*/
    public static String QUERY_EXAM_GROUP_BY_PAPERID = PLATFORM_IP + "/manage/marking/getSubjectiveGroup.json";
    /*发布组卷任务分配*/
    public static String SAVE_ASSIGNMENT = PLATFORM_IP + "/manage/marking/saveTeacherAndQuest.json";


    /**
     * Daily Evaluation
     */
    public  static  String GET_CLASS_APPRAISE_LIST  ="/mobile/dailyAppraise/getClassAppraiseList.json";
    /**
     * From GET_CLASS_APPRAISE_LIST to the end of the class, values are bare paths without
     * PLATFORM_IP. Each string alone is therefore not a full URL and needs a host prefix joined to
     * it.
     */
    public static String DAILY_SEC="/mobile/dailyAppraise/getStuAppraiseAnswerList.json";
    /**
     * This entry and the next share /mobile/dailyAppraise and differ only in their final segment.
     */
    public static String DAILY_THIRD_STU="/mobile/dailyAppraise/getClassAppraiseAnswerList.json";
    public static String DAILY_THIRD_GROUP="/mobile/dailyAppraise/getGroupAppraiseAnswerList.json";
    public static String DAILY_THIRD_EVA="/mobile/dailyAppraise/getAppraiseByItem.json";
    /**
     * Last of the dailyAppraise paths. Like the others here it begins with '/', so it joins
     * directly onto a prefix that has no trailing slash.
     */
    public static String DAILY_ROVOKE = "/mobile/dailyAppraise/delAppraise.json";
    /**
     * 班级务通知保存
     */
    public static String SAVE_NOTICE = "/mobile/NoticeModel/saveNotice.json";
    /**
     * 家校务通知查询
     */
    public static String FIND_NOTICE = "/mobile/NoticeModel/getNoticePagelist.json";
    /**
     * 修改学生信息
     */
    public static String SAVE_STUDENT_OLD = "/mobile/userModel/updateUserInfo.json";
    /**
     * 评价发卡获取发卡详细信息
     */
    public static String APPRAISE_CARD_DETAIL = "/mobile/standardSystemModel/getSendCardDetailsInfo.json";
    /**
     * 获取班级重新添加组信息
     */
    public static String CLASS_INFO = "/mobile/standardSystemModel/getMbGroudAndStudentByClassId.json";
    /**
     * 保存编辑好的组信息
     */
    public static String SAVE_GROUP = "/mobile/standardSystemModel/saveMobileGroupAndUser.json";
    /**
     * 作业评价-》课后上传-》课堂表现-》评价-》再来一次-》标准/个性化评价-》
     * 个性化评价-》课堂上传-》入学评价-》评价学生-》未评评价
     */
    public static String GET_EVALUATION = "/mobile/standardSystemModel/getIndexByClassType.json";
    /**
     * 设置小组长
     */
    public static String SETTING_TEAM_LEADER_URL = "/mobile/standardSystemModel/SettingsGroupTream.json";
    /**
     * 标准评价学生/课程评价课堂上传画面
     */
    public static String EVALUATION_TO_STUDENT = "/mobile/standardSystemModel/appraiseStudentList.json";
    /**
     * 删除组信息
     */
    public static String DELETE_GROUP = "/mobile/standardSystemModel/deleteMbGroupByGroupId.json";
    /**
     * 获取学生评价报表
     */
    public static String GET_STUDENT_REPORTS = "/mobile/standardSystemModel/getStudentAppraiseReport.json";

    /**
     * 老师通过获取学生积分
     */
    public static String GET_STUDENT_INTEGRAL_SUM = "/mobile/standardSystemModel/getStudentScoreCount.json";

}
