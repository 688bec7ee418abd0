package com.obrilix.homeandschoolteacher.bean;

import java.util.List;

/**
 * A homework as the server lists it. In the homework list it is one homework of one class
 * (date, class, signature count, its contents and one entry per content group); in the sign list
 * of a homework it is one student of the class with the student's sign state.
 */
public class MobileHomework {
    private String sysId;
    private String classId;
    private String className;
    private String date;
    /** how many parents have signed; may be null */
    private Integer signatureNum;
    /** how many students the class has */
    private int classStuNum;
    /** one entry per content group (subject), with its subject name, colour and id */
    private List<MobileHomeworkContent> contentGroupList;
    private List<MobileHomeworkContent> homeWorkContentList;
    private String stuName;
    /** avatar of the student */
    private String stuAver;
    /** 1 when the student's parent has signed the homework */
    private int signStatus;

    public boolean hasSign() {
        return signStatus == 1;
    }

    public String getSysId() {
        return sysId;
    }

    public String getClassId() {
        return classId;
    }

    public String getClassName() {
        return className;
    }

    public String getDate() {
        return date;
    }

    public Integer getSignatureNum() {
        return signatureNum;
    }

    public int getClassStuNum() {
        return classStuNum;
    }

    public List<MobileHomeworkContent> getContentGroupList() {
        return contentGroupList;
    }

    public List<MobileHomeworkContent> getHomeWorkContentList() {
        return homeWorkContentList;
    }

    public String getStuName() {
        return stuName;
    }

    public String getStuAver() {
        return stuAver;
    }
}
