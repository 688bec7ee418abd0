/*
 * Wraps visible children into left-to-right rows, breaking before a child whose margin box would
 * pass the available width. All the row logic lives in the static measureRows and layoutRows,
 * which take any ViewGroup (FlowRadioGroup reuses them). layoutRows recomputes the breaks from the
 * measured sizes instead of storing them, so both methods must apply the same rule. Every child
 * needs MarginLayoutParams, and the layout-params overrides convert whatever addView is given.
 */
package com.obrilix.teapar.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * Lays its children out left to right and starts a new row when the next child does not fit.
 * Children may carry any MarginLayoutParams (LinearLayout.LayoutParams included).
 */
public class FlowLayout extends ViewGroup {

    public FlowLayout(Context context) {
        this(context, null);
    }

    public FlowLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FlowLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int[] size = measureRows(this, widthMeasureSpec, heightMeasureSpec);
        // resolveSize lets an EXACTLY spec win and caps the content size at an AT_MOST spec.
        setMeasuredDimension(resolveSize(size[0], widthMeasureSpec), resolveSize(size[1], heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Only the width r - l matters; rows start at the top padding.
        layoutRows(this, l, r);
    }

    /**
     * Measures the visible children of parent (as measureChildWithMargins does) and wraps them into
     * rows no wider than parent's width when that is bounded. Returns {width of the widest row,
     * height of all rows}, paddings included, not yet resolved against the specs.
     */
    static int[] measureRows(ViewGroup parent, int widthMeasureSpec, int heightMeasureSpec) {
        int maxWidth = MeasureSpec.getSize(widthMeasureSpec) - parent.getPaddingLeft() - parent.getPaddingRight();
        // With an UNSPECIFIED width nothing wraps, and all children form one row.
        boolean bounded = MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.UNSPECIFIED;
        int x = 0;
        int rowHeight = 0;
        int height = 0;
        int widest = 0;
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
            // Each child is measured against the whole content width less its own margins, not
            // against the space left in the row, so it may be as wide as a full row.
            child.measure(getChildMeasureSpec(widthMeasureSpec, parent.getPaddingLeft() + parent.getPaddingRight()
                            + lp.leftMargin + lp.rightMargin, lp.width),
                    getChildMeasureSpec(heightMeasureSpec, parent.getPaddingTop() + parent.getPaddingBottom()
                            + lp.topMargin + lp.bottomMargin, lp.height));
            int w = child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
            int h = child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
            // x > 0 puts an over-wide child alone on its row instead of breaking before it and
            // leaving an empty row. Example at a 1080-pixel width with NinePicHelper cells: they
            // take 362, 362 and 354, x reaches 1078, and the fourth cell (1078 + 362 > 1080)
            // starts a new row.
            if (bounded && x > 0 && x + w > maxWidth) {
                height += rowHeight;
                x = 0;
                rowHeight = 0;
            }
            x += w;
            widest = Math.max(widest, x);
            rowHeight = Math.max(rowHeight, h);
        }
        // Adds the last row; with no visible child the result is just the paddings.
        height += rowHeight;
        return new int[]{widest + parent.getPaddingLeft() + parent.getPaddingRight(),
                height + parent.getPaddingTop() + parent.getPaddingBottom()};
    }

    /** Places the measured visible children of parent (left l, right r) in the rows measureRows made. */
    static void layoutRows(ViewGroup parent, int l, int r) {
        // Relative to the parent's own left edge, since children are placed in parent coordinates.
        int maxRight = r - l - parent.getPaddingRight();
        int x = parent.getPaddingLeft();
        int y = parent.getPaddingTop();
        int rowHeight = 0;
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
            int w = child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
            int h = child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
            // The same test as in measureRows, shifted by the left padding; the rows match the
            // measured ones when the final width equals the width measured against.
            if (x > parent.getPaddingLeft() && x + w > maxRight) {
                x = parent.getPaddingLeft();
                y += rowHeight;
                rowHeight = 0;
            }
            int left = x + lp.leftMargin;
            int top = y + lp.topMargin;
            // The child sits inside its margins at its measured size; children in a row are
            // top-aligned.
            child.layout(left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());
            x += w;
            rowHeight = Math.max(rowHeight, h);
        }
    }

    @Override
    protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
        // Returning false for other params makes addView pass them through
        // generateLayoutParams(p), so children added that way reach measureRows with
        // MarginLayoutParams.
        return p instanceof MarginLayoutParams;
    }

    @Override
    protected ViewGroup.LayoutParams generateDefaultLayoutParams() {
        return new MarginLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    }

    @Override
    public ViewGroup.LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new MarginLayoutParams(getContext(), attrs);
    }

    @Override
    protected ViewGroup.LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
        // Keeps the margins of MarginLayoutParams subclasses such as LinearLayout.LayoutParams;
        // plain params get zero margins.
        return p instanceof MarginLayoutParams ? new MarginLayoutParams((MarginLayoutParams) p)
                : new MarginLayoutParams(p);
    }
}
