/*
 * Serializable holder for a task or evaluation record. It carries school, term and year, title and
 * content, the creator, linked users and their IDs, statistic and label types, attached files, and
 * the evaluation text, time and place. Every field is read and written through plain accessors
 * with no checks. The eva_type constants give the numeric codes 1 to 5 for who made an evaluation.
 */
package com.obrilix.homeandschoolteacher;

import com.obrilix.homeandschoolteacher.bean.Statictype;
import com.obrilix.teapar.entity.LabelType;
import com.obrilix.teapar.entity.ResourceFile;
import com.obrilix.teapar.entity.UserCore;

import java.io.Serializable;
import java.util.List;

public class TaskPO implements Serializable {
	

	/**
	 * Fixed stream identifier, so serialized instances stay readable as long as it is unchanged.
	 * Writing succeeds only if every object held in the fields is itself serializable.
	 */
	private static final long serialVersionUID = -3979497459844799805L;
	private String schoolId;
	private String title;
	private int schoolTerm;
	private int schoolYear;
	private String taskId;
	private String content;
	private List<String> userIds;
	/**
	 * Stored as a String; no format is enforced here.
	 */
	private String isgrowUp;

	// 创建人信息
	private UserCore createUserCore;

    private int recordType;
	
	/**
	 * Kept alongside userIds; nothing in this class keeps the two lists in step.
	 */
	private List<UserCore> userCores;// 关联用户
	private List<String> staticTypeIds;
	private List<LabelType> labelTypes;
	private List<Statictype> statictypes;

	/***************************************************************************
	 * 
	 * 评价记录
	 */

	public static final int eva_type_headmaster = 1;// 校长／教导处主任
	public static final int eva_type_teacher = 2;// 任课老师
	public static final int eva_type_stu_each_other = 3;// 学生相互评价
	public static final int eva_type_stu_self = 4;// 学生自评
	public static final int eva_type_par = 5; // 家长评价

	/**
	 * Returns the stored list itself, so changes a caller makes are seen by this object. The same
	 * holds for every list getter below.
	 */
	public List<String> getUserIds() {
		return userIds;
	}

	/**
	 * 具体的评语
	 */
	private String evaIntroduction;
	/**
	 * 评价的日期
	 */
	private String evaTime;
	/**
	 * 评价的地点
	 */
	private String evaAddress;
	/**
	 * 评价ID 老师：教师上的评语(校长)、 学生通过学生自评评语和学生互评评语,家长通过多次评语(暂不定) <br>
	 */
	private String evaSpecialId;
	private List<ResourceFile> resourceFiles;

	/**
	 * Stores the caller's list reference as it is; null is accepted.
	 */
	public void setUserIds(List<String> userIds) {
		this.userIds = userIds;
	}

	public List<UserCore> getUserCores() {
		return userCores;
	}

	public void setUserCores(List<UserCore> userCores) {
		this.userCores = userCores;
	}

	public String getSchoolId() {
		return schoolId;
	}

	public void setSchoolId(String schoolId) {
		this.schoolId = schoolId;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public int getSchoolTerm() {
		return schoolTerm;
	}

	public void setSchoolTerm(int schoolTerm) {
		this.schoolTerm = schoolTerm;
	}

	public int getSchoolYear() {
		return schoolYear;
	}

	public void setSchoolYear(int schoolYear) {
		this.schoolYear = schoolYear;
	}

	public String getTaskId() {
		return taskId;
	}

	public void setTaskId(String taskId) {
		this.taskId = taskId;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public UserCore getCreateUserCore() {
		return createUserCore;
	}

	public void setCreateUserCore(UserCore createUserCore) {
		this.createUserCore = createUserCore;
	}

	public String getEvaTime() {
		return evaTime;
	}

	public void setEvaTime(String evaTime) {
		this.evaTime = evaTime;
	}

	public String getEvaAddress() {
		return evaAddress;
	}

	public void setEvaAddress(String evaAddress) {
		this.evaAddress = evaAddress;
	}

	public String getEvaIntroduction() {
		return evaIntroduction;
	}

	public void setEvaIntroduction(String evaIntroduction) {
		this.evaIntroduction = evaIntroduction;
	}

	public String getEvaSpecialId() {
		return evaSpecialId;
	}

	public void setEvaSpecialId(String evaSpecialId) {
		this.evaSpecialId = evaSpecialId;
	}

	public List<ResourceFile> getResourceFiles() {
		return resourceFiles;
	}

	public void setResourceFiles(List<ResourceFile> resourceFiles) {
		this.resourceFiles = resourceFiles;
	}

    public int getRecordType() {
        return recordType;
    }

    public void setRecordType(int recordType) {
        this.recordType = recordType;
    }

    public String getIsgrowUp() {
        return isgrowUp;
    }

    public void setIsgrowUp(String isgrowUp) {
        this.isgrowUp = isgrowUp;
    }

    public List<String> getStaticTypeIds() {
		return staticTypeIds;
	}

	public void setStaticTypeIds(List<String> staticTypeIds) {
		this.staticTypeIds = staticTypeIds;
	}

	public List<LabelType> getLabelTypes() {
		return labelTypes;
	}

	public void setLabelTypes(List<LabelType> labelTypes) {
		this.labelTypes = labelTypes;
	}

	public List<Statictype> getStatictypes() {
		return statictypes;
	}

	public void setStatictypes(List<Statictype> statictypes) {
		this.statictypes = statictypes;
	}
}
