/*
 * Shows the first-run guide as a pager with two image pages followed by a page holding an
 * EntryFragment. Hollow and solid dot bitmaps mark the pages. entryApp stores FIRST_USE as false,
 * opens LoginActivity and finishes the guide.
 */
package com.obrilix.homeandschoolteacher.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.chechezhi.ui.guide.AbsGuideActivity;
import com.chechezhi.ui.guide.SinglePage;
import com.obrilix.homeandschoolteacher.util.PreferenceUtil;
import com.obrilix.homeandschoolteacher.R;
import com.obrilix.homeandschoolteacher.fragment.EntryFragment;

import java.util.ArrayList;
import java.util.List;

public class GuideActivity extends AbsGuideActivity {

    @Override
    public List<SinglePage> buildGuideContent() {

        // Pages appear in list order, so the fragment page is last and has no background image.
        List<SinglePage> list = new ArrayList<SinglePage>();

        SinglePage s1 = new SinglePage();
        s1.mBackground = getResources().getDrawable(R.mipmap.yindao_1);
        list.add(s1);
        SinglePage s2 = new SinglePage();
        s2.mBackground = getResources().getDrawable(R.mipmap.yindao_2);
        list.add(s2);

        SinglePage s5 = new SinglePage();

        s5.mCustomFragment = new EntryFragment();
        list.add(s5);
        return list;
    }

    @Override
    public int getPagerId() {
        return R.id.guide_container;
    }

    @Override
    public boolean needDot() {
        return true;
    }

    @Override
    public Bitmap dotDefault() {
        // The bitmap is decoded from resources again on each call.
        Bitmap bmp = BitmapFactory.decodeResource(getResources(), R.mipmap.hollow);
        return bmp;
    }

    @Override
    public Bitmap dotSelected() {
        Bitmap bmp = BitmapFactory.decodeResource(getResources(), R.mipmap.solid);
        return bmp;
    }

    @Override
    public boolean drawDot() {
        return true;
    }

    public void entryApp() {
        PreferenceUtil.commitBoolean("FIRST_USE", false);
        Intent mainIntent = new Intent(this, LoginActivity.class);
        startActivity(mainIntent);
        // finish removes the guide from the back stack, so pressing Back on the login screen does
        // not return to it.
        finish();
    }
}
