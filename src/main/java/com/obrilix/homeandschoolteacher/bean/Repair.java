/*
 * Holds one repair request and turns its codes into display text. Gson carries most of the fields
 * as strings. setRepairTypeName maps a localized type label to a numeric code string, and
 * getRepairStatusName maps a status code back to localized text. Each fills its own lookup map on
 * first use and keeps it for the life of the object. getBigPics builds and caches a list from the
 * attached file records. isComplete and the status map treat the code "1" as a finished repair.
 */
package com.obrilix.homeandschoolteacher.bean;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;

import com.obrilix.homeandschoolteacher.R;
import com.obrilix.homeandschoolteacher.util.NetUtil;
import com.obrilix.homeandschoolteacher.bean.Files;
import com.obrilix.homeandschoolteacher.bean.Repairandfiles;
import com.google.gson.annotations.Expose;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 报修
 *
 */
public class Repair{

    @Expose private String createTime;//报修时间
    @Expose private String userId;//报修人
    @Expose private String repairTypeName;
    @Expose private String repairStatus;
    /**
     * isComplete compares against this value. It matches the "1" key that getRepairStatusName
     * shows with the completed text.
     */
    public final String complete="1";
    @Expose private String repairDescribe;//主题
    @Expose private String repairAddress;//具体位置
    @Expose private String examinationUserId;//审核人
    @Expose private String repairId;//id
    @Expose private String ts;
    @Expose private String modelId;
    @Expose private String repairType;
    @Expose private String createUser;
    @Expose private String examinationUserName;
    
    @Expose private String schoolId;
    
    
    /**
     * Maps a status code to localized text. It is filled from the Context passed to the first
     * getRepairStatusName call.
     */
    private Map<String,String> mapRepairStatus = new HashMap<String, String>();
    /**
     * Maps a localized type label to a type code and is filled on the first setRepairTypeName
     * call. If setMap installs a non-empty map first, the four built-in entries are never added.
     */
    private Map<String,String> map = new HashMap<String, String>();
    
    /**
     * Null until getBigPics first runs; after that it holds the cached result.
     */
    private List<String> pics;
    private List<Files> files;
    private List<Repairandfiles> repairandfilesList;
    
    /**
     * Defaults to 0, which hasAppraise reads as "not yet evaluated".
     */
    private int repairEvaluateStart;//评价星级
    private String repairEvaluateContent;//评价内容

    private String temp4;
    private String temp5;
    
    public String getSchoolId() {
		return schoolId;
	}
	public void setSchoolId(String schoolId) {
		this.schoolId = schoolId;
	}

	/**
	 * The label is matched against strings from the Resources given on the first call, and later
	 * calls reuse that map. For example, if the label equals the text of R.string.window,
	 * repairType becomes "3". A label matching none of the four entries sets repairType to null
	 * while repairTypeName still keeps the label.
	 */
	public void setRepairTypeName(String repairTypeName,Resources res) {
        this.repairTypeName = repairTypeName;
        if (map.size()==0) {
            map.put(res.getString(R.string.appliance),"1");
            map.put(res.getString(R.string.table),"2");
            map.put(res.getString(R.string.window),"3");
            map.put(res.getString(R.string.teach_facility), "4");
        }
        repairType = map.get(repairTypeName);
    }

    public List<Files> getFiles() {
		return files;
	}
	public void setFiles(List<Files> files) {
		this.files = files;
	}

	/**
	 * The first call builds the list, passing each entry's thumbnail through
	 * NetUtil.addPhotoPrefix. It gives an empty list when repairandfilesList is null. Later calls
	 * return the same cached list, so changes to repairandfilesList made afterwards are not
	 * reflected.
	 */
	public List<String> getBigPics() {
        if(pics==null){
            pics = new ArrayList<>();
            if (repairandfilesList!=null) {
                for (Repairandfiles f : repairandfilesList) {
                    pics.add(NetUtil.addPhotoPrefix(f.getThumbnail()));
                }
            }
        }
        return pics;
    }


    /**
     * Only a positive star count counts as evaluated.
     */
    public boolean hasAppraise(){
        return repairEvaluateStart>0;
    }

    public int getRepairEvaluateStart() {
        return repairEvaluateStart;
    }

    public void setRepairEvaluateStart(int repairEvaluateStart) {
        this.repairEvaluateStart = repairEvaluateStart;
    }

    public String getRepairEvaluateContent() {
        return repairEvaluateContent;
    }

    public void setRepairEvaluateContent(String repairEvaluateContent) {
        this.repairEvaluateContent = repairEvaluateContent;
    }

    public String getRepairStatus() {
        return repairStatus;
    }
    
    /**
     * Calling equals on the constant keeps a null repairStatus from throwing; null gives false.
     */
    public boolean isComplete(){
    	return complete.equals(repairStatus);
    }
    /**
     * A null or empty status returns "". "0" returns the no_audit text and "1" the completed text.
     * Any other code, such as "2", returns null.
     */
    public String getRepairStatusName(Context ctx) {
        if (TextUtils.isEmpty(repairStatus)) {
            return "";
        }
        if (mapRepairStatus.size()==0) {
            mapRepairStatus.put("0",ctx.getString(R.string.no_audit));
            mapRepairStatus.put("1",ctx.getString(R.string.completed));
        }
        String name = mapRepairStatus.get(repairStatus);
        return name;
    }


    public String getCreateTime() {
        return createTime;
    }


    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }


    public void setRepairStatus(String repairStatus) {
        this.repairStatus = repairStatus;
    }


    public String getRepairDescribe() {
        return repairDescribe;
    }


    public void setRepairDescribe(String repairDescribe) {
        this.repairDescribe = repairDescribe;
    }

    public String getRepairAddress() {
        return repairAddress;
    }

    public void setRepairAddress(String repairAddress) {
        this.repairAddress = repairAddress;
    }


    public String getRepairType() {
        return repairType;
    }


    public void setRepairType(String repairType) {
        this.repairType = repairType;
    }


    public String getCreateUser() {
        return createUser;
    }


    public void setCreateUser(String createUser) {
        this.createUser = createUser;
    }


    public String getModelId() {
        return modelId;
    }


    public void setModelId(String modelId) {
        this.modelId = modelId;
    }


    public String getTs() {
        return ts;
    }


    public void setTs(String ts) {
        this.ts = ts;
    }

    public String getExaminationUserName() {
        // Returns "" instead of null, so display code can use the result directly.
        return examinationUserName==null?"":examinationUserName;
    }

    public void setExaminationUserName(String examinationUserName) {
        this.examinationUserName = examinationUserName;
    }

    /**
     * @return the userId
     */
    public String getUserId() {
        return userId;
    }

    /**
     * @param userId the userId to set
     */
    public void setUserId(String userId) {
        this.userId = userId;
    }

    /**
     * @return the repairId
     */
    public String getRepairId() {
        return repairId;
    }

    /**
     * @param repairId the repairId to set
     */
    public void setRepairId(String repairId) {
        this.repairId = repairId;
    }

    /**
     * @return the repairTypeName
     */
    public String getRepairTypeName() {
        // Returns "" instead of null, even though repairType may still be null.
        return repairTypeName==null?"":repairTypeName;
    }

    public String getExaminationUserId() {
        return examinationUserId;
    }

    public void setExaminationUserId(String examinationUserId) {
        this.examinationUserId = examinationUserId;
    }

	public Map<String, String> getMap() {
		return map;
	}

	public void setMap(Map<String, String> map) {
		this.map = map;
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

}
