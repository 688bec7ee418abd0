/*
 * Holds the two badge background colours for positive and negative appraisals and paints a
 * BadgeView with one of them. getInstance builds one shared instance on first use, taking its
 * colours from the first Context passed; later contexts are ignored.
 */
package com.obrilix.homeandschoolteacher;

import android.content.Context;

import com.jauker.widget.BadgeView;

/**
 * 评价控制器
 */
public class AppraiseController {

    /**
     * Shared instance; only the resolved colour ints are kept, not the Context.
     */
    private static AppraiseController ac;
    private int posBgColor;
    private int negBgColor;

    public AppraiseController(Context ctx) {

        posBgColor = ctx.getResources().getColor(R.color.appraise_point_color);
        negBgColor = ctx.getResources().getColor(R.color.neg_appraise_point_color);
    }

    public static AppraiseController getInstance(Context ctx) {

        if (ac == null) {
            ac = new AppraiseController(ctx);
        }
        return ac;
    }

    public int getPosBgColor() {
        return posBgColor;
    }

    public void setPosBgColor(int posBgColor) {
        this.posBgColor = posBgColor;
    }

    public int getNegBgColor() {
        return negBgColor;
    }

    public void setNegBgColor(int negBgColor) {
        this.negBgColor = negBgColor;
    }

    /**
     * Type 1 selects the positive colour; every other value, e.g. 0 or 2, selects the negative
     * one.
     */
    public void drawBg(BadgeView badgeView, int type) {

        if (type == 1) {
            badgeView.setBackground(13, posBgColor);
        } else {
            badgeView.setBackground(13, negBgColor);
        }
    }
}
