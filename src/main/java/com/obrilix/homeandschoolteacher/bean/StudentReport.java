/*
 * Collects appraisal data for one Student: counts and integral sums, kept apart for up and down,
 * plus a map from string keys to AppraiseInfo lists. Everything is stored as set, with no derived
 * values. The int totals default to 0 and the map to null.
 */
package com.obrilix.homeandschoolteacher.bean;

import com.obrilix.homeandschoolteacher.bean.Student;

import java.util.List;
import java.util.Map;

public class StudentReport {
	private int appraiseIntegralSumUp;

	private int appraiseIntegralSumDown;

	private int appraiseNumUp;

	private int appraiseNumDown;

	private Student student;
	/**
	 * Fixed string constants that callers can use as keys into appraiseMap. A lookup only succeeds
	 * when the key text matches exactly.
	 */
	public static final String keyUp="appraiseUp";
	public static final String keyDown="appraiseDown";
	
	private Map<String,List<AppraiseInfo>> appraiseMap;
	
	
	public int getAppraiseNumUp() {
		return appraiseNumUp;
	}

	public void setAppraiseNumUp(int appraiseNumUp) {
		this.appraiseNumUp = appraiseNumUp;
	}

	public int getAppraiseNumDown() {
		return appraiseNumDown;
	}

	public void setAppraiseNumDown(int appraiseNumDown) {
		this.appraiseNumDown = appraiseNumDown;
	}

	public int getAppraiseIntegralSumDown() {
		return appraiseIntegralSumDown;
	}

	public void setAppraiseIntegralSumDown(int appraiseIntegralSumDown) {
		this.appraiseIntegralSumDown = appraiseIntegralSumDown;
	}

	public int getAppraiseIntegralSumUp() {
		return appraiseIntegralSumUp;
	}

	public void setAppraiseIntegralSumUp(int appraiseIntegralSumUp) {
		this.appraiseIntegralSumUp = appraiseIntegralSumUp;
	}

	public Student getStudent() {
		return student;
	}

	public void setStudent(Student student) {
		this.student = student;
	}

	/**
	 * Returns the stored map itself, not a copy. It is null until setAppraiseMap runs.
	 */
	public Map<String, List<AppraiseInfo>> getAppraiseMap() {
		return appraiseMap;
	}

	public void setAppraiseMap(Map<String, List<AppraiseInfo>> appraiseMap) {
		this.appraiseMap = appraiseMap;
	}

}
