package com.obrilix.homeandschoolteacher.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * A floating menu: the first child is the button in the bottom right corner, the other children
 * are the items, laid out on a quarter circle around it while the menu is open. Tapping the button
 * opens or closes the menu; tapping an item closes it and reports the item and its index (0 for
 * the first item).
 */
public class ArcMenu extends ViewGroup implements View.OnClickListener {

    public interface OnMenuItemClickListener {
        void onClick(View view, int pos);
    }

    private OnMenuItemClickListener onMenuItemClickListener;
    private boolean open;

    public ArcMenu(Context context) {
        this(context, null);
    }

    public ArcMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnMenuItemClickListener(OnMenuItemClickListener onMenuItemClickListener) {
        this.onMenuItemClickListener = onMenuItemClickListener;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setOnClickListener(this);
        }
        setOpen(false);
    }

    private void setOpen(boolean open) {
        this.open = open;
        for (int i = 1; i < getChildCount(); i++) {
            getChildAt(i).setVisibility(open ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        int index = indexOfChild(v);
        if (index == 0) {
            setOpen(!open);
            return;
        }
        setOpen(false);
        if (onMenuItemClickListener != null) {
            onMenuItemClickListener.onClick(v, index - 1);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        measureChildren(widthMeasureSpec, heightMeasureSpec);
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        if (getChildCount() == 0) {
            return;
        }
        int width = r - l;
        int height = b - t;
        View button = getChildAt(0);
        int bw = button.getMeasuredWidth();
        int bh = button.getMeasuredHeight();
        button.layout(width - bw, height - bh, width, height);
        int cx = width - bw / 2;
        int cy = height - bh / 2;
        int items = getChildCount() - 1;
        for (int i = 1; i < getChildCount(); i++) {
            View item = getChildAt(i);
            int iw = item.getMeasuredWidth();
            int ih = item.getMeasuredHeight();
            int radius = Math.min(width - iw / 2, height - ih / 2) - Math.max(bw, bh) / 2;
            // from the left (0) up to the top (90 degrees)
            double angle = items == 1 ? Math.PI / 4 : (Math.PI / 2) * (i - 1) / (items - 1);
            int x = (int) (cx - radius * Math.cos(angle));
            int y = (int) (cy - radius * Math.sin(angle));
            item.layout(x - iw / 2, y - ih / 2, x + iw / 2, y + ih / 2);
        }
    }
}
