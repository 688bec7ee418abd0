/*
 * Holds one period row of a class timetable, with its start and end times and one course name per
 * weekday, and turns a list of such rows into a grid of strings for display. The static parse
 * builds that grid: first a header row of localized weekday names, then one row per entry in list
 * order, each led by its 1-based position. Only Monday to Friday reach the grid; the Saturday and
 * Sunday courses are kept on the bean but parse never reads them.
 */
package com.obrilix.homeandschoolteacher.bean;

import android.content.res.Resources;

import com.obrilix.homeandschoolteacher.R;

import java.util.ArrayList;
import java.util.List;

public class MobileTeacherCurriculumSchedule {
	/**
	 * 课程表id
	 */
	private String sysId;
	/**
	 * 班级id
	 */
	private String classId;
	/**
	 * 第几节课
	 */
	private Integer orderSort;
	/**
	 * 开始时间
	 */
	private String startTime;
	/**
	 * 结束时间
	 */
	private String endTime;
	/**
	 * 周一课程
	 */
	private String mondayCourse;
	/**
	 * 周二课程
	 */
	private String tuesdayCourse;
    /**
     * 周三课程
     */
	private String wednesdayCourse;
    /**
     * 周四课程
     */
	private String thursdayCourse;
    /**
     * 周五课程
     */
	private String fridayCourse;
    /**
     * 周六课程
     */
	private String saturdayCourse;
    /**
     * 周日课程
     */
	private String sundayCourse;

	public String getSysId() {
		return sysId;
	}

	public void setSysId(String sysId) {
		this.sysId = sysId;
	}

	public String getClassId() {
		return classId;
	}

	public void setClassId(String classId) {
		this.classId = classId;
	}



	public Integer getOrderSort() {
		return orderSort;
	}

	public void setOrderSort(Integer orderSort) {
		this.orderSort = orderSort;
	}

	public String getStartTime() {
		return startTime;
	}

	public void setStartTime(String startTime) {
		this.startTime = startTime;
	}

	public String getEndTime() {
		return endTime;
	}

	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}

	public String getMondayCourse() {
		return mondayCourse;
	}

	public void setMondayCourse(String mondayCourse) {
		this.mondayCourse = mondayCourse;
	}

	public String getTuesdayCourse() {
		return tuesdayCourse;
	}

	public void setTuesdayCourse(String tuesdayCourse) {
		this.tuesdayCourse = tuesdayCourse;
	}



	public String getWednesdayCourse() {
		return wednesdayCourse;
	}

	public void setWednesdayCourse(String wednesdayCourse) {
		this.wednesdayCourse = wednesdayCourse;
	}

	public String getThursdayCourse() {
		return thursdayCourse;
	}

	public void setThursdayCourse(String thursdayCourse) {
		this.thursdayCourse = thursdayCourse;
	}

	public String getFridayCourse() {
		return fridayCourse;
	}

	public void setFridayCourse(String fridayCourse) {
		this.fridayCourse = fridayCourse;
	}

	public String getSaturdayCourse() {
		return saturdayCourse;
	}

	public void setSaturdayCourse(String saturdayCourse) {
		this.saturdayCourse = saturdayCourse;
	}

	public String getSundayCourse() {
		return sundayCourse;
	}

	public void setSundayCourse(String sundayCourse) {
		this.sundayCourse = sundayCourse;
	}



	/**
	 * Returns rows of six cells each; the first row is the header, so a list of n entries gives n
	 * + 1 rows, and an empty list gives only the header. Rows follow the list order, not
	 * orderSort, so callers must sort beforehand if that order matters. A null list throws a
	 * NullPointerException at the loop.
	 */
	public static List<List<String>> parse(List<MobileTeacherCurriculumSchedule> mobileTeacherCurriculumSchedulelist,Resources resources) {
		List<List<String>> data = new ArrayList<List<String>>();
        List<String> week = new ArrayList<String>();
        // The blank corner cell lines the weekday names up over the course columns, since every
        // later row spends its first cell on the period number.
        week.add(""); //行标题
        week.add(resources.getString(R.string.monday));
        week.add(resources.getString(R.string.tuesday));
        week.add(resources.getString(R.string.wednesday));
        week.add(resources.getString(R.string.thursday));
        week.add(resources.getString(R.string.friday));
        data.add(week);
        int count = 1;
        for (MobileTeacherCurriculumSchedule mobileTeacherCurriculumSchedule : mobileTeacherCurriculumSchedulelist) {
			List<String> course = new ArrayList<String>();
			// The label is the position in the list, not orderSort: with three entries the labels
			// are "1", "2" and "3", whatever their orderSort values.
			course.add(""+count++); //行标题
			// A course left null on the bean goes into its cell as null; nothing here replaces it
			// with an empty string.
			course.add( mobileTeacherCurriculumSchedule.getMondayCourse());
			course.add( mobileTeacherCurriculumSchedule.getTuesdayCourse());
			course.add( mobileTeacherCurriculumSchedule.getWednesdayCourse());
			course.add( mobileTeacherCurriculumSchedule.getThursdayCourse());
			course.add( mobileTeacherCurriculumSchedule.getFridayCourse());
			data.add(course);
		}
		return data;
	}
}
