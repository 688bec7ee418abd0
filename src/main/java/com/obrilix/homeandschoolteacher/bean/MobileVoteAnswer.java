/*
 * Holds one answer to a vote, tied to a student, class and user, and lets the same object feed a
 * letter-indexed searchable list and a comment view. Fields marked @Expose are the ones Gson reads
 * and writes when it is set to require that annotation; the user name, avatar and item list are
 * outside that set. For the letter index, getFirstLetter calls getFullLetter, which spells
 * userName out once through ChineseToSpell and caches the result in fullLetter, then takes its
 * first character.
 */
package com.obrilix.homeandschoolteacher.bean;

import android.text.TextUtils;
import android.util.Log;

import com.obrilix.homeandschoolteacher.HTA;
import com.obrilix.homeandschoolteacher.R;
import com.obrilix.homeandschoolteacher.topical.CommentZambiaI;
import com.google.gson.annotations.Expose;
import com.ixlalin.batter.utils.ChineseToSpell;
import com.ixlalin.batter.utils.StringUtil;
import com.ixlalin.batter.view.listview.listviewfilter.IAutoConvertLetter;
import com.ixlalin.batter.view.listview.listviewfilter.ISerach;

import java.io.Serializable;
import java.util.List;

public class MobileVoteAnswer implements IAutoConvertLetter, ISerach, Serializable, CommentZambiaI {

    private static final long serialVersionUID = 1395172355129625901L;
    /**       系统编号                                                                             */
    @Expose
    private String sysId;

    /**       是否学生评价                                                                             */
    @Expose
    private int isStuAppraise;
    /**       学生作品反馈Id                                                                             */
    @Expose
    private String voteId;
    /**       学生id                                                                             */
    @Expose
    private String studentId;
    /**       班级id                                                                             */
    @Expose
    private String classId;
    /**       反馈内容                                                                             */
    @Expose
    private String answer;
    /**       学生感悟                                                                             */
    @Expose
    private String studentFeel;
    /**       自我评价                                                                             */
    @Expose
    private Integer selfAssessment;
    @Expose
    private String voteParentId;


    @Expose
    private String ts;

    @Expose
    private String userId;


    /** 每个投票项目 */
    private List<MobileVoteItem> mobileVoteItemList;

    /** 用户头像 */
    private String userAvatar;

    private String userName;

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getUserAvatar() {
        return userAvatar;
    }

    public void setUserAvatar(String userAvatar) {
        this.userAvatar = userAvatar;
    }

    public String getSysId() {
        return sysId;
    }

    public int getIsStuAppraise() {
        return isStuAppraise;
    }

    public void setIsStuAppraise(int isStuAppraise) {
        this.isStuAppraise = isStuAppraise;
    }

    public void setSysId(String sysId) {
        this.sysId = sysId;
    }

    public String getVoteId() {
        return voteId;
    }

    public void setVoteId(String voteId) {
        this.voteId = voteId;
    }

    public String getStudentId() {
        return studentId;
    }

    public void setStudentId(String studentId) {
        this.studentId = studentId;
    }

    public String getClassId() {
        return classId;
    }

    public void setClassId(String classId) {
        this.classId = classId;
    }

    public String getAnswer() {
        return answer;
    }

    public void setAnswer(String answer) {
        this.answer = answer;
    }

    public String getStudentFeel() {
        return studentFeel;
    }

    public void setStudentFeel(String studentFeel) {
        this.studentFeel = studentFeel;
    }

    public Integer getSelfAssessment() {
        return selfAssessment;
    }

    public void setSelfAssessment(Integer selfAssessment) {
        this.selfAssessment = selfAssessment;
    }

    public String getVoteParentId() {
        return voteParentId;
    }

    public void setVoteParentId(String voteParentId) {
        this.voteParentId = voteParentId;
    }

    public String getTs() {
        return ts;
    }

    public void setTs(String ts) {
        this.ts = ts;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public List<MobileVoteItem> getMobileVoteItemList() {
        return mobileVoteItemList;
    }

    public void setMobileVoteItemList(List<MobileVoteItem> mobileVoteItemList) {
        this.mobileVoteItemList = mobileVoteItemList;
    }


    /**
     * A non-empty value set here is returned as is by getFirstLetter, which then skips deriving
     * the letter from the name.
     */
    @Override
    public void setFirstLetter(String firstLetter) {
        this.firstLetter = firstLetter;
    }

    private String firstLetter;
    /**
     * Written and read only through setTitleType and isTitleType; nothing else in this class uses
     * it.
     */
    private boolean titleItem;
    @Override
    public void setTitleType(boolean titleType) {
        this.titleItem = titleType;
    }

    /**
     * The list filter matches against the user name alone.
     */
    @Override
    public String getSerachStr() {

        return this.userName;
    }


    /**
     * Derives the letter lazily and caches it in firstLetter: an empty full spelling gives "#",
     * otherwise its first character upper-cased, so a spelling that starts with "w" gives "W". The
     * getFullLetter call inside the check also fills fullLetter, which is why the branch below can
     * read the field directly. Once set, the letter is not recomputed when userName changes.
     */
    @Override
    public String getFirstLetter() {
        if (StringUtil.isEmpty(firstLetter)){
            if (StringUtil.isEmpty(getFullLetter())){
                firstLetter="#";
            }else{
                firstLetter=String.valueOf(fullLetter.charAt(0)).toUpperCase();
            }
        }
        return firstLetter;
    }


    @Override
    public boolean isTitleType() {
        return titleItem;
    }
    /**
     * Cache of the spelled-out name; null means it has not been computed yet.
     */
    protected String fullLetter;
    @Override
    public String getFullLetter() {
        return getFLByField(userName);
    }
    /**
     * Computes the spelling only while fullLetter is null: an empty name is replaced by the
     * no_name string from the application's resources, and the result is stored in fullLetter.
     * Later calls return that cached value and ignore the argument, so a changed userName does not
     * change the spelling until fullLetter is set back to null.
     */
    private String getFLByField(String f){

        if (fullLetter==null){

            fullLetter = ChineseToSpell.getFullSpell(TextUtils.isEmpty(f) ? HTA.getInstance().getString(R.string.no_name) : f);
            Log.d("getFullLetter", "" + fullLetter);
        }
        return fullLetter;
    }

    /**
     * The comment view's time, content, avatar and name come from ts, studentFeel, userAvatar and
     * userName; the answer field is not shown through it.
     */
    @Override
    public String getTime() {
        return ts;
    }

    @Override
    public String getContent() {
        return studentFeel;
    }

    @Override
    public String getAvator() {
        return userAvatar;
    }

    @Override
    public String getName() {
        return userName;
    }
}
