// Small stand-in for ViewPagerIndicator (com.viewpagerindicator): one icon per pager page, the current one selected.
package com.viewpagerindicator;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;

/**
 * The pager's adapter must implement IconPagerAdapter; its icons are read again by
 * notifyDataSetChanged, which also moves the pager to the selected index.
 */
public class IconPageIndicator extends HorizontalScrollView implements ViewPager.OnPageChangeListener {
    private final LinearLayout iconsLayout;
    private ViewPager viewPager;
    private int selectedIndex;
    private int margin;

    public IconPageIndicator(Context context) {
        this(context, null);
    }

    public IconPageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        iconsLayout = new LinearLayout(context);
        addView(iconsLayout, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /** Space in pixels between two icons. */
    public void setMargin(int margin) {
        this.margin = margin;
    }

    public void setmSelectedIndex(int index) {
        selectedIndex = index;
    }

    public void setViewPager(ViewPager view) {
        if (viewPager == view) {
            return;
        }
        if (viewPager != null) {
            viewPager.removeOnPageChangeListener(this);
        }
        viewPager = view;
        // This stub does not check for a pager without an adapter, so notifyDataSetChanged fails
        // with a NullPointerException after this listener has been added. ViewPagerIndicator
        // throws IllegalStateException before it binds such a pager.
        view.addOnPageChangeListener(this);
        notifyDataSetChanged();
    }

    public void notifyDataSetChanged() {
        iconsLayout.removeAllViews();
        IconPagerAdapter adapter = (IconPagerAdapter) viewPager.getAdapter();
        int count = adapter.getCount();
        for (int i = 0; i < count; i++) {
            ImageView icon = new ImageView(getContext());
            icon.setImageResource(adapter.getIconResId(i));
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            lp.leftMargin = i == 0 ? 0 : margin;
            iconsLayout.addView(icon, lp);
        }
        if (selectedIndex > count) {
            selectedIndex = count - 1;
        }
        setCurrentItem(selectedIndex);
        requestLayout();
    }

    private void setCurrentItem(int item) {
        viewPager.setCurrentItem(item);
        selectedIndex = item;
        for (int i = 0; i < iconsLayout.getChildCount(); i++) {
            final View child = iconsLayout.getChildAt(i);
            child.setSelected(i == item);
            if (i == item) {
                post(() -> smoothScrollTo(child.getLeft() - (getWidth() - child.getWidth()) / 2, 0));
            }
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        setCurrentItem(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
