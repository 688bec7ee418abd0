/*
 * Builds the form parameters for the platform's mobile calls. Each builder starts from
 * getBaseUserParem, which aims one param at a NetUtilCommon address and adds the common fields,
 * then puts the call's own fields as strings. Builders that send the current user read it through
 * AccountPresenter's mobile user, so that user must be set before they run; school-scoped ones
 * take the school id from HTA. Objects that go out as JSON pass through the CloudConst serialisers
 * wrapped here.
 */
package com.obrilix.teapar.util;

import com.google.gson.Gson;
import com.ixlalin.batter.net.HttpRequetParam;
import com.ixlalin.batter.volley.toolbox.RequestParam;
import com.obrilix.homeandschoolteacher.HTA;
import com.obrilix.homeandschoolteacher.bean.MobileStudentRecord;
import com.cloud.common.util.FileUtil;
import com.obrilix.teapar.CloudConst;
import com.obrilix.teapar.entity.LableRelation;
import com.obrilix.teapar.entity.ResourceFile;
import com.obrilix.teapar.presenter.AccountPresenter;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.List;

/**
 * Request builders shared by the apps: the base POST param with the common fields, the Gson
 * helpers, and the calls whose addresses live in NetUtilCommon.
 */
public class NetDataParamCommon {

    /**
     * A POST form param for url with the common fields.
     */
    public static RequestParam getBaseUserParem(String url) {
        RequestParam param = new HttpRequetParam(1, url);
        // Every builder in this class goes through here, so a field added in putCommon reaches
        // each of their requests.
        putCommon(param);
        return param;
    }

    /**
     * Adds the fields every request carries: the client type.
     */
    public static void putCommon(RequestParam param) {
        param.put("mobileClient", "android_mobile");
    }

    /**
     * Thin pass-throughs to CloudConst; which fields the Expose variants write is decided there,
     * not here.
     */
    public static Gson getGson() {
        return CloudConst.getGson();
    }

    public static Gson getGsonExpose() {
        return CloudConst.getGsonExpose();
    }

    public static String toJson(Object o) {
        return CloudConst.toJson(o);
    }

    public static String toJsonExpose(Object o) {
        return CloudConst.toJsonExpose(o);
    }

    /**
     * The user name typed at the last login ("setting" key "loginUserName").
     */
    public static String getLoginUserName() {
        // Mode 0 is Context.MODE_PRIVATE; an empty string comes back when no login name was ever
        // stored.
        return HTA.getInstance().getSharedPreferences("setting", 0).getString("loginUserName", "");
    }

    private static String currentUserId() {
        // A NullPointerException follows when no mobile user is set, so each builder that sends
        // userId needs a logged-in account.
        return AccountPresenter.getInstance().getMobileUser().getUserId();
    }

    public static RequestParam getUserById(String userId, String schoolCompus, String schoolId) {
        RequestParam param = getBaseUserParem(NetUtilCommon.USER_BY_ID);
        param.put("userId", userId);
        param.put("schoolCompus", schoolCompus);
        param.put("schoolId", schoolId);
        return param;
    }

    /**
     * Asks whether a file with the md5 of file is already on the server.
     */
    public static RequestParam fileExist(File file) throws FileNotFoundException {
        RequestParam param = getBaseUserParem(NetUtilCommon.FILE_EXIST);
        // Only the digest goes to the server here, not the file contents.
        param.put("fileMd5", FileUtil.getMd5ByFile(file));
        return param;
    }

    /**
     * Same as fileExist for several files; the answer lists the files in the same order.
     */
    public static RequestParam fileExists(List<File> files) throws FileNotFoundException {
        RequestParam param = getBaseUserParem(NetUtilCommon.FILE_EXISTS);
        // The digests go as one JSON array string, so the list order is what ties each part of the
        // answer back to its file.
        param.put("fileMd5List", toJson(FileUtil.getMd5ByFiles(files)));
        return param;
    }

    public static RequestParam findHomeWork(String pageNum, String searchKey) {
        RequestParam param = getBaseUserParem(NetUtilCommon.FIND_HOME_WORK);
        param.put("userId", currentUserId());
        param.put("schoolId", HTA.getInstance().getSchoolId());
        param.put("searchKey", searchKey);
        param.put("pageNum", pageNum);
        // The page size is fixed at 5, so pageNum counts pages of five homework entries; pageNum
        // is sent as given, unchecked.
        param.put("pageSize", "5");
        return param;
    }

    public static RequestParam findSign(String homeworkId) {
        RequestParam param = getBaseUserParem(NetUtilCommon.FIND_SIGN);
        param.put("userId", currentUserId());
        param.put("homeworkId", homeworkId);
        return param;
    }

    /**
     * Evaluations of a record; teacherOnly is sent as "1"/"0".
     */
    public static RequestParam getAppraiseList(String recordId, String pageNum, String userType, boolean teacherOnly) {
        RequestParam param = getBaseUserParem(NetUtilCommon.APPRAISE_LIST);
        param.put("recordId", recordId);
        param.put("userType", userType);
        param.put("teacherOnly", teacherOnly ? "1" : "0");
        param.put("pageNum", pageNum);
        // Also fixed at five per page, e.g. pageNum "2" asks for the sixth to tenth evaluations.
        param.put("pageSize", "5");
        return param;
    }

    public static RequestParam getFunctionNode(String schoolId, String userId, String functionId) {
        RequestParam param = getBaseUserParem(NetUtilCommon.FUNCTION_NODE);
        param.put("schoolId", schoolId);
        param.put("userId", userId);
        // functionId is sent as given; SlidePresenter passes "" here when the school-affairs
        // function has not been loaded, and that empty value still goes out.
        param.put("functionId", functionId);
        return param;
    }

    public static RequestParam recordAppraiseSubmit(String recordId) {
        RequestParam param = getBaseUserParem(NetUtilCommon.RECORD_APPRAISE);
        // The current account is the one that gives the like; the record is named by recordId
        // alone.
        param.put("userId", currentUserId());
        param.put("recordId", recordId);
        return param;
    }

    public static RequestParam recordCollectSubmit(String recordId) {
        RequestParam param = getBaseUserParem(NetUtilCommon.RECORD_COLLECT);
        param.put("userId", currentUserId());
        param.put("recordId", recordId);
        return param;
    }

    /**
     * commentUserId is the author replied to, "" for a plain comment.
     */
    public static RequestParam recordCommentSubmit(String recordId, String commentContent, String commentUserId) {
        RequestParam param = getBaseUserParem(NetUtilCommon.RECORD_COMMENT);
        // The commenter is always the current account, not a parameter.
        param.put("userId", currentUserId());
        param.put("recordId", recordId);
        param.put("commentContent", commentContent);
        param.put("commentUserId", commentUserId);
        return param;
    }

    public static RequestParam specialAppraisePersonsList(String pageNum, String recordId) {
        RequestParam param = getBaseUserParem(NetUtilCommon.RECORD_APPRAISE_PERSONS);
        param.put("recordId", recordId);
        param.put("pageNum", pageNum);
        // Same fixed page size of five as the other paged lists.
        param.put("pageSize", "5");
        return param;
    }

    public static RequestParam specialCommentList(String pageNum, String recordId) {
        RequestParam param = getBaseUserParem(NetUtilCommon.RECORD_COMMENT_LIST);
        param.put("recordId", recordId);
        param.put("pageNum", pageNum);
        param.put("pageSize", "5");
        return param;
    }

    public static RequestParam submitSpecialContributionCommmon(MobileStudentRecord record, List<ResourceFile> rfs) {
        RequestParam param = getBaseUserParem(NetUtilCommon.SPECIAL_CONTRIBUTION);
        param.put("userId", currentUserId());
        // The file list uses the plain serialiser while the record uses the Expose one, so only
        // what the Expose serialiser writes of MobileStudentRecord is sent.
        param.put("filesJson", toJson(rfs));
        param.put("mobileStudentRecordJson", toJsonExpose(record));
        return param;
    }

    public static RequestParam submitSpecialContributionCommmon(MobileStudentRecord record, List<ResourceFile> rfs,
            List<LableRelation> relations) {
        // Builds the three-field form first and then adds the label relations, so both overloads
        // hit one address and differ only in lableRelationsJson.
        RequestParam param = submitSpecialContributionCommmon(record, rfs);
        param.put("lableRelationsJson", toJsonExpose(relations));
        return param;
    }

    public static RequestParam talkSaveIMAccountToPlatForm(String imAccount) {
        RequestParam param = getBaseUserParem(NetUtilCommon.SAVE_IM_ACCOUNT);
        param.put("userId", currentUserId());
        param.put("imAccount", imAccount);
        return param;
    }

    public static RequestParam unBindOFParentChild(String parentId, String classId, String studentId,
            String studentNickName, String studentAvatar) {
        RequestParam param = getBaseUserParem(NetUtilCommon.UNBIND_PARENT_CHILD);
        // userId is the acting account, while parentId names the parent whose child binding is
        // removed; the student's nick name and avatar travel with the request.
        param.put("userId", currentUserId());
        param.put("parentId", parentId);
        param.put("classId", classId);
        param.put("studentId", studentId);
        param.put("studentNickName", studentNickName);
        param.put("studentAvatar", studentAvatar);
        return param;
    }

    /**
     * The school's labels (LABEL_LIST).
     */
    public static RequestParam getLabelList() {
        RequestParam param = getBaseUserParem(NetUtilCommon.LABEL_LIST);
        // The school id comes from HTA rather than from an argument, so the labels follow whatever
        // school HTA holds at call time.
        param.put("schoolId", HTA.getInstance().getSchoolId());
        return param;
    }

    public static RequestParam deleteUserFamily(String familyId, String parentId) {
        RequestParam param = getBaseUserParem(NetUtilCommon.DELETE_USER_FAMILY);
        // As with unbinding, the acting account is sent apart from the parent named by parentId.
        param.put("userId", currentUserId());
        param.put("familyId", familyId);
        param.put("parentId", parentId);
        return param;
    }
}
