/*
 * Contract for one item in a topic list. It covers display data, like and comment counts with
 * setters so the list can change them in place, a collect state, and a view type that selects the
 * item's variant.
 */
package com.obrilix.homeandschoolteacher.topical;

import java.util.List;

public interface TAdapterItemInterface {
    String getName();
    String getId();
    String getCreateUserPhoto();
    CharSequence getContent();
    List<String> getShowPic();
    int getCollectState();
    int getZanNum();
    int getCommentNum();
    boolean showRecommendTV();
    String getTime();
    String getSpeicalTitle();
    /**
     * Values returned by getCollectState.
     */
    int state_collected = 1;
    int state_uncollect = 0;
    int state_hide = -1;
    /**
     * Values returned by getVariedViewType, numbered 0 to 4.
     */
    int varied_type_none = 0;
    int varied_type_happiness = 2;
    int varied_type_like = 1;
    int varied_type_vote = 3;
    int varied_type_social_pratice = 4;
    int getVariedViewType();
    String getActivityTime();

    void setZanNum(int zanNum);

    void setCommentNum(int commentNum);

    void setIsCollect(int isCollect);

    void setIsZambia(int iszambia);
    int getIsZambia();
    int getIndicatorColorByType();
    int getHappinessIndex();
    int getUserType();
}
