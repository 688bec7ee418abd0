package com.obrilix.teapar.view;

import android.content.Context;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.obrilix.homeandschoolteacher.R;
import com.obrilix.teapar.entity.LabelType;
import com.obrilix.teapar.entity.LableRelation;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows labels in a FlowLayout: as plain chips, or as check boxes that carry their LabelType as
 * tag.
 */
public class LabelUtil {

    /** Replaces the layout's children with one chip per title. */
    public static void fillTextViewToFlowLayout(List<String> titles, FlowLayout flowLayout) {
        flowLayout.removeAllViews();
        if (titles == null) {
            return;
        }
        Context ctx = flowLayout.getContext();
        for (String title : titles) {
            TextView tv = new TextView(ctx);
            tv.setText(title);
            tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            tv.setTextColor(ctx.getResources().getColor(R.color.topical_vote_color));
            tv.setBackgroundResource(R.drawable.boder_rectangle_1);
            int pad = dp(ctx, 4);
            tv.setPadding(2 * pad, pad, 2 * pad, pad);
            flowLayout.addView(tv, chipParams(ctx));
        }
    }

    /** The titles of the labels in order; an empty list for null. */
    public static List<String> getTitlesByTypes(List<LabelType> types) {
        List<String> titles = new ArrayList<>();
        if (types != null) {
            for (LabelType type : types) {
                titles.add(type.getLableTitle());
            }
        }
        return titles;
    }

    /**
     * Adds one check box per label (tag = the LabelType). A label is checked when checked holds a
     * label with its sysId, or, when checked is null, always (the labels shown are the chosen
     * ones). Only clickable boxes can be toggled.
     */
    public static void fillcheckBoxToFlowLayoutByType(List<LabelType> types, FlowLayout flowLayout,
            List<LabelType> checked, boolean clickable) {
        if (types == null) {
            return;
        }
        Context ctx = flowLayout.getContext();
        for (LabelType type : types) {
            CheckBox cb = new CheckBox(ctx);
            cb.setText(type.getLableTitle());
            cb.setTag(type);
            cb.setChecked(checked == null || contains(checked, type));
            cb.setClickable(clickable);
            cb.setFocusable(clickable);
            flowLayout.addView(cb, chipParams(ctx));
        }
    }

    /** The labels whose check boxes in flowLayout are checked, in layout order. */
    public static ArrayList<LabelType> getCheckedTypes(FlowLayout flowLayout) {
        ArrayList<LabelType> types = new ArrayList<>();
        for (int i = 0; i < flowLayout.getChildCount(); i++) {
            if (flowLayout.getChildAt(i) instanceof CheckBox) {
                CheckBox cb = (CheckBox) flowLayout.getChildAt(i);
                if (cb.isChecked()) {
                    types.add((LabelType) cb.getTag());
                }
            }
        }
        return types;
    }

    /** One LableRelation (lableId = sysId) per label; an empty list for null. */
    public static List<LableRelation> getRelationsByLableType(List<LabelType> types) {
        List<LableRelation> relations = new ArrayList<>();
        if (types != null) {
            for (LabelType type : types) {
                LableRelation relation = new LableRelation();
                relation.setLableId(type.getSysId());
                relations.add(relation);
            }
        }
        return relations;
    }

    private static boolean contains(List<LabelType> list, LabelType type) {
        for (LabelType t : list) {
            if (t.getSysId() != null && t.getSysId().equals(type.getSysId())) {
                return true;
            }
        }
        return false;
    }

    private static ViewGroup.MarginLayoutParams chipParams(Context ctx) {
        ViewGroup.MarginLayoutParams lp = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        int m = dp(ctx, 4);
        lp.setMargins(m, m, m, m);
        return lp;
    }

    private static int dp(Context ctx, int dp) {
        return (int) (dp * ctx.getResources().getDisplayMetrics().density + 0.5f);
    }
}
