/*
 * Base for topic items that re-declares the core getters and setters as abstract and gives the
 * optional ones fixed defaults. The special title and activity time are null, the like state and
 * indicator colour are 0, and the like-state setter ignores its value.
 */
package com.obrilix.homeandschoolteacher.topical;

import java.util.List;

public abstract class TAdapterItemInterfaceAdapter implements TAdapterItemInterface{
    public abstract String getName();
    public abstract String getId();
    public abstract String getCreateUserPhoto();
    public abstract CharSequence getContent();
    public abstract List<String> getShowPic();
    //0:未采集   ; 1:已采集
    public abstract int getCollectState();
    public abstract int getZanNum();
    public abstract int getCommentNum();
    public abstract boolean showRecommendTV();
    public abstract String getTime();
    @Override
    public String getSpeicalTitle(){
        return null;
    }
    public abstract int getVariedViewType();
    public abstract void setZanNum(int zanNum);

    public abstract void setCommentNum(int commentNum);

    public abstract void setIsCollect(int isCollect);

    @Override
    public String getActivityTime() {
        return null;
    }

    /**
     * Discards the value, so getIsZambia keeps returning 0 unless both methods are overridden.
     */
    @Override
    public void setIsZambia(int isZambia) {
    }

    @Override
    public int getIsZambia() {
        return 0;
    }

    @Override
    public int getIndicatorColorByType() {
        return 0;
    }
}
