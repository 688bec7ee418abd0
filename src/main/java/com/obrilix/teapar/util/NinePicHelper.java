/*
 * Fills a FlowLayout with one square, center-cropped thumbnail per attached file, three per row.
 * Each initFlowParam call computes the cell size and makes two layout-params objects. Every cell
 * added after that call shares those two objects, so any resizing has to happen before
 * handleNineGridViewR. When clickable, tapping a video opens the video screen with that file's
 * URL. Tapping a picture opens the picture viewer with the list of all non-video URLs and the
 * tapped picture's position in that list.
 */
package com.obrilix.teapar.util;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.cloud.common.entity.MediaResource;
import com.cloud.common.util.ILoader;
import com.obrilix.homeandschoolteacher.activity.PhotoExplorerActivity;
import com.obrilix.homeandschoolteacher.bean.Repairandfiles;
import com.obrilix.homeandschoolteacher.util.NetUtil;
import com.obrilix.teapar.act.VideoViewActivity;
import com.obrilix.teapar.view.FlowLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows files as a grid of square thumbnails, three to a row, in a FlowLayout. With clickable, a
 * picture opens the picture viewer and a video plays.
 */
public class NinePicHelper {
    private static final int COLUMNS = 3;
    /**
     * Pixels, not scaled by density; used as the right margin between cells and as the bottom
     * margin under every row.
     */
    private static final int SPACING = 8;
    private final Activity activity;
    private final boolean clickable;
    /**
     * cellLP has a right and a bottom margin, lastCellLP only a bottom one, so the third cell of a
     * row ends flush with the grid width.
     */
    private ViewGroup.MarginLayoutParams cellLP, lastCellLP;

    public NinePicHelper(Activity activity, boolean clickable) {
        this.activity = activity;
        this.clickable = clickable;
        initFlowParam(0);
    }

    /**
     * Sizes the cells for a grid as wide as the screen less outWidthPx (what the row uses
     * besides the grid).
     */
    public void initFlowParam(int outWidthPx) {
        int width = activity.getResources().getDisplayMetrics().widthPixels - outWidthPx;
        // Two gaps share the width with three cells, and integer division rounds down, so a row
        // never overflows. Example: width 1080 and outWidthPx 0 give (1080 - 16) / 3 = 354, and
        // 354 + 8 + 354 + 8 + 354 = 1078.
        int cell = (width - SPACING * (COLUMNS - 1)) / COLUMNS;
        cellLP = new ViewGroup.MarginLayoutParams(cell, cell);
        cellLP.rightMargin = SPACING;
        cellLP.bottomMargin = SPACING;
        lastCellLP = new ViewGroup.MarginLayoutParams(cell, cell);
        lastCellLP.bottomMargin = SPACING;
    }

    /**
     * One cell per file (its thumbnail); the grid is hidden when there is no file.
     */
    public void handleNineGridViewR(List<Repairandfiles> files, FlowLayout flowLayout) {
        // Cleared first, so refilling the same layout does not pile up old cells.
        flowLayout.removeAllViews();
        if (files == null || files.isEmpty()) {
            flowLayout.setVisibility(View.GONE);
            return;
        }
        flowLayout.setVisibility(View.VISIBLE);
        final ArrayList<String> pics = new ArrayList<>();
        for (Repairandfiles file : files) {
            // Videos are left out, so the viewer's list and positions count only pictures.
            if (!new MediaResource(file.getFileUrl()).isVideo()) {
                pics.add(NetUtil.addPhotoPrefix(file.getFileUrl()));
            }
        }
        for (int i = 0; i < files.size(); i++) {
            final Repairandfiles file = files.get(i);
            ImageView imageView = new ImageView(activity);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            // Indexes 2, 5, 8 and so on end a row and take the params without a right margin.
            imageView.setLayoutParams((i + 1) % COLUMNS == 0 ? lastCellLP : cellLP);
            String thumb = file.getThumbnail() != null ? file.getThumbnail() : file.getFileUrl();
            ILoader.displayS(imageView, NetUtil.addPhotoPrefix(thumb));
            if (clickable) {
                final boolean video = new MediaResource(file.getFileUrl()).isVideo();
                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String url = NetUtil.addPhotoPrefix(file.getFileUrl());
                        Intent intent;
                        if (video) {
                            intent = new Intent(activity, VideoViewActivity.class);
                            intent.putExtra(VideoViewActivity.PATH, url);
                        } else {
                            intent = new Intent(activity, PhotoExplorerActivity.class);
                            intent.putStringArrayListExtra("LIST", pics);
                            // The URL is prefixed the same way as the list entries, so indexOf
                            // finds the tapped picture; with duplicate URLs it returns the first.
                            intent.putExtra("position", pics.indexOf(url));
                        }
                        activity.startActivity(intent);
                    }
                });
            }
            flowLayout.addView(imageView);
        }
    }
}
