/*
 * Maps a student growth record onto the item methods of TAdapterItemInterfaceAdapter. The
 * overrides read the record's own fields: sysId is the id, the creator's nickname the name,
 * createTime the time, recordContent the content and the avatar the photo. Likes, collect state,
 * user type and happiness index return fixed values, and their setters keep nothing. Pictures come
 * from fileList and are built once and cached in pics, and the view type is chosen at random once
 * per record.
 */
package com.obrilix.homeandschoolteacher.bean;

import com.obrilix.homeandschoolteacher.topical.TAdapterItemInterfaceAdapter;

import java.util.ArrayList;
import java.util.List;

public class MobileStudentGrowupRecord extends TAdapterItemInterfaceAdapter {
    private String sysId;
    /**
     * Defaults to 2 until setRecordType changes it.
     */
    private int recordType = 2;

    private String studentId;
    private String recordContent;
    private String createTime;
    private String createUserId;
    private String createUserNickName;
    private String createUserAvatar;
    private String classId;
    private String className;
    /**
     * 文件列表
     */
    private List<Files> fileList;
    private List<String> pics;

    private int commentNum;
    private String recordTitle;

    @Override
    public List<String> getShowPic() {
        // Built on the first call and then kept, so fileList must be set before it; a null
        // fileList at that point caches an empty list. URLs are used as stored with no prefix,
        // unlike MobileHonor.getPics.
        if (pics == null) {
            pics = new ArrayList<>();
            if (fileList != null) {
                for (Files files : fileList) {
                    pics.add(files.getUrl());
                }
            }
        }
        return pics;
    }

    /**
     * Fixed answers: collect state 0, user type -1, zan and happiness index 0; setZanNum and
     * setIsCollect ignore their arguments.
     */
    @Override
    public int getCollectState() {
        return 0;
    }

    @Override
    public String getId() {
        return sysId;
    }

    @Override
    public String getName() {
        return createUserNickName;
    }

    @Override
    public int getUserType() {
        return -1;
    }

    @Override
    public int getZanNum() {
        return 0;
    }

    @Override
    public void setZanNum(int zanNum) {

    }

    @Override
    public int getHappinessIndex() {
        return 0;
    }

    @Override
    public boolean showRecommendTV() {
        // Depends only on hashCode parity: a hash of 6 gives true, while 7 and -7 give remainders
        // of 1 and -1 and so false.
        return hashCode() % 2 == 0;
    }

    @Override
    public String getTime() {
        return createTime;
    }

    @Override
    public String getCreateUserPhoto() {
        return createUserAvatar;
    }

    @Override
    public CharSequence getContent() {
        return recordContent;
    }

    /**
     * transient, so Java serialization and Gson, by default, leave it out; it stays null until
     * getVariedViewType first runs.
     */
    private transient Integer variedViewType;

    @Override
    public int getVariedViewType() {
        // With a non-negative n from TestData.getRandomN(), the result is in 1..4. For example, n
        // = 7 gives 4. The value is picked once per record and then kept.
        if (variedViewType == null) {
            variedViewType = TestData.getRandomN() % 4 + 1;
        }
        return variedViewType;
    }

    public String getSysId() {
        return sysId;
    }

    public void setSysId(String sysId) {
        this.sysId = sysId;
    }

    public int getRecordType() {
        return recordType;
    }

    public void setRecordType(int recordType) {
        this.recordType = recordType;
    }

    public String getStudentId() {
        return studentId;
    }

    public void setStudentId(String studentId) {
        this.studentId = studentId;
    }

    public String getRecordContent() {
        return recordContent;
    }

    public void setRecordContent(String recordContent) {
        this.recordContent = recordContent;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getCreateUserId() {
        return createUserId;
    }

    public void setCreateUserId(String createUserId) {
        this.createUserId = createUserId;
    }

    public String getCreateUserNickName() {
        return createUserNickName;
    }

    public void setCreateUserNickName(String createUserNickName) {
        this.createUserNickName = createUserNickName;
    }

    public String getCreateUserAvatar() {
        return createUserAvatar;
    }

    public void setCreateUserAvatar(String createUserAvatar) {
        this.createUserAvatar = createUserAvatar;
    }

    public List<Files> getFileList() {
        return fileList;
    }

    public void setFileList(List<Files> fileList) {
        this.fileList = fileList;
    }

    public List<MobileRecordComment> getRecordCommentList() {
        return recordCommentList;
    }

    public void setRecordCommentList(List<MobileRecordComment> recordCommentList) {
        this.recordCommentList = recordCommentList;
    }

    public String getYeasUserName() {
        return yeasUserName;
    }

    public void setYeasUserName(String yeasUserName) {
        // Null is stored as "", so after any call to this setter the getter returns a non-null
        // string; before one it returns null.
        this.yeasUserName = yeasUserName == null ? "" : yeasUserName;
    }

    private List<MobileRecordComment> recordCommentList;

    private String yeasUserName;

    /**
     * commentNum changes only through this pair and is not derived from the size of
     * recordCommentList.
     */
    @Override
    public int getCommentNum() {
        return commentNum;
    }

    @Override
    public void setCommentNum(int commentNum) {
        this.commentNum = commentNum;
    }

    public String getClassId() {
        return classId;
    }

    public void setClassId(String classId) {
        this.classId = classId;
    }

    public String getClassName() {
        return className;
    }

    public void setClassName(String className) {
        this.className = className;
    }

    @Override
    public void setIsCollect(int isCollect) {

    }

    public String getRecordTitle() {
        return recordTitle;
    }

    public void setRecordTitle(String recordTitle) {
        this.recordTitle = recordTitle;
    }
}
