package com.obrilix.teapar.view.adapter;

import android.app.Activity;
import android.content.Intent;
import android.media.ThumbnailUtils;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.cloud.common.entity.MediaResource;
import com.cloud.common.util.ILoader;
import com.obrilix.homeandschoolteacher.R;
import com.obrilix.teapar.util.IntentUtils;

import java.util.List;

/**
 * A strip of picked pictures and videos. The list's last entry is the "add" tile
 * ("mipmap://&lt;resId&gt;"); tapping it opens the picker for the free places (the answer comes
 * under requestCode), and it is hidden once max files are picked. Each file has a delete button;
 * a video shows a frame and plays on tap.
 */
public class VideoPicAdapter extends BaseAdapter {
    private static final String MIPMAP = "mipmap://";
    private final List<MediaResource> list;
    private final Activity activity;
    private final int max;
    private final int requestCode;
    private final View.OnClickListener playLis;
    private IntentUtils intentUtils;

    public VideoPicAdapter(List<MediaResource> list, Activity activity, int max, int requestCode,
            View.OnClickListener playLis) {
        this.list = list;
        this.activity = activity;
        this.max = max;
        this.requestCode = requestCode;
        this.playLis = playLis;
    }

    /**
     * The picker helper, made on the first tap of the add tile; null before.
     */
    public IntentUtils getIntentUtils() {
        return intentUtils;
    }

    /**
     * Takes an answer that may be the picker's: its paths are added before the add tile.
     */
    public void picVideoOnResult(Intent data, int resultCode, int requestCode) {
        if (intentUtils == null) {
            intentUtils = new IntentUtils(activity, list, this, this.requestCode);
        }
        intentUtils.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public MediaResource getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(activity).inflate(R.layout.item_goods_image, parent, false);
        }
        ImageView image = (ImageView) convertView.findViewById(R.id.image);
        ImageButton delete = (ImageButton) convertView.findViewById(R.id._delete);
        final MediaResource mr = getItem(position);
        String path = mr.getPath();
        image.setTag(mr);
        if (path != null && path.startsWith(MIPMAP)) {
            // the add tile: hidden when max files are picked
            convertView.setVisibility(list.size() - 1 >= max ? View.GONE : View.VISIBLE);
            delete.setVisibility(View.GONE);
            image.setImageResource(Integer.parseInt(path.substring(MIPMAP.length())));
            image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (intentUtils == null) {
                        intentUtils = new IntentUtils(activity, list, VideoPicAdapter.this, requestCode);
                    }
                    intentUtils.choosePics(max - (list.size() - 1));
                }
            });
        } else {
            convertView.setVisibility(View.VISIBLE);
            delete.setVisibility(View.VISIBLE);
            delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    list.remove(mr);
                    notifyDataSetChanged();
                }
            });
            if (mr.isVideo()) {
                image.setImageBitmap(ThumbnailUtils.createVideoThumbnail(path, MediaStore.Images.Thumbnails.MINI_KIND));
                image.setOnClickListener(playLis);
            } else {
                image.setOnClickListener(null);
                ILoader.getInstance().display(image, path.startsWith("http") ? path : "file://" + path);
            }
        }
        return convertView;
    }
}
