package com.cloud.common.util;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.lidroid.xutils.bitmap.callback.BitmapLoadCallBack;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.nostra13.universalimageloader.utils.MemoryCacheUtils;

import java.util.List;

/**
 * Shows pictures by URL (http or file://) through universal-image-loader.
 */
public class ILoader {
	private static final ILoader instance = new ILoader();

	public static ILoader getInstance() {
		return instance;
	}

	public static void displayS(ImageView imageView, String url) {
		ImageLoader.getInstance().displayImage(url, imageView);
	}

	/**
	 * The callback hears whether the picture was shown or failed, and may then set a default. A load that
	 * brings no picture (an empty address) counts as failed.
	 */
	public static void displayS(final ImageView imageView, String url, final BitmapLoadCallBack callBack) {
		ImageLoader.getInstance().displayImage(url, imageView, new SimpleImageLoadingListener() {
			@Override
			public void onLoadingComplete(String uri, View view, Bitmap bitmap) {
				if (bitmap == null) {
					onLoadingFailed(uri, view, null);
					return;
				}
				callBack.onLoadCompleted(imageView, uri, bitmap, null, BitmapLoadFrom.URI);
			}

			@Override
			public void onLoadingFailed(String uri, View view, FailReason failReason) {
				callBack.onLoadFailed(imageView, uri, null);
			}
		});
	}

	public void display(ImageView imageView, String url) {
		displayS(imageView, url);
	}

	/**
	 * The picture of this URL if it is in the memory cache, else null.
	 */
	public Bitmap getBitmap(String url) {
		List<Bitmap> bitmaps = MemoryCacheUtils.findCachedBitmapsForImageUri(url,
				ImageLoader.getInstance().getMemoryCache());
		return bitmaps.isEmpty() ? null : bitmaps.get(0);
	}
}
