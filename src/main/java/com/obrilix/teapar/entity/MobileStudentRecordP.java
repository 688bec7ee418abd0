/*
 * Models one record of a class or student and adapts it to the shared list item interface, so one
 * list adapter can show specials, contributions, class reports and social practices alike. The
 * overridden getters map record fields onto the item view: creator nickname and avatar, content,
 * pictures from the attachments, times, likes, comments and collection state. Photo addresses get
 * the NetUtil prefix only on the way out, while the stored fields keep the raw values.
 * getSpecailLikeCount reads the vote of a special, and getVariedViewType decides whether the
 * growth block is shown.
 */
package com.obrilix.teapar.entity;

import android.text.TextUtils;

import com.google.gson.annotations.Expose;
import com.obrilix.homeandschoolteacher.bean.MobileVote;
import com.obrilix.homeandschoolteacher.bean.MobileVoteItem;
import com.obrilix.homeandschoolteacher.bean.Repairandfiles;
import com.obrilix.homeandschoolteacher.topical.TAdapterItemInterfaceAdapter;
import com.obrilix.homeandschoolteacher.util.NetUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * A record: a special (topic), a contribution to it, a class report or a social practice.
 * Shown in the record lists through TAdapterItemInterface.
 */
public class MobileStudentRecordP extends TAdapterItemInterfaceAdapter {
    @Expose
    private String sysId;
    /** 1 message group, 2 special, 3 class report, 4 social practice */
    @Expose
    private int recordType;
    @Expose
    private String recordTitle;
    @Expose
    private String recordContent;
    /** sysId of the special it belongs to */
    @Expose
    private String recordParentId;
    @Expose
    private String typeId;
    @Expose
    private String classId;
    @Expose
    private String className;
    @Expose
    private String schoolId;
    @Expose
    private String studentId;
    @Expose
    private String createUserId;
    private String createUserNickName;
    private String createUserAvatar;
    private String createTime;
    /** date of the activity */
    @Expose
    private String airTime;
    /** "1" when it is a growth record that teachers appraise */
    @Expose
    private String isgrowUp;
    /** 1 made by a teacher, 2 by a student */
    @Expose
    private int userType;
    /** 1 when a teacher has appraised it */
    @Expose
    private int isTeaAppraise;
    /** address of a web page that shows it, empty for the plain view */
    private String showType;
    /**
     * Kept as strings, unlike the int counters below, so they must be parsed before any
     * arithmetic.
     */
    private String participationNum;
    private String assessNum;
    /** likes */
    private int zanNum;
    private int commentNum;
    /** 1 when the user liked it */
    private int isZambia;
    /** 1 when the user collected it */
    private int isCollect;
    /** 1 when it is recommended */
    private int isRecommend;
    private int happinessIndex;
    /** like/dislike vote of a special */
    private MobileVote mobileVote;
    private List<Repairandfiles> repairandfilesList;

    /**
     * A teacher can appraise it until a teacher has done so.
     */
    public boolean canAppraise() {
        // Any value but 1, including the default 0 of an unset field, leaves appraisal open.
        return isTeaAppraise != 1;
    }

    /**
     * Count of the like (true) or dislike (false) answers of the special's vote; 0 without a vote.
     */
    public int getSpecailLikeCount(boolean like) {
        // Vote items are read by position: the like answer sits at MobileVote.like_index and the
        // dislike answer at dislike_index.
        int index = like ? MobileVote.like_index : MobileVote.dislike_index;
        // A missing vote, a missing item list or a list too short for the index gives 0. With two
        // items and an index of 2, for example, the result is 0 rather than an exception.
        if (mobileVote == null || mobileVote.getMobileVoteItemList() == null
                || mobileVote.getMobileVoteItemList().size() <= index) {
            return 0;
        }
        MobileVoteItem item = mobileVote.getMobileVoteItemList().get(index);
        // voteAnswer is boxed, so a null answer is mapped to 0 before unboxing.
        return item.getVoteAnswer() == null ? 0 : item.getVoteAnswer();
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
    public String getCreateUserPhoto() {
        // A null or empty avatar is returned unchanged, so no prefix is put in front of nothing.
        // Any other value gets the photo prefix.
        return TextUtils.isEmpty(createUserAvatar) ? createUserAvatar : NetUtil.addPhotoPrefix(createUserAvatar);
    }

    @Override
    public CharSequence getContent() {
        return recordContent;
    }

    /**
     * Pictures of the attachments (the thumbnails), with the photo prefix.
     */
    @Override
    public List<String> getShowPic() {
        // A new list on each call. Without attachments it is empty rather than null, so the view
        // can iterate it directly.
        List<String> pics = new ArrayList<>();
        if (repairandfilesList != null) {
            for (Repairandfiles file : repairandfilesList) {
                // Each attachment contributes its thumbnail, not its full file.
                pics.add(NetUtil.addPhotoPrefix(file.getThumbnail()));
            }
        }
        return pics;
    }

    @Override
    public int getCollectState() {
        return isCollect;
    }

    @Override
    public void setIsCollect(int isCollect) {
        this.isCollect = isCollect;
    }

    @Override
    public boolean showRecommendTV() {
        // Only exactly 1 shows the recommend mark.
        return isRecommend == 1;
    }

    @Override
    public String getTime() {
        return createTime;
    }

    @Override
    public String getActivityTime() {
        return airTime;
    }

    /**
     * Growth records show the participation and appraisal block.
     */
    @Override
    public int getVariedViewType() {
        // Only the exact string "1" picks the growth layout. null, "0" or any other text falls
        // back to varied_type_none.
        return "1".equals(isgrowUp) ? varied_type_social_pratice : varied_type_none;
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

    public String getRecordTitle() {
        return recordTitle;
    }

    public void setRecordTitle(String recordTitle) {
        this.recordTitle = recordTitle;
    }

    public String getRecordContent() {
        return recordContent;
    }

    public void setRecordContent(String recordContent) {
        this.recordContent = recordContent;
    }

    public String getRecordParentId() {
        return recordParentId;
    }

    public void setRecordParentId(String recordParentId) {
        this.recordParentId = recordParentId;
    }

    public String getTypeId() {
        return typeId;
    }

    public void setTypeId(String typeId) {
        this.typeId = typeId;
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

    public String getSchoolId() {
        return schoolId;
    }

    public void setSchoolId(String schoolId) {
        this.schoolId = schoolId;
    }

    public String getStudentId() {
        return studentId;
    }

    public void setStudentId(String studentId) {
        this.studentId = studentId;
    }

    public String getCreateUserId() {
        return createUserId;
    }

    public void setCreateUserId(String createUserId) {
        this.createUserId = createUserId;
    }

    public String getAirTime() {
        return airTime;
    }

    public void setAirTime(String airTime) {
        this.airTime = airTime;
    }

    public String getIsgrowUp() {
        return isgrowUp;
    }

    public void setIsgrowUp(String isgrowUp) {
        this.isgrowUp = isgrowUp;
    }

    /**
     * Overrides the item interface, so the adapter sees 1 for teacher-made records and 2 for
     * student-made ones.
     */
    @Override
    public int getUserType() {
        return userType;
    }

    public void setUserType(int userType) {
        this.userType = userType;
    }

    public int getIsTeaAppraise() {
        return isTeaAppraise;
    }

    public void setIsTeaAppraise(int isTeaAppraise) {
        this.isTeaAppraise = isTeaAppraise;
    }

    public String getShowType() {
        return showType;
    }

    public void setShowType(String showType) {
        this.showType = showType;
    }

    public String getParticipationNum() {
        return participationNum;
    }

    public void setParticipationNum(String participationNum) {
        this.participationNum = participationNum;
    }

    public String getAssessNum() {
        return assessNum;
    }

    public void setAssessNum(String assessNum) {
        this.assessNum = assessNum;
    }

    @Override
    public int getZanNum() {
        return zanNum;
    }

    @Override
    public void setZanNum(int zanNum) {
        this.zanNum = zanNum;
    }

    @Override
    public int getCommentNum() {
        return commentNum;
    }

    @Override
    public void setCommentNum(int commentNum) {
        this.commentNum = commentNum;
    }

    @Override
    public int getIsZambia() {
        return isZambia;
    }

    @Override
    public void setIsZambia(int isZambia) {
        // These interface setters, together with setZanNum and setCommentNum, let the list change
        // the like, collect and comment state on this same object.
        this.isZambia = isZambia;
    }

    @Override
    public int getHappinessIndex() {
        return happinessIndex;
    }

    public void setHappinessIndex(int happinessIndex) {
        this.happinessIndex = happinessIndex;
    }

    public MobileVote getMobileVote() {
        return mobileVote;
    }

    public void setMobileVote(MobileVote mobileVote) {
        this.mobileVote = mobileVote;
    }

    public List<Repairandfiles> getRepairandfilesList() {
        return repairandfilesList;
    }

    public void setRepairandfilesList(List<Repairandfiles> repairandfilesList) {
        this.repairandfilesList = repairandfilesList;
    }
}
