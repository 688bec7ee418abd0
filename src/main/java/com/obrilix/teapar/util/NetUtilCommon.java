package com.obrilix.teapar.util;

/**
 * Server addresses shared by the apps. The base address is the setting "platform.ip" (a system
 * property, ending in "/"), read once when this class loads; every URL below is built from it.
 */
public class NetUtilCommon {

    /**
     * Base address of the platform, e.g. "http://127.0.0.1:8080/". Ends with "/".
     */
    public static String PLATFORM_IP = System.getProperty("platform.ip", "http://127.0.0.1:8080/");

    /**
     * Server that relative paths are joined to by addPrefix; can be switched at run time.
     */
    public static String MOBILE_SERVER = PLATFORM_IP;

    /**
     * Prefix of relative file and image paths.
     */
    public static String BASE_URL = PLATFORM_IP;

    /**
     * Scheme, host and port without the trailing "/", for paths that start with "/".
     */
    public static String SERVER_URL_PORT = PLATFORM_IP.substring(0, PLATFORM_IP.length() - 1);

    /**
     * 登录: userName, password, schoolId
     */
    public static String LOGIN_URL = PLATFORM_IP + "mobile/userModel/login.json";

    /**
     * 根据id获取用户信息
     */
    public static String USER_BY_ID = PLATFORM_IP + "mobile/userModel/getUserById.json";

    /**
     * 保存用户信息 (userJson)
     */
    public static String SAVE_STUDENT = PLATFORM_IP + "mobile/userModel/saveUser.json";

    /**
     * 平台保存IM账号
     */
    public static String SAVE_IM_ACCOUNT = PLATFORM_IP + "mobile/userModel/saveImAccount.json";

    /**
     * 解除家长与孩子的绑定
     */
    public static String UNBIND_PARENT_CHILD = PLATFORM_IP + "mobile/userModel/unBindParentChild.json";

    /**
     * 删除家庭关系
     */
    public static String DELETE_USER_FAMILY = PLATFORM_IP + "mobile/userModel/deleteUserFamily.json";

    /**
     * 最新版本
     */
    public static String VERSIONURL = PLATFORM_IP + "mobile/versionModel/getNewVersion.json";

    /**
     * 家长端下载页面
     */
    public static String PAR_APK = PLATFORM_IP + "download/parentApp.html";

    /**
     * 上传单个文件 (fileMd5, file)
     */
    public static String FILE_UPLOAD = PLATFORM_IP + "mobile/filesModel/uploadFile.json";

    /**
     * 上传多个文件 (fileMd5List, fileList)
     */
    public static String FILE_UPLOADS = PLATFORM_IP + "mobile/filesModel/uploadFiles.json";

    /**
     * 根据md5查询文件是否已上传
     */
    public static String FILE_EXIST = PLATFORM_IP + "mobile/filesModel/fileExist.json";

    /**
     * 根据md5列表查询文件是否已上传
     */
    public static String FILE_EXISTS = PLATFORM_IP + "mobile/filesModel/filesExist.json";

    /**
     * 静态类别 (modelSpace)
     */
    public static String STATIC_TYPE_MODELS = PLATFORM_IP + "mobile/staticTypeModel/getStaticTypeModelList.json";

    /**
     * 用户的功能菜单 (schoolId, userId)
     */
    public static String SLIDE_FUNCTION = PLATFORM_IP + "mobile/functionModel/getFunctionList.json";

    /**
     * 功能节点
     */
    public static String FUNCTION_NODE = PLATFORM_IP + "mobile/functionModel/getFunctionNodeList.json";

    /**
     * 添加荣誉
     */
    public static String ADD_HONOR = PLATFORM_IP + "mobile/mobileHonor/addMobileHonor.json";

    /**
     * 作业评价标签
     */
    public static String HOMEWORK_PRAISE_LABEL = PLATFORM_IP + "mobile/homework/getLableList.json";

    /**
     * 作业查询
     */
    public static String FIND_HOME_WORK = PLATFORM_IP + "mobile/homeworkModel/findHomework.json";

    /**
     * 作业签收/未签收家长
     */
    public static String FIND_SIGN = PLATFORM_IP + "mobile/homeworkModel/findSign.json";

    /**
     * 投稿 (专题贡献)
     */
    public static String SPECIAL_CONTRIBUTION = PLATFORM_IP + "mobile/studentRecordModel/submitMyRecordContribution.json";

    /**
     * 记录的评价列表
     */
    public static String APPRAISE_LIST = PLATFORM_IP + "mobile/studentRecordModel/getVoteAnswerList.json";

    /**
     * 记录点赞
     */
    public static String RECORD_APPRAISE = PLATFORM_IP + "mobile/studentRecordModel/submitRecordAppraise.json";

    /**
     * 记录收藏
     */
    public static String RECORD_COLLECT = PLATFORM_IP + "mobile/studentRecordModel/submitRecordCollect.json";

    /**
     * 记录评论
     */
    public static String RECORD_COMMENT = PLATFORM_IP + "mobile/studentRecordModel/submitRecordComment.json";

    /**
     * 记录点赞人列表
     */
    public static String RECORD_APPRAISE_PERSONS = PLATFORM_IP + "mobile/studentRecordModel/getRecordAppraiseList.json";

    /**
     * 记录评论列表
     */
    public static String RECORD_COMMENT_LIST = PLATFORM_IP + "mobile/studentRecordModel/getRecordCommentList.json";

    /**
     * 标签列表 (schoolId): the labels to choose from for records and honours
     */
    public static String LABEL_LIST = PLATFORM_IP + "mobile/lableModel/getLableList.json";

    /**
     * Joins a relative path to MOBILE_SERVER; an absolute http URL is returned as it is.
     */
    public static String addPrefix(String path) {
        return join(MOBILE_SERVER, path);
    }

    /**
     * Joins a relative file or image path to BASE_URL; an absolute http URL is returned as it is.
     */
    public static String addPhotoPrefix(String path) {
        return join(BASE_URL, path);
    }

    /**
     * Joins a relative web page path to PLATFORM_IP; an absolute http URL is returned as it is.
     */
    public static String addWebPrefix(String path) {
        return join(PLATFORM_IP, path);
    }

    /**
     * base + path with one "/" between them. Null, empty and "http..." paths are returned as they are.
     */
    private static String join(String base, String path) {
        if (path == null || path.length() == 0 || path.startsWith("http")) {
            return path;
        }
        if (base.endsWith("/") && path.startsWith("/")) {
            return base + path.substring(1);
        }
        if (!base.endsWith("/") && !path.startsWith("/")) {
            return base + "/" + path;
        }
        return base + path;
    }
}
