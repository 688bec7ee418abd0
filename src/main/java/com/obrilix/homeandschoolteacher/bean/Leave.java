/*
 * Holds one leave request with its applicant, reviewer, time range, type and status, plus
 * attachment records. Fields marked @Expose are the ones a Gson instance set to require that
 * annotation reads and writes; pesoncount, leavecount, leaveReason, types, pics and
 * repairandfilesList carry no @Expose. setLeaveTypeName keeps leaveTypeName and leaveType in step
 * by looking the localized name up in a table of string resources. getBigPics builds its photo
 * list from repairandfilesList on the first call and caches it, so the attachments must be set
 * before that call.
 */
package com.obrilix.homeandschoolteacher.bean;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;

import com.obrilix.homeandschoolteacher.util.DateUtil;
import com.obrilix.homeandschoolteacher.R;
import com.obrilix.homeandschoolteacher.util.NetUtil;
import com.obrilix.homeandschoolteacher.bean.Repairandfiles;
import com.google.gson.annotations.Expose;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Leave {
		
	
	/**
	 * Status code for a rejected request, in the same encoding as leaveStatus ("2" means
	 * rejected).
	 */
	public final String refuse_status="2";
	
	/**
	 * Status code for an approved request, in the same encoding as leaveStatus ("1" means
	 * approved).
	 */
	public final String agree_status="1";
	private String pesoncount;
	private String leavecount;
	private String leaveReason;//原因为leaveDescribe请假的原因
	@Expose
	private String schoolId;//学校id
	@Expose
	private String  leaveId;//请假单
	@Expose
	private String  userId;//申请人id
	
	@Expose
	private String  examinationUserId;//审核人id
	@Expose
	private String  leaveType;//请假类型
	@Expose
	private String  leaveTypeName;//请假类型名称
	@Expose
	private String  startTime;//开始时间
	@Expose
	private String  endTime;//结束时间
	@Expose
	private String  leaveStatus;//请假状态  0:未审核 1:已通过 2:已驳回
	@Expose
	private String  ts;//时间戳
	@Expose
	private String  createUser;//创建人
	@Expose
	private String  createTime;//申请时间
	@Expose
	private String  temp2;//暂时字段2
	@Expose
	private String  temp3;//暂时字段3
	@Expose
	private String  temp4;//暂时字段4
	@Expose
	private String  temp5;//暂时字段5
	@Expose
	private String leaveDescribe;//请假的原因
	@Expose
	private String	examinationUserName;//审批人的姓名
	
	/**
	 * Maps each localized leave-type name to its numeric code. It stays empty until the first
	 * setTypeByName call fills it, and it is then reused for the life of this object.
	 */
	private Map<String, Integer> types=new HashMap<String, Integer>();
	
	
	
	public String getSchoolId() {
		return schoolId;
	}
	public void setSchoolId(String schoolId) {
		this.schoolId = schoolId;
	}

	public String getLeaveReason() {
		return leaveReason;
	}
	public void setLeaveReason(String leaveReason) {
		this.leaveReason = leaveReason;
	}
	
	
	public String getLeaveStatus() {
		return leaveStatus;
	}
	public void setLeaveStatus(String leaveStatus) {
		this.leaveStatus = leaveStatus;
	}
	public String getCreateTime() {
		return createTime;
	}
	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}
	public String getStartTime() {
		return startTime;
	}
	public String getLeaveTypeName() {
		return leaveTypeName;
	}
	/**
	 * Besides storing the display name, this recomputes leaveType from it, so callers need a
	 * Resources to resolve the localized names.
	 */
	public void setLeaveTypeName(String leaveTypeName,Resources resources) {
		this.leaveTypeName = leaveTypeName;
		setTypeByName(resources);
	}
	public String getPesoncount() {
		return pesoncount;
	}
	public void setPesoncount(String pesoncount) {
		this.pesoncount = pesoncount;
	}
	public String getLeavecount() {
		return leavecount;
	}
	public void setLeavecount(String leavecount) {
		this.leavecount = leavecount;
	}
	/**
	 * Fills the table once, from the Resources passed on the first call, then sets leaveType only
	 * when leaveTypeName matches one of the five localized names exactly. For example, if
	 * leaveTypeName equals the annual_leave string, leaveType becomes "3". A null or unmatched
	 * name leaves leaveType unchanged.
	 */
	public void setTypeByName(Resources resources){
		if(types.size()==0){
			types.put(resources.getString(R.string.marriage_leave), 1);
			types.put(resources.getString(R.string.personal_leave), 2);
			types.put(resources.getString(R.string.annual_leave), 3);
			types.put(resources.getString(R.string.sick_leave), 4);
			types.put(resources.getString(R.string.bereavement_leave), 5);
		}
		// The map holds no null key, so a null leaveTypeName fails this check and never reaches
		// get().
		if(types.containsKey(leaveTypeName))
	leaveType=String.valueOf(types.get(leaveTypeName));
	}
	
	public void setStartTime(String startTime) {
		this.startTime = startTime;
	}
	public String getEndTime() {
		return endTime;
	}

	/**
	 * Builds the report's left-hand text as the formatted creation date followed directly by the
	 * type name, with no separator. When createTime is null or empty, only the type name is
	 * returned.
	 */
	public String getReportLeftContent(){
		return TextUtils.isEmpty(createTime)?getLeaveTypeName():
			DateUtil.getInstance().getYMDStrByPattern(createTime)+getLeaveTypeName();
	}
	
	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}
	public String getExaminationUserId() {
		return examinationUserId;
	}
	public void setExaminationUserId(String examinationUserId) {
		this.examinationUserId = examinationUserId;
	}
	public String getLeaveDescribe() {
		return leaveDescribe;
	}
	public void setLeaveDescribe(String leaveDescribe) {
		this.leaveDescribe = leaveDescribe;
	}
	public String getLeaveId() {
		return leaveId;
	}
	public void setLeaveId(String leaveId) {
		this.leaveId = leaveId;
	}
	public String getUserId() {
		return userId;
	}
	public void setUserId(String userId) {
		this.userId = userId;
	}


	public String getLeaveType() {
		return leaveType;
	}
	public void setLeaveType(String leaveType) {
		this.leaveType = leaveType;
	}

	/**
	 * Turns the status code into localized text: "0" gives not audited, "1" gives approved and "2"
	 * gives dismissed. A null, empty or other code keeps the unknown text.
	 */
	public String getLeaveStatusStr(Context ctx) {
		String status = ctx.getString(R.string.unkown);
		
		if(!TextUtils.isEmpty(leaveStatus)){
			switch (leaveStatus) {
			case "0":
				status = ctx.getString(R.string.no_audit);
				break;
			case "1":
				status = ctx.getString(R.string.approved);
				break;
			case "2":
				status = ctx.getString(R.string.has_dismissed);
				break;
			}
		}
		return status;
	}
	
	/**
	 * Only the exact code "0" counts as unreviewed, so a null status also reports true here.
	 */
	public boolean hasAudit(){
		return !"0".equals(leaveStatus);
	}
	
	public String getCreateUser() {
		return createUser;
	}
	public void setCreateUser(String createUser) {
		this.createUser = createUser;
	}
	public String getTs() {
		return ts;
	}
	public void setTs(String ts) {
		this.ts = ts;
	}
	public String getExaminationUserName() {
		return examinationUserName;
	}
	public void setExaminationUserName(String examinationUserName) {
		this.examinationUserName = examinationUserName;
	}
	public String getTemp2() {
		return temp2;
	}
	public void setTemp2(String temp2) {
		this.temp2 = temp2;
	}
	public String getTemp3() {
		return temp3;
	}
	public void setTemp3(String temp3) {
		this.temp3 = temp3;
	}
	public String getTemp4() {
		return temp4;
	}
	public void setTemp4(String temp4) {
		this.temp4 = temp4;
	}
	public String getTemp5() {
		return temp5;
	}
	public void setTemp5(String temp5) {
		this.temp5 = temp5;
	}

	/**
	 * Cache filled by getBigPics. Once it is built, later changes to repairandfilesList do not
	 * reach it.
	 */
	private List<String> pics;
	/**
	 * Each attachment's thumbnail path is passed through NetUtil.addPhotoPrefix. A null attachment
	 * list yields an empty, cached list rather than null.
	 */
	public List<String> getBigPics(){
		if(pics==null){
			pics=new ArrayList<>();
			if(repairandfilesList!=null)
				for(Repairandfiles reper:repairandfilesList){
					pics.add(NetUtil.addPhotoPrefix(reper.getThumbnail()));
				}
		}
		return  pics;
	}

	/**
	 * Attachment records whose thumbnails feed getBigPics.
	 */
	private List<Repairandfiles> repairandfilesList;
	public List<Repairandfiles> getRepairandfilesList() {
		return repairandfilesList;
	}
	public void setRepairandfilesList(List<Repairandfiles> repairandfilesList) {
		this.repairandfilesList = repairandfilesList;
	}
	
}
