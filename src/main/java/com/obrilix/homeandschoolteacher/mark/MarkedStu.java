/*
 * Row type for the MarkedStu table, holding a group id, a student id, a long view time and a
 * marking way, each mapped to a column of the same name.
 */
package com.obrilix.homeandschoolteacher.mark;

import com.ab.db.orm.annotation.Table;
import com.obrilix.homeandschoolteacher.bean.EntityBase;
import com.lidroid.xutils.db.annotation.Column;

@Table(name = "MarkedStu")
public class MarkedStu extends EntityBase {
    @Column(column = "groupId")
    private String groupId;

    @Column(column = "stuId")
    private String stuId;

    @Column(column = "viewTime")
    private long viewTime;

    @Column(column = "markWay")
    private String markWay;



    /**
     * ORM libraries build rows through a no-argument constructor when reading. The four-argument
     * constructor fills every column at once.
     */
    public MarkedStu() {
    }

    public MarkedStu(String groupId, String stuId, long viewTime, String markWay) {
        this.groupId = groupId;
        this.stuId = stuId;
        this.viewTime = viewTime;
        this.markWay = markWay;
    }

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public String getStuId() {
        return stuId;
    }

    public void setStuId(String stuId) {
        this.stuId = stuId;
    }

    public long getViewTime() {
        return viewTime;
    }

    public void setViewTime(long viewTime) {
        this.viewTime = viewTime;
    }

    public String getMarkWay() {
        return markWay;
    }

    public void setMarkWay(String markWay) {
        this.markWay = markWay;
    }
}
