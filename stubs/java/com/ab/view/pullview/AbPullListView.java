// Small stand-in for AndBase (com.ab): a ListView with pull-down refresh and pull-up (or footer tap) load-more.
package com.ab.view.pullview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.ab.view.listener.AbOnListViewListener;

/** One header row (shown while refreshing) and one footer row ("load more"). */
public class AbPullListView extends ListView {
    private final TextView header;
    private final TextView footer;
    private final int threshold;
    private AbOnListViewListener listener;
    private float downY;
    private boolean atTop;
    private boolean atBottom;

    public AbPullListView(Context context) {
        this(context, null);
    }

    public AbPullListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        threshold = (int) (60 * getResources().getDisplayMetrics().density);
        LinearLayout headerRow = new LinearLayout(context);
        header = bar(context, "正在刷新...");
        header.setVisibility(GONE);
        headerRow.addView(header, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        addHeaderView(headerRow, null, false);
        footer = bar(context, "载入更多");
        footer.setOnClickListener(v -> loadMore());
        addFooterView(footer, null, false);
    }

    private static TextView bar(Context context, String text) {
        TextView tv = new TextView(context);
        tv.setText(text);
        tv.setGravity(Gravity.CENTER);
        int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
        tv.setPadding(pad, pad, pad, pad);
        return tv;
    }

    public void setAbOnListViewListener(AbOnListViewListener listener) {
        this.listener = listener;
    }

    /** Shows the refreshing row and asks the listener to refresh. */
    public void firstRefresh() {
        header.setVisibility(VISIBLE);
        listener.onRefresh();
    }

    public void stopRefresh() {
        header.setVisibility(GONE);
    }

    public void stopLoadMore() {
        footer.setText("载入更多");
    }

    public View getFooterView() {
        return footer;
    }

    private void loadMore() {
        footer.setText("正在加载...");
        listener.onLoadMore();
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downY = ev.getY();
            atTop = !canScrollVertically(-1);
            atBottom = !canScrollVertically(1);
        } else if (ev.getActionMasked() == MotionEvent.ACTION_UP && listener != null) {
            float dy = ev.getY() - downY;
            // The header does not follow the finger. A drag that starts with the list at the top
            // and ends more than 60dp lower starts the refresh only on release. In AndBase, the
            // header grows as the user pulls.
            if (atTop && dy > threshold) {
                firstRefresh();
            } else if (atBottom && -dy > threshold) {
                loadMore();
            }
        }
        return super.onTouchEvent(ev);
    }
}
