/*
 * Serializable holder for one vote: its title, school, type, what it is aimed at, whether it has
 * been voted on, the chosen answer and its list of MobileVoteItem options. Its getters and setters
 * carry no logic. The two static constants give the option index for a like (0) and a dislike (1).
 */
package com.obrilix.homeandschoolteacher.bean;

import java.io.Serializable;
import java.util.List;

public class MobileVote implements Serializable {

	/**
	 * Fixed stream id for Java serialization; changing it makes instances written under the old
	 * value fail to read back, with an InvalidClassException.
	 */
	private static final long serialVersionUID = -2304551347652874563L;
	/**       系统编号                                                                             */
	private String sysId;
	/**       学校编号                                                                             */
	private String schoolId;
	/**       投票内容                                                                             */
	private String voteTitle;
	/**       是否已投票                                                                             */
	private Integer isVote;
	/**       投票类型                                                                             */
	private Integer voteType;
	/**       投票针对类型                                                                             */
	private Integer voteParentType;
	/**       投票针对编号                                                                             */
	private String voteParentId;
	/**       投票针对内容                                                                             */
	private String note;

	/** 每个投票项目 */
	private List<MobileVoteItem> mobileVoteItemList;

	private Integer userCount;

	private String uptodate;

	public Integer getUserCount() {
		return userCount;
	}

	public void setUserCount(Integer userCount) {
		this.userCount = userCount;
	}
	public String getUptodate() {
		return uptodate;
	}

	public void setUptodate(String uptodate) {
		this.uptodate = uptodate;
	}

	public String getSysId() {
        return sysId;
    }

    public void setSysId(String sysId) {
        this.sysId = sysId;
    }

    public String getSchoolId() {
        return schoolId;
    }

    public void setSchoolId(String schoolId) {
        this.schoolId = schoolId;
    }

    public String getVoteTitle() {
        return voteTitle;
    }

    public void setVoteTitle(String voteTitle) {
        this.voteTitle = voteTitle;
    }

    /**
     * isVote and the other Integer fields are null until set, so unboxing one into an int without
     * a null check throws.
     */
    public Integer getIsVote() {
        return isVote;
    }

    public void setIsVote(Integer isVote) {
        this.isVote = isVote;
    }

    public Integer getVoteType() {
        return voteType;
    }

    public void setVoteType(Integer voteType) {
        this.voteType = voteType;
    }

    public Integer getVoteParentType() {
        return voteParentType;
    }

    public void setVoteParentType(Integer voteParentType) {
        this.voteParentType = voteParentType;
    }

    public String getVoteParentId() {
        return voteParentId;
    }

    public void setVoteParentId(String voteParentId) {
        this.voteParentId = voteParentId;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }

    /**
     * Returns the stored list itself, not a copy, so a caller's changes to it show up on this
     * vote; it is null until set.
     */
    public List<MobileVoteItem> getMobileVoteItemList() {
		return mobileVoteItemList;
	}

	public void setMobileVoteItemList(List<MobileVoteItem> mobileVoteItemList) {
		this.mobileVoteItemList = mobileVoteItemList;
	}
  
    /** 投票选项 */
    private String voteAnswer;

	/** 赞0、踩1 */
	public static final int like_index=0;
	/**
	 * Index 1 marks a dislike, following the 0/1 order noted above; these two are the only option
	 * indexes this class defines.
	 */
	public static final int dislike_index=1;

	public String getVoteAnswer() {
		return voteAnswer;
	}

	public void setVoteAnswer(String voteAnswer) {
		this.voteAnswer = voteAnswer;
	}

	
}
