/*
 * Builds homework content items and lays out their pictures for a list. getHomeworkContentlist
 * folds every content of one group into a single item. handleNineGriw then fills a FlowLayout with
 * square thumbnails whose size the constructor derives from the screen width. The activity is kept
 * to measure the screen, create image views and open the picture viewer.
 */
package com.obrilix.teapar.fragment;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.cloud.common.util.ILoader;
import com.obrilix.homeandschoolteacher.R;
import com.obrilix.homeandschoolteacher.activity.PhotoExplorerActivity;
import com.obrilix.homeandschoolteacher.bean.HomeWorkContentIItem;
import com.obrilix.homeandschoolteacher.bean.MobileHomeworkContent;
import com.obrilix.homeandschoolteacher.util.NetUtil;
import com.obrilix.teapar.view.FlowLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Helpers of the homework list: gathers the contents of one content group into one item
 * (content types: 1 text, 2 picture, 3 video, 4 voice) and shows its pictures as a grid of
 * three columns.
 */
public class AbstractHomeworkListNFragment {
    private static final int COLUMNS = 3;
    private static final int SPACING = 8;
    private final Activity activity;
    /**
     * Two shared layouts: cellLP keeps a right margin, and lastCellLP drops it for the third cell
     * of a row, so three cells and two gaps fill the width exactly.
     */
    private final ViewGroup.MarginLayoutParams cellLP, lastCellLP;

    public AbstractHomeworkListNFragment(Activity activity) {
        this.activity = activity;
        int screenWidth = activity.getResources().getDisplayMetrics().widthPixels;
        // The dimension is truncated to whole pixels before it is doubled, so 16.5 px becomes 16
        // and then 32.
        int padding = (int) activity.getResources().getDimension(R.dimen.hm_linear_padding) * 2;
        // For a screen 1080 px wide and 32 px of total padding: (1080 - 32 - 8 * 2) / 3 = 344 px
        // per side. Integer division drops any remainder.
        int cell = (screenWidth - padding - SPACING * (COLUMNS - 1)) / COLUMNS;
        cellLP = new ViewGroup.MarginLayoutParams(cell, cell);
        cellLP.rightMargin = SPACING;
        cellLP.bottomMargin = SPACING;
        lastCellLP = new ViewGroup.MarginLayoutParams(cell, cell);
        lastCellLP.bottomMargin = SPACING;
    }

    /**
     * The item of the contents whose contentGroup is contentGroup: the text, the pictures (and
     * video frames) with their prefix, the voice URL, the estimated minutes and the type names.
     */
    public HomeWorkContentIItem getHomeworkContentlist(String contentGroup, List<MobileHomeworkContent> contents) {
        HomeWorkContentIItem item = new HomeWorkContentIItem();
        List<String> pics = new ArrayList<>();
        if (contents != null) {
            for (MobileHomeworkContent c : contents) {
                // A null contentGroup matches nothing, which gives an item with no text and an
                // empty picture list.
                if (contentGroup == null || !contentGroup.equals(c.getContentGroup())) {
                    continue;
                }
                switch (c.getContentType()) {
                    case 1:
                        item.setHomeworkcontent(c.getContent());
                        break;
                    case 2:
                    case 3:
                        // Pictures and videos both take contentNote, so a video appears in the
                        // grid as its frame.
                        pics.add(NetUtil.addPhotoPrefix(c.getContentNote()));
                        break;
                    case 4:
                        item.setSoundRecordUrl(c.getContent());
                        break;
                }
                // This runs for every matching content, so the last non-null value wins. "12.5"
                // becomes 12, and unparsable text becomes 0.
                if (c.getEstimatedTime() != null) {
                    try {
                        item.setEstimateTime((int) Double.parseDouble(c.getEstimatedTime()));
                    } catch (NumberFormatException e) {
                        item.setEstimateTime(0);
                    }
                }
                // Likewise, the last non-null type name replaces any earlier one.
                if (c.getHomeworkTypeName() != null) {
                    item.setTypeHomeworks(c.getHomeworkTypeName());
                }
            }
        }
        item.setPics(pics);
        return item;
    }

    /**
     * One thumbnail per picture; the grid is hidden without pictures. A tap opens the viewer.
     */
    public void handleNineGriw(HomeWorkContentIItem item, FlowLayout flowLayout) {
        // Clearing first keeps a reused row from piling up the previous item's thumbnails.
        flowLayout.removeAllViews();
        final List<String> pics = item.getPics();
        if (pics == null || pics.isEmpty()) {
            flowLayout.setVisibility(View.GONE);
            return;
        }
        flowLayout.setVisibility(View.VISIBLE);
        for (int i = 0; i < pics.size(); i++) {
            final int position = i;
            ImageView imageView = new ImageView(activity);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            // Indexes 2, 5, 8 and so on close a row and take the layout without a right margin.
            imageView.setLayoutParams((i + 1) % COLUMNS == 0 ? lastCellLP : cellLP);
            ILoader.displayS(imageView, pics.get(i));
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(activity, PhotoExplorerActivity.class);
                    // Each image captures its own position, and the viewer receives a copy of the
                    // address list together with the tapped index.
                    intent.putStringArrayListExtra("LIST", new ArrayList<>(pics));
                    intent.putExtra("position", position);
                    activity.startActivity(intent);
                }
            });
            flowLayout.addView(imageView);
        }
    }
}
