/*
 * Extends RelativeLayout so that it takes over every drag gesture from its children and sizes its
 * height to fit all of them. onInterceptTouchEvent claims ACTION_MOVE, so once a finger moves,
 * events go to this layout's onTouchEvent and children stop seeing that gesture, while other
 * actions follow RelativeLayout's default interception. onMeasure lets RelativeLayout measure
 * first, then re-measures each child from its layout params and sets the height to the sum of the
 * children's heights.
 */
package com.obrilix.homeandschoolteacher.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.lidroid.xutils.util.LogUtils;

public class MyRelativeLayout extends RelativeLayout {

    public MyRelativeLayout(Context context) {
        super(context);
    }

    public MyRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyRelativeLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Every action takes the default branch, so dispatch is unchanged from RelativeLayout.
        switch (ev.getAction()) {
            default:
                return super.dispatchTouchEvent(ev);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        LogUtils.i("event action:" + ev.getAction() + "     ");
        boolean returnValue;
        switch (ev.getAction()) {
            // Returning true makes the framework send the children ACTION_CANCEL and route this
            // and later events of the gesture to onTouchEvent.
            case MotionEvent.ACTION_MOVE:
                // 拦截滑动事件
                returnValue = true;
                break;
            default:
                returnValue = super.onInterceptTouchEvent(ev);
                break;
        }
        return returnValue;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        LogUtils.i("event action:" + event.getAction());
        return super.onTouchEvent(event);
    }

    // 高度为所有子控件测量高度之和
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // RelativeLayout measures first; the loop below then re-measures every child, and that
        // last measurement is what the sum uses.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        //计算自定义的ViewGroup中所有子控件的大小
        //父控件传过来的宽度和高度的大小
        int measureWidth = MeasureSpec.getSize(widthMeasureSpec);
        int measureHeigth = MeasureSpec.getSize(heightMeasureSpec);

        int allMeasuredheight = 0;//最后的要的高度的值
        // Children are summed as if stacked, whatever their relative rules; margins and this
        // layout's padding are not added, e.g. children of 40px and 60px give a height of 100px.
        for (int i = 0; i < getChildCount(); i++) {
            View v = getChildAt(i);
            LogUtils.i("measureWidth is " + v.getMeasuredWidth() + "measureHeight is " + v.getMeasuredHeight());
            // A width or height matching none of the branches leaves its spec at 0, which is
            // UNSPECIFIED with size 0.
            int widthSpec = 0;
            int heightSpec = 0;

            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) v
                    .getLayoutParams();
            //宽度的规则首先看在xml中有是否有设置宽度的大小（dp px）
            if (params.width > 0) {
                //说明在xml中设置过宽度的大小
                widthSpec = MeasureSpec.makeMeasureSpec(params.width, MeasureSpec.EXACTLY);
            } else if (params.width == LayoutParams.MATCH_PARENT) {
                //如果在xml中没有设置宽度的大小,但是xml中的布局将宽度设置成match_parent
                widthSpec = MeasureSpec.makeMeasureSpec(measureWidth, MeasureSpec.EXACTLY);
            } else if (params.width == LayoutParams.WRAP_CONTENT) {
                //如果在xml中没有设置宽度的大小,但是xml中的布局将宽度设置成wrap_content
                widthSpec = MeasureSpec.makeMeasureSpec(measureWidth, MeasureSpec.AT_MOST);
            }
            //处理高度的大小测量规格
            if (params.height > 0) {
                //高度的规则首先看在xml中有是否有设置高度的大小（dp px）
                heightSpec = MeasureSpec.makeMeasureSpec(params.height, MeasureSpec.EXACTLY);
            } else if (params.height == ViewGroup.LayoutParams.WRAP_CONTENT) {
                //如果在xml中没有设置高度的大小,但是xml中的布局将高度设置成wrap_content
                heightSpec = MeasureSpec.makeMeasureSpec(measureHeigth, MeasureSpec.UNSPECIFIED);
            } else if (params.height == LayoutParams.MATCH_PARENT) {
                //如果在xml中没有设置高度的大小,但是xml中的布局将高度设置成match_parent
                heightSpec = MeasureSpec.makeMeasureSpec(measureHeigth, MeasureSpec.EXACTLY);
            }
            //将宽度的测量规格和高度的测量规格传递下去
            v.measure(widthSpec, heightSpec);

            // Read after measure() so it reflects the specs just built; a wrap_content child was
            // measured UNSPECIFIED and reports its full content height.
            int childMeasuredheight = v.getMeasuredHeight();

            LogUtils.i("v.getMeasuredHeight:" + v.getMeasuredHeight());
            allMeasuredheight += childMeasuredheight;
        }

        // Width is the parent's spec size whatever its mode.
        setMeasuredDimension(measureWidth, allMeasuredheight);
    }
}
