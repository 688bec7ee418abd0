/*
 * setViewPager binds the strip to one pager and builds one TextView per page. Pager scroll
 * callbacks store currentPosition and currentOffset, scroll the row so the moving tab stays
 * centred, and redraw. dispatchDraw then reads the same two fields to paint the indicator between
 * the current and next tab. Page selection updates only selectedPosition and the text colours. An
 * adapter change rebuilds every tab.
 */
package com.ixlalin.batter.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Row of tabs, one per page of a ViewPager (titles from the adapter's getPageTitle); the
 * indicator under the tabs follows the pager and tapping a tab shows its page. Tabs share the
 * width when they fit, else the row scrolls.
 */
public class PagerSlidingTabStrip extends HorizontalScrollView {

    private final LinearLayout tabsContainer;
    private final Paint indicatorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint underlinePaint = new Paint();
    private final int indicatorHeight;
    private final int underlineHeight;
    private final int tabPadding;
    private final int selectedColor;
    private ViewPager pager;
    private PagerAdapter adapter;
    /**
     * The left page of the current scroll, with currentOffset as the fraction moved toward the
     * next page, from 0 up to below 1.
     */
    private int currentPosition;
    private float currentOffset;
    /**
     * Separate from currentPosition: this is the page last selected, used only for text colour.
     */
    private int selectedPosition;

    private final DataSetObserver adapterObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            buildTabs();
        }
    };

    private final ViewPager.OnPageChangeListener pageListener = new ViewPager.SimpleOnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            currentPosition = position;
            currentOffset = positionOffset;
            scrollToTab(position, positionOffset);
            invalidate();
        }

        @Override
        public void onPageSelected(int position) {
            selectedPosition = position;
            updateTabColors();
        }
    };

    public PagerSlidingTabStrip(Context context) {
        this(context, null);
    }

    public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Stretches the container to the full width when the tabs fit, so their weight of 1 can
        // share the space.
        setFillViewport(true);
        setWillNotDraw(false);
        setHorizontalScrollBarEnabled(false);
        tabsContainer = new LinearLayout(context);
        tabsContainer.setOrientation(LinearLayout.HORIZONTAL);
        addView(tabsContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        indicatorHeight = dp(3);
        underlineHeight = dp(1);
        tabPadding = dp(16);
        TypedValue tv = new TypedValue();
        // Uses the theme's colorPrimary only when it resolves to a plain colour value. Anything
        // else, such as a colour-list resource, falls back to the fixed colour.
        selectedColor = context.getTheme().resolveAttribute(android.support.v7.appcompat.R.attr.colorPrimary, tv, true)
                && tv.type >= TypedValue.TYPE_FIRST_COLOR_INT && tv.type <= TypedValue.TYPE_LAST_COLOR_INT
                ? tv.data : 0xFF1E88E5;
        indicatorPaint.setColor(selectedColor);
        underlinePaint.setColor(0x1A000000);
    }

    private int dp(float v) {
        // Truncates toward zero. For example, dp(16) at density 2.0 gives 32 px.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, v, getResources().getDisplayMetrics());
    }

    public void setViewPager(ViewPager pager) {
        if (this.pager != null) {
            // The old pager and adapter are detached first, so they no longer drive this strip.
            this.pager.removeOnPageChangeListener(pageListener);
        }
        if (adapter != null) {
            adapter.unregisterDataSetObserver(adapterObserver);
        }
        this.pager = pager;
        this.adapter = pager.getAdapter();
        if (adapter == null) {
            // The pager must already have its adapter set before it is passed in.
            throw new IllegalStateException("ViewPager does not have adapter instance.");
        }
        adapter.registerDataSetObserver(adapterObserver);
        pager.addOnPageChangeListener(pageListener);
        // Starts with no offset, so the indicator sits under the current tab before any scroll.
        currentPosition = selectedPosition = pager.getCurrentItem();
        currentOffset = 0;
        buildTabs();
    }

    private void buildTabs() {
        tabsContainer.removeAllViews();
        // Tabs are rebuilt from scratch. With wrap width and weight 1, leftover width is shared
        // only when all tabs fit.
        for (int i = 0; i < adapter.getCount(); i++) {
            final int position = i;
            TextView tab = new TextView(getContext());
            CharSequence title = adapter.getPageTitle(i);
            tab.setText(title == null ? "" : title);
            tab.setGravity(Gravity.CENTER);
            tab.setSingleLine();
            tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            tab.setPadding(tabPadding, 0, tabPadding, 0);
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // position is captured per tab, so each click selects its own page.
                    pager.setCurrentItem(position);
                }
            });
            tabsContainer.addView(tab, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.MATCH_PARENT, 1f));
        }
        // Colours are reapplied because the new tabs start without a selection colour.
        updateTabColors();
        invalidate();
    }

    private void updateTabColors() {
        // Only the tab at selectedPosition gets the selected colour, and all others are dark grey.
        for (int i = 0; i < tabsContainer.getChildCount(); i++) {
            ((TextView) tabsContainer.getChildAt(i)).setTextColor(i == selectedPosition ? selectedColor : Color.DKGRAY);
        }
    }

    private void scrollToTab(int position, float offset) {
        View tab = tabsContainer.getChildAt(position);
        if (tab == null) {
            return;
        }
        // Centres the tab as it slides. For example, left 300, width 100, offset 0.5 and strip
        // width 400 give 300 + 50 - 150 = 200. Negative values clamp to 0.
        int x = tab.getLeft() + (int) (offset * tab.getWidth()) - (getWidth() - tab.getWidth()) / 2;
        scrollTo(Math.max(x, 0), 0);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Children are drawn first, so the underline and indicator appear on top of the tabs.
        super.dispatchDraw(canvas);
        int height = getHeight();
        // The underline spans the whole container, drawn in the same scrolled coordinates as the
        // tabs' positions.
        canvas.drawRect(0, height - underlineHeight, tabsContainer.getWidth(), height, underlinePaint);
        View current = tabsContainer.getChildAt(currentPosition);
        // With no tabs, only the underline is drawn.
        if (current == null) {
            return;
        }
        float left = current.getLeft();
        float right = current.getRight();
        View next = tabsContainer.getChildAt(currentPosition + 1);
        // The edges move linearly toward the next tab. For example, current 0–100, next 100–250
        // and offset 0.4 give 40–160.
        if (currentOffset > 0f && next != null) {
            left = left + (next.getLeft() - left) * currentOffset;
            right = right + (next.getRight() - right) * currentOffset;
        }
        canvas.drawRect(left, height - indicatorHeight, right, height, indicatorPaint);
    }
}
