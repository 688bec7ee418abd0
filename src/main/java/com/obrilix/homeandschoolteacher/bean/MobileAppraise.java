/*
 * Carries one appraisal record plus aggregate "ref" fields, and serves them to cards through
 * StudentDetailCardViewI, where tabId and isGroup pick which field is shown. The span builders
 * format a localized label followed by a signed score, with only the number coloured: the positive
 * colour for zero or above, the negative colour below zero. The course score is read from the
 * first entry of refAppraiseList and the behaviour score from the second, so that list's order
 * carries meaning. canRevoke compares the appraising teacher with the current user id from
 * NetDataParam.
 */
package com.obrilix.homeandschoolteacher.bean;

import android.content.res.Resources;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;

import com.obrilix.homeandschoolteacher.Constant;
import com.obrilix.homeandschoolteacher.R;
import com.obrilix.homeandschoolteacher.railyreport.StudentDetailCardViewI;
import com.obrilix.homeandschoolteacher.util.NetDataParam;

import java.util.List;

public class MobileAppraise implements StudentDetailCardViewI{

    private String appraiseId;//评价id

    private String appraiseStudentId;//学生id

    private String appraiseTeacherId;//评价的教师id

    private String appraiseTime;//评价时间

    private int appraiseType;//课堂评价0,行为评价1

    private String appraiseItem;//评价项

    private String appraiseGroupId;//小组ID

    private String appraiseGroupName;//小组名称

    private int appraiseIntegral;//评分

    private int appraiseIntegralType;//评分类型value类型[正整数,负整数,通用]

    private String appraiseClassId;//班级id

    private String appraiseClasstypeId;//班级群组

    public String getAppraiseClasstypeId() { return appraiseClasstypeId;  }

    public void setAppraiseClasstypeId(String appraiseClasstypeId) {this.appraiseClasstypeId = appraiseClasstypeId; }

    private int attributeType;

    private int refCount;           //课堂评价总和
    private int refSum;             //行为评价总和
    private int refStuNum;          //学生个人奖励称号的数量
    private String refAppraiseTypeName;         //评价类型
    private int refAppraiseNum;                 //评价次数
    private int refMyAppraiseNum;               //评价的总次数
    private int refCoverStuNum;
    private int refCoverGroupNum;
    private String refStuName;
    private String refStuArea;
    private String refGroupArea;

    private String honorPhoto;

    public String getHonorPhoto() {
        return honorPhoto;
    }

    public void setHonorPhoto(String honorPhoto) {
        this.honorPhoto = honorPhoto;
    }

    private String teaName;



    /**
     * Positional list: index 0 is read as the course entry by getCourseNumberSpan, and index 1 as
     * the behaviour entry by getBehaviourNumberSpan.
     */
    private List<MobileAppraise> refAppraiseList;


    public List<MobileAppraise> getRefAppraiseList() {
        return refAppraiseList;
    }

    public void setRefAppraiseList(List<MobileAppraise> refAppraiseList) {
        this.refAppraiseList = refAppraiseList;
    }

    public String getTeaName() {
        return teaName;
    }

    public void setTeaName(String teaName) {
        this.teaName = teaName;
    }


    public String getRefStuArea() {
        return refStuArea;
    }

    public void setRefStuArea(String refStuArea) {
        this.refStuArea = refStuArea;
    }

    public String getRefGroupArea() {
        return refGroupArea;
    }

    public void setRefGroupArea(String refGroupArea) {
        this.refGroupArea = refGroupArea;
    }

    public String getRefStuName() {
        return refStuName;
    }


    public void setRefStuName(String refStuName) {
        this.refStuName = refStuName;
    }


    public int getRefCoverStuNum() {
        return refCoverStuNum;
    }

    public void setRefCoverStuNum(int refCoverStuNum) {
        this.refCoverStuNum = refCoverStuNum;
    }

    public int getRefCoverGroupNum() {
        return refCoverGroupNum;
    }

    public void setRefCoverGroupNum(int refCoverGroupNum) {
        this.refCoverGroupNum = refCoverGroupNum;
    }

    public int getRefMyAppraiseNum() {
        return refMyAppraiseNum;
    }

    public void setRefMyAppraiseNum(int refMyAppraiseNum) {
        this.refMyAppraiseNum = refMyAppraiseNum;
    }


    public int getRefAppraiseNum() {
        return refAppraiseNum;
    }

    public void setRefAppraiseNum(int refAppraiseNum) {
        this.refAppraiseNum = refAppraiseNum;

    }

    public String getRefAppraiseTypeName() {
        return refAppraiseTypeName;
    }

    public void setRefAppraiseTypeName(String refAppraiseTypeName) {
        this.refAppraiseTypeName = refAppraiseTypeName;
    }

    public int getRefStuNum() {
        return refStuNum;
    }

    public void setRefStuNum(int refStuNum) {
        this.refStuNum = refStuNum;
    }


    public int getRefSum() {

        return refSum;
    }

    public void setRefSum(int refSum) {
        this.refSum = refSum;
    }

    public int getRefCount() {

        return refCount;
    }

    public void setRefCount(int refCount) {
        this.refCount = refCount;
    }


    public int getAttributeType() {
        return attributeType;
    }

    public void setAttributeType(int attributeType) {
        this.attributeType = attributeType;
    }

    public String getAppraiseId() {
        return appraiseId;
    }

    public void setAppraiseId(String appraiseId) {
        this.appraiseId = appraiseId;
    }

    public String getAppraiseStudentId() {
        return appraiseStudentId;
    }

    public String getAppraiseClassId() {
        return appraiseClassId;
    }

    public void setAppraiseClassId(String appraiseClassId) {
        this.appraiseClassId = appraiseClassId;
    }

    public void setAppraiseStudentId(String appraiseStudentId) {
        this.appraiseStudentId = appraiseStudentId;
    }

    public String getAppraiseTeacherId() {
        return appraiseTeacherId;
    }

    public void setAppraiseTeacherId(String appraiseTeacherId) {
        this.appraiseTeacherId = appraiseTeacherId;
    }

    public String getAppraiseTime() {
        return appraiseTime;
    }

    public void setAppraiseTime(String appraiseTime) {
        this.appraiseTime = appraiseTime;
    }

    public int getAppraiseType() {
        return appraiseType;
    }

    public void setAppraiseType(int appraiseType) {
        this.appraiseType = appraiseType;
    }

    public String getAppraiseItem() {
        return appraiseItem;
    }

    public void setAppraiseItem(String appraiseItem) {
        this.appraiseItem = appraiseItem;
    }

    public String getAppraiseGroupId() {
        return appraiseGroupId;
    }

    public void setAppraiseGroupId(String appraiseGroupId) {
        this.appraiseGroupId = appraiseGroupId;
    }

    public String getAppraiseGroupName() {
        return appraiseGroupName;
    }

    public void setAppraiseGroupName(String appraiseGroupName) {
        this.appraiseGroupName = appraiseGroupName;
    }

    public int getAppraiseIntegral() {
        return appraiseIntegral;
    }

    public void setAppraiseIntegral(int appraiseIntegral) {
        this.appraiseIntegral = appraiseIntegral;
    }

    public int getAppraiseIntegralType() {
        return appraiseIntegralType;
    }

    public void setAppraiseIntegralType(int appraiseIntegralType) {
        this.appraiseIntegralType = appraiseIntegralType;
    }


    /**
     * Appends the first entry's score to the course label. A score of 5 gives label+"+5" in
     * Constant.posBgColor, -3 gives label+"-3" in Constant.negBgColor, and 0 gives label+"+0" in
     * the positive colour. A null or empty refAppraiseList returns the bare label with no span.
     */
    public CharSequence getCourseNumberSpan(Resources res) {
        String str = res.getString(R.string.course_show_number);

        StringBuilder sb = new StringBuilder(str);
        int color = Constant.posBgColor;
        // Returned unstyled when there is no entry to score, so the caller still gets the label.
        CharSequence spanString = sb;

        if(refAppraiseList!=null&&refAppraiseList.size()>0) {
            MobileAppraise refCourseInfo = refAppraiseList.get(0);

            int num = refCourseInfo.getAppraiseIntegral();
            // The "+" is added by hand because String.valueOf writes only the minus sign.
            if (num > 0) {
                sb.append("+" + num);
            } else if (num < 0) {
                color = Constant.negBgColor;
                sb.append(String.valueOf(num));
            } else {
                sb.append("+0");
            }

            // The span starts at str.length(), so only the appended sign and digits are coloured
            // and the label keeps its default colour.
            SpannableString span = new SpannableString(sb);
            spanString = span;

            //数值部分着色
            span.setSpan(new ForegroundColorSpan(color), str.length(), span.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        }

        return spanString;
    }


    /** The course label with the signed score num, as getBehaviourNumberSpan(res, num) gives for behaviour. */
    public static CharSequence getCourseNumberSpan(Resources res, int num) {
        // Builds throwaway instances so the static form reuses the instance formatting, with num
        // placed as the first and only entry of refAppraiseList.
        MobileAppraise course = new MobileAppraise();
        course.setAppraiseIntegral(num);
        MobileAppraise m = new MobileAppraise();
        m.setRefAppraiseList(java.util.Collections.singletonList(course));
        return m.getCourseNumberSpan(res);
    }

    /**
     * The behaviour score sits at index 1, so the list needs at least two entries. A null list or
     * one with fewer entries yields the bare, unstyled label.
     */
    public static CharSequence getBehaviourNumberSpan(Resources res,List<MobileAppraise> refList) {
        CharSequence spanString=new StringBuilder(res.getString(R.string.behaviour_show_number));
        if(refList!=null&&refList.size()>1){
            int num = refList.get(1).getAppraiseIntegral();
            return getBehaviourNumberSpan(res, num);
        }
        return spanString;
    }
    /**
     * Uses the same sign and colour rules as the course span, but with the behaviour label. For
     * example, num = -2 gives label+"-2" with "-2" in Constant.negBgColor.
     */
    public static CharSequence getBehaviourNumberSpan(Resources res,int num) {
        String str = res.getString(R.string.behaviour_show_number);

        StringBuilder sb = new StringBuilder(str);
        int color = Constant.posBgColor;
        if (num > 0) {
            sb.append("+" + num);
        } else if (num < 0) {
            color = Constant.negBgColor;
            sb.append(String.valueOf(num));
        } else {
            sb.append("+0");
        }
        SpannableString spanString = new SpannableString(sb);

        //数值部分着色
        spanString.setSpan(new ForegroundColorSpan(color), str.length(), spanString.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);


        return spanString;
    }

    @Override
    public String getHeadUrl(int tabId) {
        String head=null;
        switch (tabId) {
            case 1:
                head= honorPhoto;
                break;
            case 2:
                head= refStuArea;
                break;
            case 3:
                head= "mipmap://group_more_one";
                break;
        }
        return  head;
    }

    /**
     * Returns true only when appraiseTeacherId is non-empty and equals NetDataParam.getUserId();
     * an empty id short-circuits to false before the comparison.
     */
    @Override
    public boolean canRevoke() {
        return TextUtils.isEmpty(appraiseTeacherId)?false:appraiseTeacherId.equals(NetDataParam.getUserId());
    }

    /**
     * For a non-group view, returns teaName whatever the tab. For a group view, tab 1 gives
     * refAppraiseTypeName, tab 2 gives refStuName, tab 3 gives appraiseGroupName, and any other
     * tab gives null.
     */
    @Override
    public String getInfo(boolean isGroup,int tabId) {
        String info=null;
        if (isGroup) {
            switch (tabId) {
                case 1:
                    info= refAppraiseTypeName;
                    break;
                case 2:
                    info= refStuName;
                    break;
                case 3:
                    info= appraiseGroupName;
                    break;
            }
        }else{
            info=teaName;
        }
        return info;
    }

    /**
     * Only the group view on tab 3 shows the summed refSum. Every other combination shows this
     * record's own appraiseIntegral.
     */
    @Override
    public int getPoint(boolean isGroup,int tabId) {
        int point;
        if(isGroup&&tabId==3){
            point=refSum;
        }else{
            point=appraiseIntegral;
        }
        return point;
    }
}
