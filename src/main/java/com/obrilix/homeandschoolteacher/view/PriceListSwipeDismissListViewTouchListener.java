/*
 * Lets the rows of a ListView be swiped left to reveal a strip of width maxOffset, tracking at
 * most one row as open. On ACTION_DOWN, the listener picks the LinearLayout row under the finger
 * and records its adapter position. On ACTION_MOVE, once the drag passes the touch slop and is
 * mostly horizontal, it cancels the list's own touch and moves the row between 0 and -maxOffset.
 * On ACTION_UP, it uses distance or fling speed to decide whether to animate the row open or shut,
 * and it treats a motion within the slop as a tap. layout_move, openedView and openedPosition
 * carry state between these events and the animators, and the scroll listener from
 * makeScrollListener pauses swiping while the user drags the list.
 */
package com.obrilix.homeandschoolteacher.view;

import android.annotation.SuppressLint;
import android.graphics.Rect;
import android.os.Build;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AbsListView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.obrilix.homeandschoolteacher.R;
import com.obrilix.homeandschoolteacher.util.DeviceInfo;
import com.lidroid.xutils.util.LogUtils;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.view.ViewHelper;

public class PriceListSwipeDismissListViewTouchListener implements View.OnTouchListener {


    // Cached ViewConfiguration and system-wide constant values
    private int mSlop;
    private int mMinFlingVelocity;
    private int mMaxFlingVelocity;
    private long mAnimationTime;


    // Fixed properties
    private ListView mListView;
    /**
     * Horizontal distance, in pixels, that a row travels to be fully open; a row counts as open
     * when its x equals -maxOffset.
     */
    private float maxOffset;
    private OnOpenCallback callBack;

    /**
     * Row grabbed at the latest ACTION_DOWN; it is cleared at ACTION_UP.
     */
    private LinearLayout layout_move;
    /**
     * True when the grabbed row was fully open at ACTION_DOWN; it selects the clamping and release
     * rules for the whole gesture.
     */
    boolean hasOpen;
    // Transient properties
    private float mDownX;
    private float mDownY;
    /**
     * Set once a move qualifies as a horizontal swipe; from then on, moves are consumed and
     * applied to the row.
     */
    private boolean mSwiping;
    private VelocityTracker mVelocityTracker;
    /**
     * While this is true, ACTION_DOWN returns false and move and up handling are skipped.
     */
    private boolean mPaused;
    /**
     * Button inside the grabbed row, looked up at ACTION_DOWN and made visible when an open
     * animation ends on API levels below 11.
     */
    private ImageButton ib_add_trans;
    public interface OnClickPosition{
        void clickPosition(int position);
    }
    OnClickPosition onClickPosition;
    /**
     * Row recorded as open by the last successful open swipe; closeOpenedView animates this view
     * back.
     */
    private View openedView;
    /**
     * Starts at 1 so onTouch reads the list width lazily, and keeps reading it until the list
     * reports at least 2 pixels.
     */
    private int mViewWidth = 1;
    /**
     * Adapter position of the open row, or -1 when no row is recorded as open.
     */
    private int openedPosition=-1;
    /**
     * Adapter position under the latest ACTION_DOWN, or -1 when no LinearLayout row was hit.
     */
    private int downPosition=-1;

    public void setOnClickPosition(OnClickPosition onClickPosition) {
        this.onClickPosition = onClickPosition;
    }
    public PriceListSwipeDismissListViewTouchListener(ListView listView, float maxOffset) {
        this(listView, maxOffset, null);
    }
    /**
     * The callback interface used by {@link PriceListSwipeDismissListViewTouchListener} to inform its client
     * about items being swiped open or closed and about list view scrolling.
     */
    public interface OnOpenCallback {
        void onMoving();

        void hasOpened();

        void hasClosed();

        void onListViewScroll();
        void onListViewScrollEnd();
    }

    /**
     * Constructs a new swipe-to-open touch listener for the given list view.
     *
     * @param listView     The list view whose items can be swiped open.
     * @param maxOffset    The distance an item is moved to the left when it is open.
     * @param callBack The callback notified about open, close and scroll events.
     */
    public PriceListSwipeDismissListViewTouchListener(ListView listView, float maxOffset, OnOpenCallback callBack) {
        ViewConfiguration vc = ViewConfiguration.get(listView.getContext());
        mSlop = vc.getScaledTouchSlop();
        mMinFlingVelocity = vc.getScaledMinimumFlingVelocity();
        mMaxFlingVelocity = vc.getScaledMaximumFlingVelocity();
        mAnimationTime = listView.getContext().getResources().getInteger(
                android.R.integer.config_shortAnimTime);
        float screenWidth = DeviceInfo.getScreenHeight(listView.getContext());
        // Scales the short animation time by maxOffset over the value from
        // DeviceInfo.getScreenHeight. With 200 ms, 1920 and maxOffset 240, the result is 200 /
        // 1920 * 240 = 25 ms; the float division keeps small ratios from truncating to zero.
        mAnimationTime = (long) (mAnimationTime / screenWidth * maxOffset);
        mListView = listView;
        this.maxOffset = maxOffset;
        this.callBack = callBack;
    }

    /**
     * Enables or disables (pauses or resumes) watching for swipe gestures.
     *
     * @param enabled Whether or not to watch for gestures.
     */
    public void setEnabled(boolean enabled) {
        mPaused = !enabled;
    }

    /**
     * Returns an {@link android.widget.AbsListView.OnScrollListener} to be added to the {@link
     * ListView} using {@link ListView#setOnScrollListener(android.widget.AbsListView.OnScrollListener)}.
     * If a scroll listener is already assigned, the caller should still pass scroll changes through
     * to this listener. This will ensure that this {@link PriceListSwipeDismissListViewTouchListener} is
     * paused during list view scrolling.
     */
    public AbsListView.OnScrollListener makeScrollListener() {
        return new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int scrollState) {
                // Swiping is disabled only while the finger is dragging the list; the idle and
                // fling states switch it back on.
                setEnabled(scrollState != AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL);
                LogUtils.i("onScrollStateChanged...scrollState = "+scrollState);
                if (callBack == null) {
                    return;
                }
                // Any non-idle state, fling included, is reported to the callback as scrolling.
                if(scrollState!= SCROLL_STATE_IDLE){
                    callBack.onListViewScroll();
                }else {
                    callBack.onListViewScrollEnd();
                }
            }

            @Override
            public void onScroll(AbsListView absListView, int i, int i1, int i2) {
            }
        };
    }

    /**
     * 关闭之前打开的view
     */
    public void closeOpenedView(){

        // Does nothing until some row has been opened by a swipe.
        if(openedView!=null){
            float curX = ViewHelper.getX(openedView);
            float realOffset = Math.abs(curX);
            // Duration is proportional to the distance left to travel: a row at x = -120 with
            // maxOffset 240 closes in half of mAnimationTime.
            long duration = (long) (realOffset / maxOffset * mAnimationTime);
            // Animating x, which is left plus translation, to 0 returns the row to its resting
            // place.
            ObjectAnimator anim = ObjectAnimator.ofFloat(openedView,"x", 0);
            anim.setDuration(duration);
            anim.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animator) {

                }

                @Override
                public void onAnimationRepeat(Animator animator) {

                }

                @Override
                public void onAnimationEnd(Animator animator) {

                    // The open position is cleared only once the row is back, so a touch during
                    // the animation still sees that row as open.
                    openedPosition=-1;
                    if(callBack!=null){
                        callBack.hasClosed();
                    }
                }

                @Override
                public void onAnimationCancel(Animator animator) {

                }
            });
            anim.start();
        }
    }


    public void openView(){
        // Animates whatever row layout_move holds at the time of the call. The animator keeps its
        // own reference, so clearing layout_move afterwards does not stop the animation.
        ObjectAnimator anim = ObjectAnimator.ofFloat(layout_move, "x", -maxOffset);
        anim.setDuration(mAnimationTime);
        anim.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }

            @Override
            public void onAnimationEnd(Animator animator) {
                LogUtils.i("openView()...onAnimationEnd()");
                // Only on API levels below 11 is the button made visible here.
                if (android.os.Build.VERSION.SDK_INT < 11) {
                    ib_add_trans.setVisibility(View.VISIBLE);

                }
                if (callBack != null) {
                    callBack.hasOpened();
                }
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }
        });
        anim.start();
    }
    int receiverMoveCount;
    @Override
    @SuppressLint("Recycle")
    public boolean onTouch(View view, MotionEvent motionEvent) {
        LogUtils.i("motionEvent:"+motionEvent.getAction());
        if (mViewWidth < 2) {
            mViewWidth = mListView.getWidth();
        }

        switch (motionEvent.getActionMasked()) {
            case MotionEvent.ACTION_DOWN: {
                // TODO: ensure this is a finger, and set a flag
                if (mPaused) {
                    return false;
                }
                receiverMoveCount=0;
                downPosition=-1;
                Rect rect = new Rect();
                int childCount = mListView.getChildCount();
                int[] listViewCoords = new int[2];
                mListView.getLocationOnScreen(listViewCoords);
                // Converts raw screen coordinates into list-relative coordinates so they can be
                // compared with the children's bounds.
                int x = (int) motionEvent.getRawX() - listViewCoords[0];
                int y = (int) motionEvent.getRawY() - listViewCoords[1];
                for (int i = 0; i < childCount; i++) {
                    View child = mListView.getChildAt(i);
                    // Only LinearLayout children are treated as swipeable rows; other children are
                    // skipped.
                    if (!(child instanceof LinearLayout))continue;
                    child.getHitRect(rect);
                    // The row is chosen by its vertical band alone; the x coordinate is not
                    // consulted.
                    if (y >= child.getTop() && y <= child.getBottom()) {
                        layout_move = (LinearLayout) child;
                        ib_add_trans = (ImageButton) child.findViewById(R.id.ib_add_trans);
                        // This is an adapter position, so it stays valid after the list scrolls.
                        downPosition=mListView.getFirstVisiblePosition()+i;
                        break;
                    }
                }
                // A touch on a different row while one is open only closes the open row, and
                // returns before any tracking starts for this gesture.
                if(downPosition!=-1&&openedPosition!=-1&&downPosition!=openedPosition){
                    closeOpenedView();
                    return false;
                }
                if (layout_move != null) {
                    mDownX = motionEvent.getRawX();
                    mDownY = motionEvent.getRawY();
                    mVelocityTracker = VelocityTracker.obtain();
                    mVelocityTracker.addMovement(motionEvent);
                    // Uses exact equality, so a row caught mid-animation counts as closed and the
                    // gesture is handled with the closed-row rules.
                    hasOpen = ViewHelper.getX(layout_move) == -maxOffset;
                }
                // Passes the down event to the list so its pressed state and scrolling start as
                // usual.
                view.onTouchEvent(motionEvent);
                return true;
            }

            case MotionEvent.ACTION_UP: {
                if (mVelocityTracker == null || mPaused) {
                    break;
                }

                float deltaX = motionEvent.getRawX() - mDownX;
                float deltaY = motionEvent.getRawY() - mDownY;
                mVelocityTracker.addMovement(motionEvent);
                // Computes velocity in pixels per second, the same units as the ViewConfiguration
                // fling limits.
                mVelocityTracker.computeCurrentVelocity(1000);
                float velocityX = Math.abs(mVelocityTracker.getXVelocity());
                float velocityY = Math.abs(mVelocityTracker.getYVelocity());
                boolean ret = false;
                // A release is decisive when the drag passed half the offset, or when it was a
                // fling within the system velocity bounds that was faster horizontally than
                // vertically. With maxOffset 240, a 130-pixel drag qualifies at any speed.
                if (Math.abs(deltaX) > maxOffset / 2) {
                    ret = true;
                } else {
                    if (mMinFlingVelocity <= velocityX && velocityX <= mMaxFlingVelocity && velocityY < velocityX) {
                        ret = true;
                    }
                }
                // An open row reacts only to rightward drags: a decisive one closes it, and a
                // weaker one snaps it back open. A closed row reacts only to leftward drags: a
                // decisive one opens it, and otherwise it snaps back to 0.
                if (hasOpen) {
                    if (deltaX > 0) {
                        if (ret) {

                            closeOpenedView();
                        } else {
                            openView();
                        }
                    }
                }else {
                    if (deltaX < 0) {
                        if (ret) {
                            openView();
                            openedView=layout_move;
                            // Only this branch records which row is open, for use by
                            // closeOpenedView and by the other-row check at ACTION_DOWN.
                            openedPosition=downPosition;
                        } else {
                            // Returns the half-dragged row to 0 over the full animation time,
                            // leaving openedView and openedPosition unchanged.
                            ObjectAnimator anim = ObjectAnimator.ofFloat(layout_move, "x", 0);
                            anim.setDuration(mAnimationTime);
                            anim.start();
                            if (callBack != null) {
                                callBack.hasClosed();
                            }
                        }
                    }
                }

                mVelocityTracker = null;
                mDownX = 0;
                mDownY = 0;
                // The animators started above already hold their target, so clearing this
                // reference does not affect them.
                layout_move = null;
                mSwiping = false;
                LogUtils.i("deltaX / deltaY   mSlop downPosition:"+deltaX+"   "+deltaY+"  "+mSlop+"       "+downPosition);
                // When both deltas are below the slop, the gesture counts as a tap on the row at
                // downPosition. onClickPosition is called without a null check, so a listener must
                // be set before taps arrive.
                if(Math.abs(deltaX)<mSlop&&Math.abs(deltaY)<mSlop){
                    LogUtils.i("downPosition:"+downPosition);
                    if(downPosition!=-1) {
                        onClickPosition.clickPosition(downPosition);
                    }
                }
                break;
            }

            case MotionEvent.ACTION_MOVE: {
                if (mVelocityTracker == null || mPaused) {
                    break;
                }
                receiverMoveCount++;
                mVelocityTracker.addMovement(motionEvent);
                float deltaX = motionEvent.getRawX() - mDownX;
                float deltaY = motionEvent.getRawY() - mDownY;
                // Starts a swipe once the horizontal drag passes the slop and the vertical drag is
                // under half the horizontal one. With slop 16, dx 30 and dy 10 qualify, but dx 30
                // and dy 20 do not.
                if (Math.abs(deltaX) > mSlop && Math.abs(deltaY) < Math.abs(deltaX) / 2) {
                    mSwiping = true;
                    // Stops parents from intercepting the gesture, then sends the list a cancel
                    // event with the same pointer index so it drops the row's pressed state and
                    // its own tap or scroll handling.
                    mListView.requestDisallowInterceptTouchEvent(true);

                    // Cancel ListView's touch (un-highlighting the item)
                    MotionEvent cancelEvent = MotionEvent.obtain(motionEvent);
                    cancelEvent.setAction(MotionEvent.ACTION_CANCEL |
                            (motionEvent.getActionIndex()
                                    << MotionEvent.ACTION_POINTER_INDEX_SHIFT));
                    mListView.onTouchEvent(cancelEvent);
                    cancelEvent.recycle();
                }

                if (mSwiping) {
                    if (callBack != null) {
                        callBack.onMoving();
                    }
                    // Clamps the row between fully open and closed, with maxOffset 240 in these
                    // examples. For an open row, a rightward drag of 100 gives -140, a drag beyond
                    // 240 gives 0, and a leftward drag stays at -240. For a closed row, a leftward
                    // drag follows the finger down to -240, and a rightward drag stays at 0.
                    float translateX;
                    if (hasOpen) {
                        if (deltaX >= 0) {
                            if (deltaX > maxOffset) {
                                translateX = 0;
                            } else {
                                translateX = -maxOffset + deltaX;
                            }
                        } else {
                            translateX = -maxOffset;
                        }
                    } else {
                        if (deltaX <= 0) {
                            if (deltaX <= -maxOffset) {
                                translateX = -maxOffset;
                            } else {
                                translateX = deltaX;
                            }
                        } else {
                            translateX = 0;
                        }
                    }
                    // Moves the row by translation. ACTION_DOWN and the animators read and write
                    // x, which equals left plus this translation.
                    ViewHelper.setTranslationX(layout_move, translateX);
                    // Swipe moves are consumed here; all other moves fall through to return false.
                    return true;
                }
                break;
            }
        }
        return false;
    }


}
