/*
 * Describes one course a teacher teaches in a class: the course, the class, the teacher and a
 * master flag. Equality ignores the course and the teacher: equals and hashCode compare only
 * className and classId, so two courses of the same class count as equal in sets and maps.
 * distinctClassId reduces a list to one entry per class id and returns the kept entries and their
 * names side by side.
 */
package com.obrilix.homeandschoolteacher.bean;

import java.util.ArrayList;
import java.util.List;

public class HistoryCoursesShow{
    private String classtypeid;//课程id
    private String classtypename;//课程名

    private String className;//班级名
    private String classId;//班级id

    private String teacherId;//授课老师id
    private String teacherName;//授课老师姓名
    private int masterFlag;

    /**
     * True only when masterFlag is exactly 1; 0, 2 or any other value gives false.
     */
    public boolean isMaster() {
        return 1 == masterFlag;
    }

    public String getClasstypeid() {
        return classtypeid;
    }

    public void setClasstypeid(String classtypeid) {
        this.classtypeid = classtypeid;
    }

    public String getClasstypename() {
        return classtypename;
    }

    public void setClasstypename(String classtypename) {
        this.classtypename = classtypename;
    }

    public String getClassName() {
        return className;
    }

    public void setClassName(String className) {
        this.className = className;
    }

    public String getClassId() {
        return classId;
    }

    public void setClassId(String classId) {
        this.classId = classId;
    }

    public String getTeacherId() {
        return teacherId;
    }

    public void setTeacherId(String teacherId) {
        this.teacherId = teacherId;
    }

    public String getTeacherName() {
        return teacherName;
    }

    public void setTeacherName(String teacherName) {
        this.teacherName = teacherName;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        HistoryCoursesShow that = (HistoryCoursesShow) o;

        // Null-safe comparison: two nulls match, a null and a value do not.
        if (className != null ? !className.equals(that.className) : that.className != null)
            return false;
        return !(classId != null ? !classId.equals(that.classId) : that.classId != null);

    }

    @Override
    public int hashCode() {
        // Uses the same two fields as equals, so equal objects hash alike; a null field counts as
        // 0.
        int result = className != null ? className.hashCode() : 0;
        result = 31 * result + (classId != null ? classId.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        return "HistoryCoursesShow{" +
                "classtypeid='" + classtypeid + '\'' +
                ", classtypename='" + classtypename + '\'' +
                ", className='" + className + '\'' +
                ", classId='" + classId + '\'' +
                ", teacherId='" + teacherId + '\'' +
                ", teacherName='" + teacherName + '\'' +
                ", masterFlag=" + masterFlag +
                '}';
    }

    public int getMasterFlag() {
        return masterFlag;
    }

    public void setMasterFlag(int masterFlag) {
        this.masterFlag = masterFlag;
    }

    public HistoryCoursesShow() {
        // 获取班级的模式1是班级主页，2是我的课程主页。
        super();
    }
    /**
     * Non-static constant equal to the value isMaster tests for, so it is read through an
     * instance.
     */
    public final int type_master = 1;

    /**
     * One entry per class id, in first-seen order: element 0 is that List<HistoryCoursesShow>,
     * element 1 the List<String> of their class names.
     */
    public static List<Object> distinctClassId(List<HistoryCoursesShow> historyCoursesShows) {
        // Parallel lists: classIds only answers membership, while hcsList and classNames grow in
        // matching order. For [A(c1,"一班"), B(c2,"二班"), C(c1,"一班")] the result is [[A, B], ["一班",
        // "二班"]].
        List<HistoryCoursesShow> hcsList = new ArrayList<>();
        List<String> classIds = new ArrayList<>();
        List<String> classNames = new ArrayList<>();
        for (HistoryCoursesShow hcs : historyCoursesShows) {
            // Null elements are skipped, and a null class id is kept once because later nulls are
            // found by contains. The input list must not be null. contains scans the list, so the
            // work grows with the square of the input size.
            if (hcs != null && !classIds.contains(hcs.getClassId())) {
                classIds.add(hcs.getClassId());
                hcsList.add(hcs);
                classNames.add(hcs.getClassName());
            }
        }
        // The result always has exactly two elements; callers cast element 0 to
        // List<HistoryCoursesShow> and element 1 to List<String>.
        List<Object> objects = new ArrayList<>(2);
        objects.add(hcsList);
        objects.add(classNames);
        return objects;
    }
}
