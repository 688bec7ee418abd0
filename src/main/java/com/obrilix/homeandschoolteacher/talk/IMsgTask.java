/*
 * One message-list entry: name, JID, avatar URL, times, preview text and a settable unread count.
 */
package com.obrilix.homeandschoolteacher.talk;

public interface IMsgTask {
    String getShowName();

    String getJID();

    String getHeadUrl();

    int getId();

    String getShowTime();

    long getSortTime();

    String getShowContent();

    int getNewMsgCount();

    void setNewMsgCount(int newCount);
}
