/*
 * A MobileUser in a class, carrying several point totals, an account status, a team-leader flag,
 * and links to its class, parent, teacher and group. Evaluations change its appraisal points
 * through changePoint, which applies the evaluation with addPoint and then asks the owning group
 * to recompute its points. getPoint and setPoint read and write that same appraisal total, and
 * switchUserStatus moves the account between the normal and forbidden states.
 */
package com.obrilix.homeandschoolteacher.bean;

import android.content.Context;

import com.obrilix.homeandschoolteacher.R;
import com.google.gson.annotations.Expose;
import com.lidroid.xutils.util.LogUtils;

public class Student extends MobileUser implements StuZu {

    /**
     * 荣誉值
     */
    private int              honourCount;
    private int              personIntegral;
    private int              groupIntegral;
    private int              integral;
    private int              appraiseIntegral;
    @Expose
    private int              userStatus;
    /**
     * Status codes for userStatus: 2 forbidden, 1 normal, 0 never used. They are instance fields,
     * not static, so reading them needs an object.
     */
    public final int status_forbidden=2;
    public final int status_normal=1;
    public final int status_never_use=0;
    /**
     * 组长身份，true是组长，false是组员
     */
    private boolean          isTeamLeader;
    /**
     * 所在班级
     */
    private ClassBean        classBean;
    /**父母账户*/
    private Parent parent;
    /** 老师 */
    private Teacher          teacher;
    /**头像id*/
    private int headResId;
    /**
     * The display name comes from getUserNickName, not from userName.
     */
    @Override
    public String getName(){
        return getUserNickName();
    }

    @Override
    public String getId() {
        return userId;
    }

    /**
     * The student's own total is updated before group.recalPoint is called; with no group set,
     * only the student's total changes.
     */
    @Override
    public void changePoint(Evaluation evs) {
        addPoint(evs);
        if (group!=null){
            group.recalPoint();
        }
    }

    /**
     * Type 1 adds the evaluation's point to appraiseIntegral and type -1 subtracts it; any other
     * type leaves it unchanged. For example, at 10, an evaluation of type -1 with point 3 leaves
     * 7. Only appraiseIntegral changes, not integral or the other totals.
     */
    public void addPoint(Evaluation evaluation) {
        LogUtils.i("point/evaluation"+appraiseIntegral+":"+evaluation);
        switch (evaluation.getType()) {
            case 1:
                appraiseIntegral += evaluation.getPoint();
                break;
            case -1:
                appraiseIntegral -= evaluation.getPoint();
                break;
            default:

                break;
        }
        LogUtils.i("point"+ appraiseIntegral);
    }

    public int getUserStatus() {
        return userStatus;
    }

    public void setUserStatus(int userStatus) {
        this.userStatus = userStatus;
    }
    /**
     * Only status 1 counts as normal; 0 and 2 both give false.
     */
    public boolean isNormalAccount(){
        return getUserStatus()==status_normal;
    }
    /**
     * Returns the regain_account string for a forbidden account and forbidden_account for every
     * other status, including 0 (never used).
     */
    public String getStrDesByStatus(Context ctx){
        return userStatus==status_forbidden? ctx.getString(R.string.regain_account): ctx.getString(R.string.forbidden_account);
    }

    public int getHonourCount() {
        return honourCount;
    }

    public void setHonourCount(int honourCount) {
        this.honourCount = honourCount;
    }

    public int getPersonIntegral() {
        return personIntegral;
    }

    public void setPersonIntegral(int personIntegral) {
        this.personIntegral = personIntegral;
    }

    public int getGroupIntegral() {
        return groupIntegral;
    }

    public void setGroupIntegral(int groupIntegral) {
        this.groupIntegral = groupIntegral;
    }

    public int getAppraiseIntegral() {
        return appraiseIntegral;
    }

    public void setAppraiseIntegral(int appraiseIntegral) {
        this.appraiseIntegral = appraiseIntegral;
    }

    @Override
    public String getUserId() {
        return userId;
    }

    @Override
    public void setUserId(String userId) {
        this.userId = userId;
    }
    /**
     * 所属组
     */
    private Group group;
    private String  groupId;
    public Group getGroup() {
        return group;
    }

    public void setGroup(Group group) {
        this.group = group;
    }
    @Override
	public void setUserName(String userName) {
		this.userName = userName;
	}

	@Override
	public String getUserAvatar() {
		return userAvatar;
	}

	@Override
	public void setUserAvatar(String userAvatar) {
		this.userAvatar = userAvatar;
	}

	public int getIntegral() {
		return integral;
	}

	public void setIntegral(int integral) {
		this.integral = integral;
	}

    public boolean isTeamLeader() {
		return isTeamLeader;
	}

	public void setIsTeamLeader(boolean isTeamLeader) {
        this.isTeamLeader = isTeamLeader;
    }
    /**
     * Flips the flag in place, so calling it twice restores the first value.
     */
    public void switchTeamLeader() {
        this.isTeamLeader = !this.isTeamLeader;
    }

    public ClassBean getClassBean() {
        return classBean;
    }

    public Teacher getTeacher() {
        return teacher;
    }

    public void setTeacher(Teacher teacher) {
        this.teacher = teacher;
    }


    public Parent getParent() {
        return parent;
    }

    public void setParent(Parent parent) {
        this.parent = parent;
    }

    public void setClassBean(ClassBean classBean) {
        this.classBean = classBean;
    }


    public int getHeadResId() {
        return headResId;
    }

    public void setHeadResId(int headResId) {
        this.headResId = headResId;
    }

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    /**
     * getPoint and setPoint are another way to reach appraiseIntegral, the same total that
     * addPoint changes.
     */
    @Override
    public int getPoint() {
        return appraiseIntegral;
    }

    public void setPoint(int point) {
        appraiseIntegral=point;
    }

    /**
     * Normal becomes forbidden; any other value, forbidden or never used, becomes normal, so a
     * status of 0 turns into 1.
     */
    public void switchUserStatus() {
        if (userStatus==status_normal){
            userStatus=status_forbidden;
        }else{
            userStatus=status_normal;
        }
    }
}
