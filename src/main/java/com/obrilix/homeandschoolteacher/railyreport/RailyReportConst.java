/*
 * Holds the string keys used for intent extras and argument bundles across the daily report
 * screens. Each key's value is the same text as its constant name.
 */
package com.obrilix.homeandschoolteacher.railyreport;

public class RailyReportConst {
    public static final String INIT_DATE = "INIT_DATE";
    public static final String INIT_CLASSID = "INIT_CLASSID";
    /**
     * StudentCardDetailsActivity reads these student keys, and it reads the two point keys as
     * CharSequence extras.
     */
    public static final String INIT_STUID = "INIT_STUID";
    public static final String INIT_STUNAME = "INIT_STUNAME";
    public static final String INIT_HEADER_URL = "INIT_HEADER_URL";
    public static final String INIT_COURSE_POINT = "INIT_COURSE_POINT";
    public static final String INIT_BEHAVIOUR_POINT = "INIT_BEHAVIOUR_POINT";
    public static final String EK_GROUPNAME = "EK_GROUPNAME";
    public static final String EK_GROUPID = "EK_GROUPID";
    public static final String EK_GROUPPOINT = "EK_GROUPPOINT";
    //eva point
    public static final String EK_TODAY_APPRAISE_TIME = "EK_TODAY_APPRAISE_TIME";
    public static final String EK_MY_APPRAISE_TIME = "EK_MY_APPRAISE_TIME";
    public static final String EK_HONOUR_PHOTO = "EK_HONOUR_PHOTO";

    public static final String EK_CARD_NAME = "EK_CARD_NAME";

    public static final String EK_ISGROUP = "EK_ISGROUP";

    public static final String EK_attributeType = "EK_attributeType";
    /**
     * Carries one of the StudentDetailCardViewI type constants; GroupDetailActivity puts TYPE_CARD
     * under it.
     */
    public static final String EK_StudentDetailCardViewI_TYPE = "EK_StudentDetailCardViewI_TYPE";
}
