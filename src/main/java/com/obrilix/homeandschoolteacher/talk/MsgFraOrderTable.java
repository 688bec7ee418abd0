/*
 * Database row for ordering message-list entries. Each row records a sort time, a group name, an
 * owning account and a table_id. A type code tells which of the two entry kinds, type_DBMsgModel
 * or type_MsgStream, the row belongs to.
 */
package com.obrilix.homeandschoolteacher.talk;

import com.obrilix.homeandschoolteacher.bean.EntityBase;
import com.lidroid.xutils.db.annotation.Column;

public class MsgFraOrderTable extends EntityBase {

	//排序的时间戳
    public static final String col_sortTime = "sortTime";

	//分类名
    public static final String col_msgGroup = "msgGroup";

    public MsgFraOrderTable() {
    }

    private long sortTime;
    @Column(column = "c_type")
    private int type;

    @Column(column = "msgGroup")
    public String msgGroup;

    public static final String column_type = "c_type";
    public static final int type_DBMsgModel = 1;
    public static final int type_MsgStream = 2;


    @Column(column = "attachAccount")
    private String attachAccount;

    @Column(column = "table_id")
    private long table_id;

    public static final String column_table_id = "table_id";

    public long getTable_id() {
        return table_id;
    }

    public void setTable_id(long table_id) {
        this.table_id = table_id;
    }

    public long getSortTime() {
        return sortTime;
    }

    public void setSortTime(long sortTime) {
        this.sortTime = sortTime;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getMsgGroup() {
        return msgGroup;
    }

    public void setMsgGroup(String msgGroup) {
        this.msgGroup = msgGroup;
    }

    public String getAttachAccount() {
        return attachAccount;
    }

    public void setAttachAccount(String attachAccount) {
        this.attachAccount = attachAccount;
    }
}
