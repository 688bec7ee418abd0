/*
 * A MobileUser with a map from each class taught to its list of courses, read back as a list of
 * classes, a set of courses, or one formatted line per class.
 */
package com.obrilix.homeandschoolteacher.bean;

import android.content.res.Resources;

import com.obrilix.homeandschoolteacher.R;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class Teacher extends MobileUser {
    private int age;
    private Map<ClassBean,List<Course>> teachInfo;

    /**
     * Returns a new list of the map's keys in the map's iteration order, or an empty list when
     * there is no map.
     */
    public List<ClassBean> getClasses() {
        List<ClassBean> b;
        if(teachInfo==null)b=new ArrayList<>();
        else
        {b=new ArrayList<>();
            Set<ClassBean> keys = teachInfo.keySet();

            b.addAll(keys);
        }
        return b;
    }

    /**
     * Merges every class's course list into one set, skipping null lists, so a course taught in
     * two classes appears once when Course equality says they match.
     */
    public Set<Course> getCourses() {
        Set<Course> courses=new HashSet<>();
        if (teachInfo!=null){
            Set<ClassBean>classBeens= teachInfo.keySet();
            for (ClassBean classBeen : classBeens) {
                List<Course> classCourses = teachInfo.get(classBeen);
                if (classCourses!=null){
                    courses.addAll(classCourses);
                }
            }
        }
        return courses;
    }
    /**
     * With no map or an empty one, the list holds only this_teacher_no_class. Otherwise each class
     * gives one line: its name in bold, a line break, then its course names joined by commas. For
     * example, class "3A" with Math and Art gives "<b >3A</b><br>Math,Art", and a class with no
     * courses ends right after the line break.
     */
    public List<String> getTeachClass(Resources r) {

        final String format = "<b >%1$s</b><br>%2$s";
        List<String> descs = new ArrayList<>();
        if (teachInfo==null||teachInfo.size()==0){

            descs.add(r.getString(R.string.this_teacher_no_class));
        }else{

            Set<ClassBean> classBeens = teachInfo.keySet();
            for (ClassBean classBean : classBeens) {
                List<Course> courses = teachInfo.get(classBean);

                StringBuilder courseNames=new StringBuilder();
                if (courses!=null){
                    for (Course c:courses) {
                        courseNames.append(c.getName()).append(",");
                    }
                }
                // Removes the trailing comma the loop leaves behind; the length check keeps an
                // empty builder from throwing.
                if(courseNames.length()>0){
                    courseNames.deleteCharAt(courseNames.length()-1);
                }
                descs.add(String.format(format,classBean.getClassName(),courseNames.toString()));
            }
        }
        return descs;
    }

    public Map<ClassBean, List<Course>> getTeachInfo() {
        return teachInfo;
    }

    public void setTeachInfo(Map<ClassBean, List<Course>> teachInfo) {
        this.teachInfo = teachInfo;
    }
}
