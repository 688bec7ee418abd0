/*
 * Holds one class's id, name, students and groups and answers lookups over the student list.
 * setAllStudents turns null into an empty list, so after it runs getStudentById and
 * setClassIdToStudent work on a non-null list; before that they see null and return early. groups
 * is created on the first addGroup, and hasGroup is true only when it has entries. Nothing here
 * keeps unGroupStudents in step with groups or allStudents.
 */
package com.obrilix.homeandschoolteacher.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ClassBean implements Serializable {

    private String className;
    private String classId;
    private List<Student> allStudents;
    private List<Group> groups;
    private List<Student> unGroupStudents;//没加入小组的学生

    public String getClassName() {
        return className;
    }

    public void setClassName(String className) {
        this.className = className;
    }

    public List<Student> getAllStudents() {
        return allStudents;
    }

    public void setAllStudents(List<Student> allStudents) {
        if (null == allStudents)
            this.allStudents = new ArrayList<>();
        else
            this.allStudents = allStudents;
    }

    /**
     * Linear scan that returns the first non-null student whose user id equals stuId; returns null
     * when the list is null, empty or has no match.
     */
    public Student getStudentById(String stuId) {
        if (null == allStudents) {
            return null;
        }
        if (allStudents.isEmpty()) {
            return null;
        }
        for (Student stu : allStudents) {
            if (null == stu) continue;
            if (stu.getUserId().equals(stuId)) {
                return stu;
            }
        }
        return null;
    }

    /**
     * Gives every student the same class id; does nothing when the list is unset or empty.
     */
    public void setClassIdToStudent(String classId) {
        if (allStudents == null || allStudents.isEmpty()) {
            return;
        }
        for (Student stu : allStudents) {
            stu.setClassId(classId);
        }
    }

    public String getClassId() {
        return classId;
    }

    public void setClassId(String classId) {
        this.classId = classId;
    }

    public List<Group> getGroups() {
        return groups;
    }

    public void setGroups(List<Group> groups) {
        this.groups = groups;
    }

    public List<Student> getUnGroupStudents() {
        return unGroupStudents;
    }

    public void setUnGroupStudents(List<Student> unGroupStudents) {
        this.unGroupStudents = unGroupStudents;
    }

    public boolean hasGroup() {
        return null != groups && groups.size() != 0;
    }

    public void addGroup(Group group) {
        if (null == groups) {
            groups = new ArrayList<>();
        }
        groups.add(group);
    }
}
