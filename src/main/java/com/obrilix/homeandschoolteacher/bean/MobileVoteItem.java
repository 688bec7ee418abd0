/*
 * Serializable holder for one option of a vote: its id, the vote it belongs to, a title, a note
 * holding the answer text, a sort position, an answer value and an extra int zb, with getters and
 * setters and no logic.
 */
package com.obrilix.homeandschoolteacher.bean;

import java.io.Serializable;

public class MobileVoteItem implements Serializable {

    private static final long serialVersionUID = 7183564226379030403L;
    /**       系统编号                                                                             */
    private String sysId;
    /**       投票编号                                                                             */
    private String voteId;
    /**       投票项目标题                                                                             */
    private String itemTitle;
    /**       选项描述( 即答案)                                                                             */
    private String note;
    /**       排序                                                                             */
    private Integer orderSort;

    /**
     * Integer, so it is null until set, unlike zb, a primitive that reads 0 when never set.
     */
    private Integer voteAnswer;


    public String getSysId() {
        return sysId;
    }

    public void setSysId(String sysId) {
        this.sysId = sysId;
    }

    public String getVoteId() {
        return voteId;
    }

    public void setVoteId(String voteId) {
        this.voteId = voteId;
    }

    public String getItemTitle() {
        return itemTitle;
    }

    public void setItemTitle(String itemTitle) {
        this.itemTitle = itemTitle;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }

    /**
     * orderSort is stored as given; nothing in this class sorts options by it.
     */
    public Integer getOrderSort() {
        return orderSort;
    }

    public void setOrderSort(Integer orderSort) {
        this.orderSort = orderSort;
    }

    private int zb;

    public int getZb() {
        return zb;
    }

    public void setZb(int zb) {
        this.zb = zb;
    }

    public Integer getVoteAnswer() {
        return voteAnswer;
    }

    public void setVoteAnswer(Integer voteAnswer) {
        this.voteAnswer = voteAnswer;
    }
}
