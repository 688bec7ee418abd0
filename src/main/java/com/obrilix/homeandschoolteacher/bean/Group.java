package com.obrilix.homeandschoolteacher.bean;

import com.obrilix.homeandschoolteacher.R;
import com.google.gson.annotations.Expose;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A group of students inside a class. Its point is groupIntegral, the sum of its members' points
 * once recalPoint has run.
 */
public class Group implements StuZu, Serializable {
    @Expose
    private String groupId;
    @Expose
    private String groupName;
    @Expose
    private String classId;
    @Expose
    private String classTypeId;
    /** appraisal type the group belongs to: 1 course, 2 daily */
    @Expose
    private int attributeType;
    @Expose
    private String createUser;
    @Expose
    private int groupIntegral;
    @Expose
    private int groupMemberCount;
    /** userId of the group leader, null when there is none */
    @Expose
    private String groupTream;

    private List<Student> mobileStudent;

    @Override
    public String getId() {
        return groupId;
    }

    @Override
    public String getName() {
        return groupName;
    }

    @Override
    public int getPoint() {
        return groupIntegral;
    }

    /**
     * Every member gets the appraisal, then the group point is summed again.
     */
    @Override
    public void changePoint(Evaluation evaluation) {
        if (mobileStudent != null) {
            for (Student student : mobileStudent) {
                student.addPoint(evaluation);
            }
        }
        recalPoint();
    }

    /**
     * Sets the group point to the sum of the members' points. Without members the point stays.
     */
    public void recalPoint() {
        if (mobileStudent == null) {
            return;
        }
        int point = 0;
        for (Student student : mobileStudent) {
            point += student.getPoint();
        }
        groupIntegral = point;
    }

    /**
     * Replaces the members read from the server by the class's own Student objects (matched by
     * userId) and links each of them back to this group; the one named by groupTream becomes the
     * leader. Members the class does not know are dropped.
     */
    public void buildRelation(ClassBean classBean) {
        List<Student> members = new ArrayList<>();
        if (mobileStudent != null) {
            for (Student s : mobileStudent) {
                if (s == null) continue;
                Student student = classBean.getStudentById(s.getUserId());
                if (student == null) continue;
                student.setGroup(this);
                student.setGroupId(groupId);
                student.setIsTeamLeader(student.getUserId().equals(groupTream));
                members.add(student);
            }
        }
        mobileStudent = members;
    }

    /**
     * Picture of a group cell in the class grid.
     */
    public int getHeadPic() {
        return R.mipmap.group_head;
    }

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public String getClassId() {
        return classId;
    }

    public void setClassId(String classId) {
        this.classId = classId;
    }

    public String getClassTypeId() {
        return classTypeId;
    }

    public void setClassTypeId(String classTypeId) {
        this.classTypeId = classTypeId;
    }

    public int getAttributeType() {
        return attributeType;
    }

    public void setAttributeType(int attributeType) {
        this.attributeType = attributeType;
    }

    public String getCreateUser() {
        return createUser;
    }

    public void setCreateUser(String createUser) {
        this.createUser = createUser;
    }

    public int getGroupIntegral() {
        return groupIntegral;
    }

    public void setGroupIntegral(int groupIntegral) {
        this.groupIntegral = groupIntegral;
    }

    public int getGroupMemberCount() {
        return groupMemberCount;
    }

    public void setGroupMemberCount(int groupMemberCount) {
        this.groupMemberCount = groupMemberCount;
    }

    public String getGroupTream() {
        return groupTream;
    }

    public void setGroupTream(String groupTream) {
        this.groupTream = groupTream;
    }

    public List<Student> getMobileStudent() {
        return mobileStudent;
    }

    public void setMobileStudent(List<Student> mobileStudent) {
        this.mobileStudent = mobileStudent;
    }
}
