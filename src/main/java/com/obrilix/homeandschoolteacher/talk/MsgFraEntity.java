/*
 * Holds one chat row of the message list and exposes it through IMsgTask. getShowName and
 * getHeadUrl prefer the name object that initJo parses from nickName. They fall back to the raw
 * nickName and headUrl while that object is null.
 */
package com.obrilix.homeandschoolteacher.talk;

import com.obrilix.homeandschoolteacher.bean.EntityBase;

public class MsgFraEntity extends EntityBase implements IMsgTask {

    //显示
    private String lastContent;
    private String nickName;
    private String JID;
    private String headUrl;
    private String latelyTime;
    private long latelyTimeL;

    private NameDescJson nameJo;

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    /**
     * Call after setNickName; changing nickName later leaves nameJo stale until this runs again.
     */
    public void initJo() {
        nameJo = XUser.parseJsonName(nickName);
    }

    @Override
    public String getShowContent() {
        return lastContent;
    }

    public void setLastContent(String lastContent) {
        this.lastContent = lastContent;
    }

    @Override
    public String getShowTime() {
        return latelyTime;
    }

    public void setLatelyTime(String latelyTime) {
        this.latelyTime = latelyTime;
    }


    private int newMsgCount;

    @Override
    public int getNewMsgCount() {
        return newMsgCount;
    }

    @Override
    public void setNewMsgCount(int newMsgCount) {
        this.newMsgCount = newMsgCount;
    }

    @Override
    public String getJID() {
        return JID;
    }

    public void setJID(String JID) {
        this.JID = JID;
    }

    public NameDescJson getNameJo() {
        return nameJo;
    }

    @Override
    public String getShowName() {
        return nameJo == null ? nickName : nameJo.getName();
    }

    @Override
    public String getHeadUrl() {
        return nameJo == null ? headUrl : nameJo.getHeadUrl();
    }

    public long getLatelyTimeL() {
        return latelyTimeL;
    }

    public void setLatelyTimeL(long latelyTimeL) {
        this.latelyTimeL = latelyTimeL;
    }

    /**
     * Sorts by the numeric latelyTimeL, while getShowTime returns the separate latelyTime display
     * string; the two are set independently.
     */
    @Override
    public long getSortTime() {
        return this.latelyTimeL;
    }

    /**
     * A null JID counts as a single chat; a group is any JID containing TC.roomFlag.
     */
    public boolean isGroupChat() {
        return JID != null && JID.contains(TC.roomFlag);
    }
}
