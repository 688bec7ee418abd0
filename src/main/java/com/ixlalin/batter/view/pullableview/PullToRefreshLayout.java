/*
 * Wraps one content view and turns vertical drags past its top or end into refresh and load-more
 * requests. dispatchTouchEvent turns finger movement into pullDownY and pullUpY, at half the
 * finger distance each. applyOffset shifts every child, header and footer included, by their
 * difference, so the indicators laid just outside the bounds slide into view. The state moves from
 * INIT to a RELEASE state once a pull reaches indicatorHeight, to REFRESHING or LOADING on
 * release, to DONE after refreshFinish or loadmoreFinish, and back to INIT when the hide animation
 * ends. The one shared animator is stopped before any other code sets the pull distances.
 */
package com.ixlalin.batter.view.pullableview;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.obrilix.homeandschoolteacher.R;

/**
 * Layout around one content view (its child in the layout, usually a list): pulling the content
 * down past the header height and releasing calls OnRefreshListener.onRefresh, pulling it up at
 * the end calls onLoadMore. The header and footer text indicators are made here. The caller ends
 * the work with refreshFinish / loadmoreFinish (0 success, 1 failure).
 */
public class PullToRefreshLayout extends FrameLayout {

    public interface OnRefreshListener {
        void onRefresh(PullToRefreshLayout pullToRefreshLayout);

        void onLoadMore(PullToRefreshLayout pullToRefreshLayout);
    }

    /**
     * States of the pull cycle. Moves are ignored while the state is REFRESHING, LOADING or DONE.
     */
    private static final int INIT = 0;
    private static final int RELEASE_TO_REFRESH = 1;
    private static final int REFRESHING = 2;
    private static final int RELEASE_TO_LOAD = 3;
    private static final int LOADING = 4;
    private static final int DONE = 5;
    /** Finger distance per pixel of pull. */
    private static final float RESISTANCE = 2f;
    /**
     * How long the success or failure text stays before the indicator hides.
     */
    private static final int RESULT_SHOW_MS = 600;

    private final TextView headerView;
    private final TextView footerView;
    /**
     * 60dp. This is both the indicator height and the pull distance needed to arm a release.
     */
    private final int indicatorHeight;
    private int state = INIT;
    private float pullDownY;
    private float pullUpY;
    /**
     * NaN means there is no reference y, so the next move only records its position.
     */
    private float lastY = Float.NaN;
    private boolean canPullDown = true;
    private boolean canPullUp = true;
    /**
     * When set, this view decides top and end instead of the first child that is not an indicator.
     */
    private View pullableView;
    private OnRefreshListener listener;
    private ValueAnimator animator;

    public PullToRefreshLayout(Context context) {
        this(context, null);
    }

    public PullToRefreshLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PullToRefreshLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        indicatorHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 60,
                getResources().getDisplayMetrics());
        headerView = makeIndicator(context, R.string.ptr_pull_to_refresh);
        footerView = makeIndicator(context, R.string.ptr_pullup_to_load);
        // The header and footer are children 0 and 1. Views inflated from a layout are added after
        // the constructor runs, so getContentView finds them after these two.
        addView(headerView, new LayoutParams(LayoutParams.MATCH_PARENT, indicatorHeight));
        addView(footerView, new LayoutParams(LayoutParams.MATCH_PARENT, indicatorHeight));
    }

    private TextView makeIndicator(Context context, int textId) {
        TextView tv = new TextView(context);
        tv.setGravity(Gravity.CENTER);
        tv.setTextColor(Color.GRAY);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        tv.setText(textId);
        return tv;
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        this.listener = listener;
    }

    /** The list whose scroll position decides whether the content is at its top or end. */
    public void setPullableViewOfAdapterView(AbsListView view) {
        this.pullableView = view;
    }

    public void disablePullUp() {
        canPullUp = false;
    }

    public void disablePullDown() {
        canPullDown = false;
    }

    public boolean isRefreshing() {
        return state == REFRESHING;
    }

    /** Starts a refresh as if the user had pulled down: shows the header and calls onRefresh. */
    public void refrush() {
        // Stops any running animation so it cannot overwrite the offset set here, then shows the
        // header fully without animating.
        stopAnimator();
        pullUpY = 0;
        pullDownY = indicatorHeight;
        changeState(REFRESHING);
        applyOffset();
        if (listener != null) {
            listener.onRefresh(this);
        }
    }

    /** Ends a refresh: 0 shows success, anything else failure, then the header hides. */
    public void refreshFinish(int refreshResult) {
        // Sets the result text directly, so finish's DONE state keeps it visible until the hide.
        headerView.setText(refreshResult == 0 ? R.string.ptr_refresh_succeed : R.string.ptr_refresh_fail);
        finish();
    }

    /** Ends a load-more: 0 shows success, anything else failure, then the footer hides. */
    public void loadmoreFinish(int refreshResult) {
        footerView.setText(refreshResult == 0 ? R.string.ptr_load_succeed : R.string.ptr_load_fail);
        finish();
    }

    private void finish() {
        state = DONE;
        // Hides only if the state is still DONE, so a refresh or load started within 600 ms keeps
        // its indicator shown.
        postDelayed(new Runnable() {
            @Override
            public void run() {
                if (state == DONE) {
                    animateBack(0, 0);
                }
            }
        }, RESULT_SHOW_MS);
    }

    private void changeState(int newState) {
        state = newState;
        switch (newState) {
            case INIT:
                headerView.setText(R.string.ptr_pull_to_refresh);
                footerView.setText(R.string.ptr_pullup_to_load);
                break;
            case RELEASE_TO_REFRESH:
                headerView.setText(R.string.ptr_release_to_refresh);
                break;
            case REFRESHING:
                headerView.setText(R.string.ptr_refreshing);
                break;
            case RELEASE_TO_LOAD:
                footerView.setText(R.string.ptr_release_to_load);
                break;
            case LOADING:
                footerView.setText(R.string.ptr_loading);
                break;
            default:
                break;
        }
    }

    /**
     * Returns the first child that is not one of the two indicators, or null if there is none.
     */
    private View getContentView() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child != headerView && child != footerView) {
                return child;
            }
        }
        return null;
    }

    private boolean isAtTop() {
        View v = pullableView != null ? pullableView : getContentView();
        if (v == null) {
            return true;
        }
        if (v instanceof AbsListView) {
            AbsListView lv = (AbsListView) v;
            // A list is at its top when it is empty, or when position 0 is shown with its top edge
            // not above the top padding.
            return lv.getCount() == 0 || (lv.getFirstVisiblePosition() == 0
                    && lv.getChildAt(0) != null && lv.getChildAt(0).getTop() >= lv.getPaddingTop());
        }
        // For other views, true when the view can no longer scroll up.
        return !v.canScrollVertically(-1);
    }

    private boolean isAtBottom() {
        View v = pullableView != null ? pullableView : getContentView();
        if (v == null) {
            return true;
        }
        if (v instanceof AbsListView) {
            AbsListView lv = (AbsListView) v;
            if (lv.getCount() == 0) {
                return true;
            }
            View last = lv.getChildAt(lv.getChildCount() - 1);
            // At the end when the last item is visible and its bottom is not below the bottom
            // padding.
            return lv.getLastVisiblePosition() == lv.getCount() - 1 && last != null
                    && last.getBottom() <= lv.getHeight() - lv.getPaddingBottom();
        }
        return !v.canScrollVertically(1);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastY = ev.getY();
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
            case MotionEvent.ACTION_POINTER_UP:
                // A second pointer going down or up can change which finger getY reports, so the
                // reference is dropped to avoid a jump.
                lastY = Float.NaN;
                break;
            case MotionEvent.ACTION_MOVE:
                if (Float.isNaN(lastY)) {
                    lastY = ev.getY();
                    break;
                }
                float dy = ev.getY() - lastY;
                lastY = ev.getY();
                // During work or the result display, moves reach the children and the pull offset
                // stays as it is.
                if (state == REFRESHING || state == LOADING || state == DONE) {
                    break;
                }
                boolean pulled = false;
                // A pull down that has started continues in both directions. Starting one needs a
                // downward move at the top with no pull up active.
                if (pullDownY > 0 || (dy > 0 && pullUpY == 0 && canPullDown && isAtTop())) {
                    // Half the finger distance, floored at 0. A 150 px drag gives 75 px, and
                    // pushing back past the start ends the pull.
                    pullDownY = Math.max(0, pullDownY + dy / RESISTANCE);
                    changeState(pullDownY >= indicatorHeight ? RELEASE_TO_REFRESH : INIT);
                    pulled = true;
                } else if (pullUpY > 0 || (dy < 0 && canPullUp && isAtBottom())) {
                    // dy is negative for an upward move, so subtracting it grows pullUpY.
                    pullUpY = Math.max(0, pullUpY - dy / RESISTANCE);
                    changeState(pullUpY >= indicatorHeight ? RELEASE_TO_LOAD : INIT);
                    pulled = true;
                }
                if (pulled) {
                    stopAnimator();
                    applyOffset();
                    // Once the pull returns to 0, the move goes on to the children again and can
                    // scroll the content.
                    if (pullDownY > 0 || pullUpY > 0) {
                        // The children get a cancel on every pulled move, so a pull never also
                        // scrolls or clicks them.
                        cancelChildren(ev);
                        return true;
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (state == RELEASE_TO_REFRESH) {
                    changeState(REFRESHING);
                    // Settles with the header exactly shown and keeps it there while refreshing.
                    animateBack(indicatorHeight, 0);
                    if (listener != null) {
                        listener.onRefresh(this);
                    }
                    cancelChildren(ev);
                    return true;
                } else if (state == RELEASE_TO_LOAD) {
                    changeState(LOADING);
                    // Settles the offset at minus indicatorHeight so the footer stays shown while
                    // loading.
                    animateBack(0, indicatorHeight);
                    if (listener != null) {
                        listener.onLoadMore(this);
                    }
                    cancelChildren(ev);
                    return true;
                } else if (state == INIT && (pullDownY > 0 || pullUpY > 0)) {
                    animateBack(0, 0);
                    cancelChildren(ev);
                    return true;
                }
                break;
            default:
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    /** The children get a cancel, so a pull does not also scroll or click them. */
    private void cancelChildren(MotionEvent ev) {
        // Sent through super so this class's pull handling does not see the copy. The copy is
        // recycled after dispatch.
        MotionEvent cancel = MotionEvent.obtain(ev);
        cancel.setAction(MotionEvent.ACTION_CANCEL);
        super.dispatchTouchEvent(cancel);
        cancel.recycle();
    }

    private void stopAnimator() {
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
    }

    private void animateBack(final float toDown, final float toUp) {
        stopAnimator();
        final float fromDown = pullDownY;
        final float fromUp = pullUpY;
        animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(200);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // f goes from 0 to 1, and each frame interpolates both distances from their start
                // values toward the targets.
                float f = (Float) animation.getAnimatedValue();
                pullDownY = fromDown + (toDown - fromDown) * f;
                pullUpY = fromUp + (toUp - fromUp) * f;
                applyOffset();
                // The state returns to INIT only on the last frame of a hide to 0, and never while
                // working. changeState(INIT) then restores both prompt texts.
                if (f >= 1f && toDown == 0 && toUp == 0 && state != REFRESHING && state != LOADING) {
                    changeState(INIT);
                }
            }
        });
        animator.start();
    }

    private void applyOffset() {
        // A positive value moves everything down and reveals the header, and a negative value
        // moves it up and reveals the footer.
        float offset = pullDownY - pullUpY;
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setTranslationY(offset);
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        int w = right - left;
        int h = bottom - top;
        // Overrides FrameLayout's placement so the header sits just above the visible area and the
        // footer just below it.
        headerView.layout(0, -indicatorHeight, w, 0);
        footerView.layout(0, h, w, h + indicatorHeight);
        applyOffset();
    }
}
