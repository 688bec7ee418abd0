// Small stand-in for the chechezhi guide library (com.chechezhi.ui.guide): a swipeable first-run guide.
package com.chechezhi.ui.guide;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds in code a ViewPager (id getPagerId()) with one fragment per SinglePage and, when needDot()
 * and drawDot(), a row of dots (dotDefault / dotSelected) at the bottom that follows the page.
 */
public abstract class AbsGuideActivity extends FragmentActivity {

    public abstract List<SinglePage> buildGuideContent();

    public abstract int getPagerId();

    public abstract boolean needDot();

    public abstract Bitmap dotDefault();

    public abstract Bitmap dotSelected();

    public abstract boolean drawDot();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final List<Fragment> fragments = new ArrayList<>();
        for (SinglePage page : buildGuideContent()) {
            if (page.mCustomFragment != null) {
                fragments.add(page.mCustomFragment);
            } else {
                PageFragment f = new PageFragment();
                f.background = page.mBackground;
                fragments.add(f);
            }
        }
        FrameLayout root = new FrameLayout(this);
        ViewPager pager = new ViewPager(this);
        pager.setId(getPagerId());
        pager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return fragments.get(position);
            }

            @Override
            public int getCount() {
                return fragments.size();
            }
        });
        root.addView(pager, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        if (needDot() && drawDot()) {
            final Bitmap normal = dotDefault();
            final Bitmap selected = dotSelected();
            final LinearLayout dots = new LinearLayout(this);
            int gap = (int) (6 * getResources().getDisplayMetrics().density);
            for (int i = 0; i < fragments.size(); i++) {
                ImageView dot = new ImageView(this);
                dot.setImageBitmap(i == 0 ? selected : normal);
                dot.setPadding(gap, gap, gap, gap);
                dots.addView(dot);
            }
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
            lp.bottomMargin = gap * 4;
            root.addView(dots, lp);
            pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
                @Override
                public void onPageSelected(int position) {
                    for (int i = 0; i < dots.getChildCount(); i++) {
                        ((ImageView) dots.getChildAt(i)).setImageBitmap(i == position ? selected : normal);
                    }
                }
            });
        }
        setContentView(root);
    }

    /** A page showing one drawable over the whole screen. */
    public static class PageFragment extends Fragment {
        Drawable background;

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            View v = new View(getActivity());
            v.setBackgroundDrawable(background);
            return v;
        }
    }
}
