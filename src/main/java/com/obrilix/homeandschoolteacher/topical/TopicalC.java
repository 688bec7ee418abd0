/*
 * Shared keys and codes for the topical screens; the detail fragment reads TDA_TOPICAL from its
 * arguments to decide whether the recommend view is shown.
 */
package com.obrilix.homeandschoolteacher.topical;

public class TopicalC {
    public static final String cache_topical_bean = "cache_topical_bean";
    public static final String TDA_TOPICAL = "TDA_Topical";
    public static final String TDA_TOPICAL_FIRST_LOAD = "TDA_TOPICAL_FIRST_LOAD";
    public static final String TDA_TOPICAL_COMENT = "TDA_Topical_coment";
    public static final String TDA_TOPICAL_APPRAISE = "TDA_Topical_appraise";
    /**
     * topical_type codes run 0 to 3; the sca_type codes reuse values 1 and 2, so they form a
     * separate code set.
     */
    public static final int topical_type_last = 0;
    public static final int topical_type_host = 1;
    public static final int topical_type_recommend = 2;

    public static final int topical_type_mine = 3;
    public static final int sca_type_c = 1;
    public static final int sca_type_t = 2;
}
