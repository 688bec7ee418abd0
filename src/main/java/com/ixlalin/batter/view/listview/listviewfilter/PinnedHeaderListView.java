/*
 * Extends ListView for a PinnedAdapter. It draws a copy of the current section's title row over
 * the top, then draws a letter bar on the right. dispatchDraw first draws the children, then the
 * pinned header, which is found by walking back from the first visible position to a title row,
 * then the bar built from the adapter's letter map keys. A down touch inside the bar is
 * intercepted and sets indexing, and each following move calls setSelection on that letter's title
 * row until up or cancel. barRect is written while drawing and read by hit testing, so touches use
 * the geometry of the last frame.
 */
package com.ixlalin.batter.view.listview.listviewfilter;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

import java.util.List;

/**
 * ListView for a PinnedAdapter: the title row of the topmost section stays pinned at the top
 * (pushed up by the next title), and a letter bar on the right jumps to a section.
 */
public class PinnedHeaderListView extends ListView {

    /**
     * Null when the adapter is not a PinnedAdapter, which turns off both the pinned header and the
     * bar.
     */
    private PinnedAdapter<?> pinnedAdapter;
    /**
     * Passed back as convertView so one view is reused across frames. It is never added as a
     * child, so it is measured, laid out and drawn by hand. It is reset in setAdapter because a
     * view from the old adapter may not suit the new one.
     */
    private View pinnedView;
    private boolean indexBarVisible = true;
    /**
     * Translucent black at alpha 0x22.
     */
    private int indexBarColor = 0x22000000;
    private final Paint barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint letterPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF barRect = new RectF();
    private final float barWidth;
    private final float maxCellHeight;
    /**
     * True from a down inside the bar until the next up or cancel. While true, touches go to the
     * bar instead of the list.
     */
    private boolean indexing;

    public PinnedHeaderListView(Context context) {
        this(context, null);
    }

    public PinnedHeaderListView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.listViewStyle);
    }

    public PinnedHeaderListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        barWidth = dp(20);
        maxCellHeight = dp(22);
        letterPaint.setColor(Color.DKGRAY);
        letterPaint.setTextAlign(Paint.Align.CENTER);
        letterPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12,
                getResources().getDisplayMetrics()));
    }

    private float dp(float v) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, v, getResources().getDisplayMetrics());
    }

    public void setIndexBarVisibility(boolean visible) {
        indexBarVisible = visible;
        invalidate();
    }

    public void setIndexBarBackgroundColor(int color) {
        indexBarColor = color;
        invalidate();
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        pinnedAdapter = adapter instanceof PinnedAdapter ? (PinnedAdapter<?>) adapter : null;
        pinnedView = null;
        super.setAdapter(adapter);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        drawPinnedHeader(canvas);
        drawIndexBar(canvas);
    }

    private void drawPinnedHeader(Canvas canvas) {
        if (pinnedAdapter == null || getChildCount() == 0) {
            return;
        }
        // Converts the list position to an adapter position. A negative value means a list header
        // view is on top, and no title is pinned then.
        int first = getFirstVisiblePosition() - getHeaderViewsCount();
        int count = pinnedAdapter.getCount();
        if (first < 0 || first >= count) {
            return;
        }
        int section = first;
        // Walks back to the nearest title row. If the data starts with a plain item, section ends
        // at -1 and nothing is pinned.
        while (section >= 0 && !pinnedAdapter.getItem(section).isTitleType()) {
            section--;
        }
        if (section < 0) {
            return;
        }
        pinnedView = pinnedAdapter.getView(section, pinnedView, this);
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        pinnedView.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        int height = pinnedView.getMeasuredHeight();
        pinnedView.layout(0, 0, width, height);
        int offset = 0;
        // Child 1 is the row just below the first visible one. When that row is a title and
        // overlaps the pinned copy, the copy moves up: with height 40 and nextTop 25, offset is
        // -15.
        if (first + 1 < count && pinnedAdapter.getItem(first + 1).isTitleType() && getChildCount() > 1) {
            int nextTop = getChildAt(1).getTop();
            if (nextTop < height) {
                offset = nextTop - height;
            }
        }
        canvas.save();
        canvas.translate(getPaddingLeft(), getPaddingTop() + offset);
        // Clips to the header's own rectangle so it does not paint beyond its size.
        canvas.clipRect(0, 0, width, height);
        pinnedView.draw(canvas);
        canvas.restore();
    }

    private List<String> letters() {
        return pinnedAdapter == null ? null : pinnedAdapter.getValidIndexLetters().keyList();
    }

    private float cellHeight(int n) {
        float h = getHeight() - getPaddingTop() - getPaddingBottom();
        // Divides the content height among the letters, capped at 22dp. For example, 500 px and 27
        // letters give about 18.5 px per cell.
        return Math.min(h / n, maxCellHeight);
    }

    private void drawIndexBar(Canvas canvas) {
        List<String> letters = letters();
        if (!indexBarVisible || letters == null || letters.isEmpty()) {
            return;
        }
        float cell = cellHeight(letters.size());
        // Centres the bar vertically in the padded area.
        float top = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom() - cell * letters.size()) / 2f;
        barRect.set(getWidth() - getPaddingRight() - barWidth, top, getWidth() - getPaddingRight(),
                top + cell * letters.size());
        barPaint.setColor(indexBarColor);
        canvas.drawRoundRect(barRect, barWidth / 2f, barWidth / 2f, barPaint);
        Paint.FontMetrics fm = letterPaint.getFontMetrics();
        for (int i = 0; i < letters.size(); i++) {
            // Ascent is negative, so subtracting half of ascent plus descent moves the baseline
            // until the glyphs sit centred in the cell.
            float baseline = top + cell * i + cell / 2f - (fm.ascent + fm.descent) / 2f;
            canvas.drawText(letters.get(i), barRect.centerX(), baseline, letterPaint);
        }
    }

    private boolean inIndexBar(MotionEvent ev) {
        List<String> letters = letters();
        // barRect starts empty, so nothing hits before the first draw. Only the left edge is
        // checked horizontally, so any x to the right of it counts.
        return indexBarVisible && letters != null && !letters.isEmpty() && barRect.width() > 0
                && ev.getX() >= barRect.left && ev.getY() >= barRect.top && ev.getY() <= barRect.bottom;
    }

    private void jumpTo(float y) {
        List<String> letters = letters();
        float cell = cellHeight(letters.size());
        // Maps y to a cell index and clamps it, so dragging above or below the bar selects the
        // first or last letter. With a 20 px cell, y 45 px below the top gives index 2.
        int i = (int) ((y - barRect.top) / cell);
        i = Math.max(0, Math.min(letters.size() - 1, i));
        Integer position = pinnedAdapter.getValidIndexLetters().get(letters.get(i));
        if (position != null) {
            // Header views are added back because setSelection takes list positions, and the map
            // holds adapter positions.
            setSelection(position + getHeaderViewsCount());
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Taking the down here keeps the children from getting the gesture that starts in the bar.
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN && inIndexBar(ev)) {
            return true;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                indexing = inIndexBar(ev);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (indexing) {
                    indexing = false;
                    // Consumes the end of an index gesture so the list does not treat it as a tap
                    // or fling.
                    return true;
                }
                break;
            default:
                break;
        }
        // A down inside the bar jumps at once, and every move after it jumps again.
        if (indexing) {
            jumpTo(ev.getY());
            return true;
        }
        return super.onTouchEvent(ev);
    }
}
