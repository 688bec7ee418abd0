/*
 * Shared keys and numeric codes for sort order, page types and refresh events. init copies three
 * colours from resources into static fields, so other classes can read them without a Context.
 */
package com.obrilix.homeandschoolteacher;

import android.content.res.Resources;

public class Constant {
	
	
	public static final int sp_sort_type_number = 0; //学号
	public static final int sp_sort_type_pinyin = 1; //拼音
	
	public static final String CLASS_MANAGE_REPORT_STUDENT = "CLASS_MANAGE_REPORT_STUDENT";
	public static final String enterFrom = "enterFrom";
	
	public static final int INIT_STATE = 0 ;
	
	public static final int MUTIL_CHOOSE = 1;

    /**刷新分组*/
    public static final String REFRESH_ZU_PAGE_CHANGEPOINT = "REFRESH_ZU_PAGE_CHANGEPOINT";
    /**新增分组*/
    public static final String REFRESH_ZU_PAGE_ADD_GROUP = "REFRESH_ZU_PAGE";

    public static final String MANAGE_GROUP = "MANAGE_GROUP";

    /**
     * Stays 0 until init runs with non-null resources.
     */
    public static int negBgColor;
    public static int posBgColor;

    /**IntentKey 评价种类(课堂评价，每日评价)*/
    public static final String APPRAISE_TYPE = "APPRAISE_TYPE";

    public static final String sp_sort_type = "sp_sort_type";

    public final static int PAGE_TYPE_GROUP = 2;
    public final static int PAGE_TYPE_STUDENT = 3;
    public final static int PAGE_TYPE_ADD_GROUP = 1;

    public static int grayColor ;

    /**
     * With null resources nothing is assigned, and all three colours keep their previous values,
     * which are 0 if init never ran.
     */
    public static void init(Resources res){
        if( res !=null ){

            posBgColor = res.getColor(R.color.appraise_point_color);
            negBgColor = res.getColor(R.color.neg_appraise_point_color);

            grayColor = res.getColor(R.color.gray);
        }
    }
}
