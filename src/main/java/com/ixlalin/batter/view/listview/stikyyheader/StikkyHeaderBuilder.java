package com.ixlalin.batter.view.listview.stikyyheader;

import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.AbsListView;
import android.widget.ListView;

/**
 * Makes a header view that lies over the top of a ListView (both in one FrameLayout, header
 * drawn above the list) scroll away with the list until only its minimum height is left, which
 * then sticks. The list gets an empty first header row of the header's height, so its rows start
 * below the header.
 */
public class StikkyHeaderBuilder {

    private final ListView listView;
    private View header;
    private int minHeight;

    private StikkyHeaderBuilder(ListView listView) {
        this.listView = listView;
    }

    public static StikkyHeaderBuilder stickTo(ListView listView) {
        return new StikkyHeaderBuilder(listView);
    }

    public StikkyHeaderBuilder setHeader(View header) {
        this.header = header;
        return this;
    }

    /** The part of the header (a dimension resource) that stays visible. */
    public StikkyHeaderBuilder minHeightHeaderDim(int dimenRes) {
        this.minHeight = listView.getResources().getDimensionPixelSize(dimenRes);
        return this;
    }

    public void build() {
        final View placeholder = new View(listView.getContext());
        placeholder.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
                Math.max(header.getHeight(), 0)));
        listView.addHeaderView(placeholder, null, false);
        header.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                int h = header.getHeight();
                if (placeholder.getLayoutParams().height != h) {
                    placeholder.getLayoutParams().height = h;
                    placeholder.requestLayout();
                }
            }
        });
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                int maxShift = Math.max(header.getHeight() - minHeight, 0);
                int scrolled = firstVisibleItem == 0 && view.getChildCount() > 0
                        ? -view.getChildAt(0).getTop() : Integer.MAX_VALUE;
                header.setTranslationY(-Math.min(scrolled, maxShift));
            }
        });
    }
}
