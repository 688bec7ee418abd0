/*
 * Database entity for one chat message, stored through xUtils, with each field mapped to a table
 * column. The parsed message object mb is transient, so only contentJson and the addressing,
 * packet, ordering and account fields are saved. toString prints every field except attachAccount.
 */
package com.obrilix.homeandschoolteacher.talk;

import com.obrilix.homeandschoolteacher.bean.EntityBase;
import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Table;
import com.lidroid.xutils.db.annotation.Transient;

@Table(name = "DBMsgModel")
public class DBMsgModel extends EntityBase {

    @Column(column = "c_contentJson")
    private String contentJson;
    @Column(column = "c_from")
    private String from;
    @Column(column = "c_to")
    private String to;
    /**
     * The group id is stored under the column c_chatJID, so queries must use that column name.
     */
    @Column(column = "c_chatJID")
    private String msgGroupId;
    @Column(column = "c_packetId")
    private String packetId;
    @Column(column = "c_sort_time")
    private long sortTime;// 数据库排序发送时间
    
    /**
     * Unlike the other columns, this one has no c_ prefix.
     */
    @Column(column="attachAccount")
    private String attachAccount;

    @Transient
    private MessageBean mb;

    public MessageBean getMb() {
        return mb;
    }

    /**
     * Held only in memory; setting it does not change contentJson.
     */
    public void setMb(MessageBean mb) {
        this.mb = mb;
    }

    public String getContentJson() {
        return contentJson;
    }

    public void setContentJson(String contentJson) {
        this.contentJson = contentJson;
    }

    public String getFrom() {
        return from;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public String getTo() {
        return to;
    }

    public void setTo(String to) {
        this.to = to;
    }

    public String getMsgGroupId() {
        return msgGroupId;
    }

    public void setMsgGroupId(String msgGroupId) {
        this.msgGroupId = msgGroupId;
    }

    public String getPacketId() {
        return packetId;
    }

    public void setPacketId(String packetId) {
        this.packetId = packetId;
    }

    public long getSortTime() {
        return sortTime;
    }

    public void setSortTime(long sortTime) {
        this.sortTime = sortTime;
    }

    @Override
    public String toString() {
        return "DBMsgModel{" +
                "contentJson='" + contentJson + '\'' +
                ", from='" + from + '\'' +
                ", to='" + to + '\'' +
                ", msgGroupId='" + msgGroupId + '\'' +
                ", packetId='" + packetId + '\'' +
                ", sortTime=" + sortTime +
                ", mb=" + mb +
                '}';
    }

	public String getAttachAccount() {
		return attachAccount;
	}

	public void setAttachAccount(String attachAccount) {
		this.attachAccount = attachAccount;
	}

}
