// Small stand-in for AndBase (com.ab): shows an image from a URL through universal-image-loader.
package com.ab.bitmap;

import android.content.Context;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;

public class AbImageDownloader {

    public AbImageDownloader(Context context) {
    }

    /** ImageLoader must have been initialised (the app does it at start). */
    public void display(ImageView imageView, String url) {
        ImageLoader.getInstance().displayImage(url, imageView);
    }
}
