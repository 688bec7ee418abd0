package com.obrilix.homeandschoolteacher.adapter;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.obrilix.homeandschoolteacher.R;
import com.cloud.common.util.ILoader;
import com.lidroid.xutils.util.LogUtils;
import com.wq.photo.MediaChoseActivity;
import com.ixlalin.batter.base.BatterAdapter;

import java.util.List;

public class ChooseImageAdapter extends BatterAdapter<String> {

    Resources resources;
    Activity activity;
    private int maxChooseCount;

    public ChooseImageAdapter(List<String> list, Activity activity, int maxChooseCount) {
        super(list, activity);
        this.activity = activity;
        this.resources = activity.getResources();
        this.maxChooseCount = maxChooseCount;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        //获取图片地址
        String url = "file:///" + getItem(position);

        ViewHolder viewHolder;

        // New rows get a ViewHolder that tags itself on the view. Recycled rows read it back from
        // the tag.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_goods_image, parent, false);

            viewHolder = new ViewHolder(convertView);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();

        }
        LogUtils.i("list:" + list);
        // The last list entry is always treated as the add tile, whatever its value.
        if (position == list.size() - 1) {
            // With a limit of 9, nine images plus the placeholder put it at position 9, so the
            // tile is hidden.
            if (position == maxChooseCount) {
                convertView.setVisibility(View.GONE);
            } else {
                // Visibility, icon and delete button are set explicitly in each branch because a
                // recycled view may carry the other branch's state.
                convertView.setVisibility(View.VISIBLE);

                viewHolder.image.setImageResource(R.mipmap.icon_image_add);
                viewHolder.igi_delete.setVisibility(View.GONE);//隐藏删除图标
                viewHolder.image.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(activity, MediaChoseActivity.class);
                        intent.putExtra("chose_mode", 1);
                        // Remaining slots: the limit minus the images already chosen, since size −
                        // 1 entries are real images.
                        intent.putExtra("max_chose_count", maxChooseCount - list.size() + 1);

                        activity.startActivityForResult(intent, 100);
                    }
                });

            }
        } else {
            LogUtils.i("CreateGoodsActivity:" + url);
            convertView.setVisibility(View.VISIBLE);
            viewHolder.igi_delete.setVisibility(View.VISIBLE);
            // Clears any add-tile listener left on a recycled view.
            viewHolder.image.setOnClickListener(null);
            // The bound position travels in the tag so the click handler removes the index this
            // row currently shows.
            viewHolder.igi_delete.setTag(position);
            viewHolder.igi_delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int position = (Integer) v.getTag();
                    // Uses the unboxed int, so List.remove(int) deletes by index rather than by
                    // value.
                    list.remove(position);
                    notifyDataSetChanged();
                }
            });
            ILoader.getInstance().display(viewHolder.image, url);

        }

        return convertView;
    }

    class ViewHolder {

        ImageView image;
        ImageButton igi_delete;

        public ViewHolder(View conertView) {
            image = (ImageView) conertView.findViewById(R.id.image);
            igi_delete = (ImageButton) conertView.findViewById(R.id._delete);

            conertView.setTag(this);

        }

    }
}
