/*
 * Links a task id, a static type id and a sys id as three plain strings. It is Serializable with a
 * fixed version id, so stored instances survive compatible class changes.
 */
package com.obrilix.homeandschoolteacher.bean;

import java.io.Serializable;

public class TaskSysStaticTypeLabel implements Serializable {
	private static final long serialVersionUID = 7848147036351425190L;
	private String taskId;

	private String staticTypeId;

	private String sysId;

	public String getTaskId() {
		return taskId;
	}

	public void setTaskId(String taskId) {
		this.taskId = taskId;
	}

	public String getStaticTypeId() {
		return staticTypeId;
	}

	public void setStaticTypeId(String staticTypeId) {
		this.staticTypeId = staticTypeId;
	}

	public String getSysId() {
		return sysId;
	}

	public void setSysId(String sysId) {
		this.sysId = sysId;
	}
}
