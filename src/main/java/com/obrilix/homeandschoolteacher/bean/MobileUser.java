package com.obrilix.homeandschoolteacher.bean;

import android.content.res.Resources;
import android.text.TextUtils;

import com.obrilix.homeandschoolteacher.HTA;
import com.obrilix.homeandschoolteacher.R;
import com.obrilix.homeandschoolteacher.talk.NameDescJson;
import com.obrilix.homeandschoolteacher.talk.XUser;
import com.obrilix.teapar.entity.MobilePerson;
import com.google.gson.annotations.Expose;
import com.ixlalin.batter.utils.StringUtil;
import com.ixlalin.batter.view.listview.listviewfilter.ConvertData;
import com.ixlalin.batter.view.listview.listviewfilter.IAutoConvertLetter;

/**
 * A platform user (teacher, student or parent) as the server sends it, indexed by the first
 * letter of the nickname in letter lists.
 */
public class MobileUser extends MobilePerson implements IAutoConvertLetter {

    public static final int type_student = 0;
    public static final int type_teacher = 1;
    public static final int type_parent = 2;

    @Expose
    private String classId;
    @Expose
    private String className;
    /** id of the parent-child binding */
    private String familyId;
    /** 0 normal, 1 absent, 2 late */
    private int attendancStatus;
    /** the user's IM account, null or empty when none is registered */
    @Expose
    private String yeasOrNoOpenfire;
    private boolean isadd;

    private String firstLetter;
    private boolean titleItem;
    private String fullLetter;

    /**
     * The IM account as a contact (its JID is the account name), or null when the user has none.
     */
    public XUser getImAccount() {
        if (TextUtils.isEmpty(yeasOrNoOpenfire)) {
            return null;
        }
        XUser account = new XUser();
        account.setJID(yeasOrNoOpenfire);
        return account;
    }

    /**
     * Name, role and avatar as sent in the chat name payload.
     */
    public NameDescJson getSimpleDesc() {
        return new NameDescJson(userNickName, getUserTypeDesc(HTA.getInstance().getResources()), userAvatar);
    }

    public String getUserTypeDesc(Resources res) {
        if (userType == null) {
            return res.getString(R.string.unkown);
        }
        switch (userType) {
            case type_teacher:
                return res.getString(R.string.teacher);
            case type_student:
                return res.getString(R.string.user_type_student);
            case type_parent:
                return res.getString(R.string.parent);
            default:
                return res.getString(R.string.unkown);
        }
    }

    public int getGenderSmallIcon() {
        return userSex != null && userSex == 1 ? R.mipmap.girl : R.mipmap.boy;
    }

    /**
     * "(absent)" or "(late)" after a name; empty for a normal attendance.
     */
    public String getAttendancStatusName() {
        switch (attendancStatus) {
            case 1:
                return HTA.getInstance().getString(R.string.ablence_parentheses);
            case 2:
                return HTA.getInstance().getString(R.string.late_parentheses);
            default:
                return "";
        }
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

    public String getFamilyId() {
        return familyId;
    }

    public void setFamilyId(String familyId) {
        this.familyId = familyId;
    }

    public int getAttendancStatus() {
        return attendancStatus;
    }

    public void setAttendancStatus(int attendancStatus) {
        this.attendancStatus = attendancStatus;
    }

    public String getYeasOrNoOpenfire() {
        return yeasOrNoOpenfire;
    }

    public void setYeasOrNoOpenfire(String yeasOrNoOpenfire) {
        this.yeasOrNoOpenfire = yeasOrNoOpenfire;
    }

    public boolean isadd() {
        return isadd;
    }

    public void setIsadd(boolean isadd) {
        this.isadd = isadd;
    }

    @Override
    public void setFirstLetter(String firstLetter) {
        this.firstLetter = firstLetter;
    }

    @Override
    public void setTitleType(boolean titleType) {
        this.titleItem = titleType;
    }

    /**
     * Computed once from the nickname's spelling; "#" when the spelling is empty.
     */
    @Override
    public String getFirstLetter() {
        if (StringUtil.isEmpty(firstLetter)) {
            firstLetter = ConvertData.firstLetterOf(getFullLetter());
        }
        return firstLetter;
    }

    @Override
    public boolean isTitleType() {
        return titleItem;
    }

    /**
     * Spelling of the nickname, computed once; an empty nickname is spelled from the no-name text.
     */
    @Override
    public String getFullLetter() {
        if (fullLetter == null) {
            fullLetter = ConvertData.spellName(getUserNickName());
        }
        return fullLetter;
    }
}
