/*
 * Database row holding the unread message count for one chat JID under the account named by
 * attachAccount. Its column names carry a c_ prefix that differs from the field names, so queries
 * must use the column strings.
 */
package com.obrilix.homeandschoolteacher.talk;

import com.obrilix.homeandschoolteacher.bean.EntityBase;
import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Table;

@Table(name = "MsgUnRead")
public class MsgUnRead extends EntityBase {
    @Column(column = "c_chatJID")
    private String chatJID;

    /**
     * A plain int, so a new row starts at 0 unread.
     */
    @Column(column = "c_unread_count")
    private int unReadCount;

    @Column(column = "attachAccount")
    private String attachAccount;//当前票据绑定人jid

    public int getUnReadCount() {
        return unReadCount;
    }

    public void setUnReadCount(int unReadCount) {
        this.unReadCount = unReadCount;
    }

    public String getChatJID() {
        return chatJID;
    }

    public void setChatJID(String chatJID) {
        this.chatJID = chatJID;
    }

    public String getAttachAccount() {
        return attachAccount;
    }

    public void setAttachAccount(String attachAccount) {
        this.attachAccount = attachAccount;
    }
}
