/*
 * Describes an honour given to a student or a class, together with its attachments and labels.
 * honortype chooses the variant: 1 (type_personal) shows the student's name and the personal icon,
 * 2 (type_class) shows the class name and the class icon, and any other value gives "" and 0.
 * Picture URLs are derived once from fileList and kept in pics. Fields marked @Expose are the ones
 * a Gson built with excludeFieldsWithoutExposeAnnotation reads and writes; such a Gson leaves out
 * pics, fileList and labelTypeList.
 */
package com.obrilix.homeandschoolteacher.bean;

import com.obrilix.homeandschoolteacher.R;
import com.obrilix.homeandschoolteacher.util.NetUtil;
import com.obrilix.teapar.entity.LabelType;
import com.google.gson.annotations.Expose;

import java.util.ArrayList;
import java.util.List;

public class MobileHonor {
    @Expose
    private String sysid;
    @Expose
    private String classid;
    @Expose
    private String classname;
    @Expose
    private String studentId;
    @Expose
    private String honorcontent;
    /**
     * Boxed, so it can hold null; getShowName, getTypeResPic and getHonortype unbox it and so need
     * it set first.
     */
    @Expose
    private Integer honortype;
    @Expose
    private String stuName;
    @Expose
    private String headPortrait;
    @Expose
    private String gaintime;
    @Expose
    private String createUser;
    @Expose
    private String createtime;

    private List<String> pics;

    private List<Repairandfiles> fileList; //条款 附件

    public String getCreateUser() {
        return createUser;
    }

    public String getShowName() {
        String showname = "";
        // For example, honortype 2 with classname "三班" gives "三班", while honortype 3 matches no
        // case and gives "".
        switch (honortype) {
            case 1:
                showname = stuName;
                break;
            case 2:
                showname = classname;
                break;
        }
        return showname;
    }

    public int getTypeResPic() {
        int resId = 0;
        // Returns an Android R.mipmap drawable id; 0 means no icon matched.
        switch (honortype) {
            case 1:
                resId = R.mipmap.honor_personal;
                break;
            case 2:
                resId = R.mipmap.honor_class;
                break;
        }
        return resId;
    }

    public void setCreateUser(String createUser) {
        this.createUser = createUser;
    }

    public String getStuName() {
        return stuName;
    }

    public void setStuName(String stuName) {
        this.stuName = stuName;
    }

    public String getHeadPortrait() {
        return headPortrait;
    }

    public void setHeadPortrait(String headPortrait) {
        this.headPortrait = headPortrait;
    }

    public List<Repairandfiles> getFileList() {
        return fileList;
    }

    public void setFileList(List<Repairandfiles> fileList) {
        this.fileList = fileList;
    }

    public String getSysid() {
        return sysid;
    }

    public void setSysid(String sysid) {
        this.sysid = sysid;
    }

    public String getClassid() {
        return classid;
    }

    public void setClassid(String classid) {
        this.classid = classid;
    }

    public String getClassname() {
        return classname;
    }

    public void setClassname(String classname) {
        this.classname = classname;
    }

    public String getHonorcontent() {
        return honorcontent;
    }

    public void setHonorcontent(String honorcontent) {
        this.honorcontent = honorcontent;
    }

    public int getHonortype() {
        return honortype;
    }

    public void setHonortype(Integer honortype) {
        this.honortype = honortype;
    }

    public String getGaintime() {
        return gaintime;
    }

    public void setGaintime(String gaintime) {
        this.gaintime = gaintime;
    }

    public String getCreatetime() {
        return createtime;
    }

    public void setCreatetime(String createtime) {
        this.createtime = createtime;
    }

    public List<String> getPics() {
        // Built on the first call and then kept: if fileList is still null at that point, an empty
        // list is cached and a later setFileList does not refresh it. Each file URL passes through
        // NetUtil.addPhotoPrefix, in file order.
        if (pics == null) {
            pics = new ArrayList<>();
            if (fileList != null) {
                for (Repairandfiles files : fileList) {
                    pics.add(NetUtil.addPhotoPrefix(files.getFileUrl()));
                }
            }
        }
        return pics;
    }

    /**
     * Named values for honortype that match the cases in getShowName and getTypeResPic.
     */
    public static final int type_personal = 1, type_class = 2;

    public String getStudentId() {
        return studentId;
    }

    public void setStudentId(String studentId) {
        this.studentId = studentId;
    }

    @Expose
    private String activityname;
    /** the organisation that awarded the honor */
    @Expose
    private String honorcompany;
    /** level of the honor (its title) */
    @Expose
    private String honorleavel;
    /** labels of the honor */
    private List<LabelType> labelTypeList;

    public String getActivityname() {
        return activityname;
    }

    public void setActivityname(String activityname) {
        this.activityname = activityname;
    }

    public String getHonorcompany() {
        return honorcompany;
    }

    public void setHonorcompany(String honorcompany) {
        this.honorcompany = honorcompany;
    }

    public String getHonorleavel() {
        return honorleavel;
    }

    public void setHonorleavel(String honorleavel) {
        this.honorleavel = honorleavel;
    }

    public List<LabelType> getLabelTypeList() {
        return labelTypeList;
    }
}
