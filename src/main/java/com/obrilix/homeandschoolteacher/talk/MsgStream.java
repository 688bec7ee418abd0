/*
 * Represents one notice entry in the message list, shown through IMsgTask beside chats. Its title,
 * content and dateline string supply the shown name, text and time. Read state lives only in
 * isRead; setIsRead and setMsgStatus both write it, and getNewMsgCount turns it into an unread
 * marker. Sort order is recomputed from dateline on each call rather than taken from the stored
 * sortTime.
 */
package com.obrilix.homeandschoolteacher.talk;

import com.obrilix.homeandschoolteacher.bean.EntityBase;
import com.obrilix.homeandschoolteacher.util.DateUtil;
import com.lidroid.xutils.db.annotation.Column;

public class MsgStream extends EntityBase implements IMsgTask {

    private String receiveId;
    private String receiveTitle;
    private String receiveContent;
    private String receiveDetail;

    private String createUser;
    private int receiveType;
    private int receiveStatus;
    private String dateline;
    private String receiveUser;
    private String receiveSender;
    private int type;
    private String receiveSendId;
    private int isRead;//0:未读 1.已读

    @Column(column = "attachAccount")
    private String attachAccount;//当前票据绑定人jid


    /**
     * Stored by setSortTime and printed by toString, but getSortTime ignores it and parses
     * dateline instead.
     */
    private long sortTime;

    public String getCreateUser() {
        return createUser;
    }

    public void setCreateUser(String createUser) {
        this.createUser = createUser;
    }

    /**
     * Returns "" for a null dateline, whereas getShowTime returns the raw field and can give null.
     */
    public String getDateline() {
        return dateline == null ? "" : dateline;
    }

    public void setDateline(String dateline) {
        this.dateline = dateline;
    }

    public String getReceiveContent() {
        return receiveContent;
    }

    public void setReceiveContent(String receiveContent) {
        this.receiveContent = receiveContent;
    }

    public String getReceiveDetail() {
        return receiveDetail;
    }

    public void setReceiveDetail(String receiveDetail) {
        this.receiveDetail = receiveDetail;
    }

    public String getReceiveId() {
        return receiveId;
    }

    public void setReceiveId(String receiveId) {
        this.receiveId = receiveId;
    }

    public String getReceiveSendId() {
        return receiveSendId;
    }

    public void setReceiveSendId(String receiveSendId) {
        this.receiveSendId = receiveSendId;
    }

    public String getReceiveSender() {
        return receiveSender;
    }

    public void setReceiveSender(String receiveSender) {
        this.receiveSender = receiveSender;
    }

    public int getReceiveStatus() {
        return receiveStatus;
    }

    public void setReceiveStatus(int receiveStatus) {
        this.receiveStatus = receiveStatus;
    }

    public String getReceiveTitle() {
        return receiveTitle;
    }

    public void setReceiveTitle(String receiveTitle) {
        this.receiveTitle = receiveTitle;
    }

    public int getReceiveType() {
        return receiveType;
    }

    public void setReceiveType(int receiveType) {
        this.receiveType = receiveType;
    }

    public String getReceiveUser() {
        return receiveUser;
    }

    public void setReceiveUser(String receiveUser) {
        this.receiveUser = receiveUser;
    }

    @Override
    public String getShowName() {
        return receiveTitle;
    }

    @Override
    public String getShowContent() {
        return receiveContent;
    }

    @Override
    public String getShowTime() {
        return dateline;
    }


    // 未读时返回标记值 Integer.MIN_VALUE，已读返回0
    @Override
    public int getNewMsgCount() {
        return isRead == 0 ? Integer.MIN_VALUE : 0;
    }

    /**
     * Ignores its argument; the count comes from isRead alone, so any isRead other than 0, such as
     * 1, reads as 0.
     */
    @Override
    public void setNewMsgCount(int newMsgCount) {
    }

    /**
     * Always the empty string, never null, whatever the fields hold.
     */
    @Override
    public String getJID() {
        return "";
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getIsRead() {
        return isRead;
    }

    public void setIsRead(int isRead) {
        this.isRead = isRead;
    }

    /**
     * Same string as the isRead field name, for queries on the read flag.
     */
    public static final String column_isRead = "isRead";

    /**
     * Leaves out attachAccount and the three click-handling fields.
     */
    @Override
    public String toString() {
        return "MsgStream{" +
                "createUser='" + createUser + '\'' +
                ", dateline='" + dateline + '\'' +
                ", receiveContent='" + receiveContent + '\'' +
                ", receiveDetail='" + receiveDetail + '\'' +
                ", receiveId='" + receiveId + '\'' +
                ", receiveSendId='" + receiveSendId + '\'' +
                ", receiveSender='" + receiveSender + '\'' +
                ", receiveStatus=" + receiveStatus +
                ", receiveTitle='" + receiveTitle + '\'' +
                ", receiveType=" + receiveType +
                ", receiveUser='" + receiveUser + '\'' +
                ", type=" + type +
                ", isRead=" + isRead +
                ", sortTime=" + sortTime +
                '}';
    }

    /**
     * Parses dateline through DateUtil on every call; what a null or malformed dateline yields
     * depends on parseStr.
     */
    @Override
    public long getSortTime() {
        return DateUtil.getInstance().parseStr(dateline);
    }

    /**
     * Notices carry no avatar, so the list always gets null here.
     */
    @Override
    public String getHeadUrl() {
        return null;
    }

    public void setSortTime(long sortTime) {
        this.sortTime = sortTime;
    }

    public String getAttachAccount() {
        return attachAccount;
    }

    public void setAttachAccount(String attachAccount) {
        this.attachAccount = attachAccount;
    }

    /** how a click opens it when its type has no own handling: 1000 page, 1001 activity, 1002 script */
    private int processMethod;
    /** simple name of the activity to open (processMethod 1001) */
    private String className;
    /** 1 when the opened web page may switch the class */
    private int isSwitchClass;

    public int getProcessMethod() {
        return processMethod;
    }

    public String getClassName() {
        return className;
    }

    public int getIsSwitchClass() {
        return isSwitchClass;
    }

    /**
     * The message status is its read flag: 1 read, 0 unread.
     */
    public void setMsgStatus(int msgStatus) {
        this.isRead = msgStatus;
    }
}
