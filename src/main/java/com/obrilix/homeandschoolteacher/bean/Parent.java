/*
 * A MobileUser with a list of children, from which it builds a title naming them.
 */
package com.obrilix.homeandschoolteacher.bean;

import android.content.Context;

import com.obrilix.homeandschoolteacher.R;

import java.util.List;

public class Parent extends MobileUser {

    private List<Student> students;


    public List<Student> getStudents() {
        return students;
    }

    public void setStudents(List<Student> students) {
        this.students = students;
    }

    /**
     * Returns TestData.getRandomPicUrl() on each call, not an avatar stored on the user.
     */
    @Override
    public String getUserAvatar() {
        return TestData.getRandomPicUrl();
    }

    /**
     * With a null or empty list, returns parent_no_student; otherwise joins names with commas,
     * drops the last comma and appends s_parent: students A and B give "A,B" followed by that
     * string.
     */
    public String getSignTitle(Context ctx) {
        String title;
        if (students == null || students.isEmpty()) {
            title = ctx.getString(R.string.parent_no_student);
        } else {
            title = "";
            for (Student student : students) {
                title += student.getName() + ",";
            }
            title = title.substring(0, title.length() - 1);
            title += ctx.getString(R.string.s_parent);
        }
        return title;
    }
}
