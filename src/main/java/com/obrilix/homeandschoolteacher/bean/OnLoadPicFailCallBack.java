package com.obrilix.homeandschoolteacher.bean;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import com.lidroid.xutils.bitmap.callback.DefaultBitmapLoadCallBack;

/**
 * Shows the loaded picture, or the given default picture when loading fails.
 */
public class OnLoadPicFailCallBack extends DefaultBitmapLoadCallBack<View> {
    private final int defResId;

    public OnLoadPicFailCallBack(int defResId) {
        this.defResId = defResId;
    }

    @Override
    public void onLoadFailed(View container, String uri, Drawable drawable) {
        if (container instanceof ImageView) {
            ((ImageView) container).setImageResource(defResId);
        } else {
            container.setBackgroundResource(defResId);
        }
    }
}
