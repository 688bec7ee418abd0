/*
 * Shows a horizontal row of images, each given as a URL string and loaded through ILoader into a
 * recycled item_goods_image cell. When needClickLis is true, each image carries its position as a
 * tag and the adapter itself handles the clicks. A click opens ReadWithImagloader with the full
 * URL list and the clicked position.
 */
package com.obrilix.homeandschoolteacher.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.cloud.common.util.ILoader;
import com.obrilix.homeandschoolteacher.R;
import com.obrilix.homeandschoolteacher.activity.ReadWithImagloader;
import com.lidroid.xutils.util.LogUtils;
import com.ixlalin.batter.base.BatterAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 横向listview adapter
 */
public class HorizoltalLvAdapter extends BatterAdapter<String> implements View.OnClickListener{

	private Context ctx;
	private boolean needClickLis;
	public HorizoltalLvAdapter(Context ctx) {
		// Without the flag, images get no click listener.
		this(ctx, false);
	}
	public HorizoltalLvAdapter(Context ctx,boolean needClickLis) {
		super(ctx);
		this.ctx = ctx;
		this.needClickLis = needClickLis;
	}

	public HorizoltalLvAdapter(List<String> list, Context ctx) {
		// This constructor leaves ctx unset and needClickLis false, so no click listener is
		// attached.
		super(list, ctx);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		String url = getItem(position);
		ImageView imageView;
		if (convertView == null) {
			// The cell's ImageView is stored as the cell tag, so recycled cells skip findViewById.
			convertView = inflater.inflate(R.layout.item_goods_image, parent,
					false);
			imageView = (ImageView) convertView.findViewById(R.id.image);
			convertView.setTag(imageView);
		} else {
			imageView = (ImageView) convertView.getTag();
		}
		if (needClickLis) {
			// The position is set again on every bind because a recycled image view still holds
			// the position of its previous item.
			imageView.setTag(position);
			imageView.setOnClickListener(this);
		}

		LogUtils.i("url:"+url);
		ILoader.getInstance().display(imageView, url);
		return convertView;
	}
	@Override
	public void onClick(View v) {
		Intent mIntent=new Intent(ctx, ReadWithImagloader.class);
		// The cast needs the adapter's list to be an ArrayList; "data" and "postion" are the keys
		// the opened screen receives.
		mIntent.putStringArrayListExtra("data",(ArrayList<String>) list);
		mIntent.putExtra("postion", Integer.valueOf(v.getTag().toString()));
		ctx.startActivity(mIntent);
        // The fade transition can only be set when the context is an Activity.
        if (ctx instanceof Activity) {
			((Activity)ctx).overridePendingTransition(R.anim.fade, R.anim.fade_reverse);
		}
	}
}
