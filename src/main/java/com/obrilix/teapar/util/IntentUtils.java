package com.obrilix.teapar.util;

import android.app.Activity;
import android.content.Intent;
import android.widget.BaseAdapter;

import com.cloud.common.entity.MediaResource;
import com.obrilix.homeandschoolteacher.util.ActivityUtils;
import com.wq.photo.MediaChoseActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Starts the picture picker for a media list and takes its answer: the picked paths are put
 * before the list's last entry (the "add" tile) and the adapter is redrawn.
 */
public class IntentUtils {
    private final Activity activity;
    private final List<MediaResource> mediaResources;
    private final BaseAdapter adapter;
    private final int requestCode;

    public IntentUtils(Activity activity, List<MediaResource> mediaResources, BaseAdapter adapter, int requestCode) {
        this.activity = activity;
        this.mediaResources = mediaResources;
        this.adapter = adapter;
        this.requestCode = requestCode;
    }

    /**
     * Opens the picker for up to maxChooseCount pictures; the answer comes with request code 100.
     */
    public static void choosePic(Activity activity, int maxChooseCount) {
        ActivityUtils.choosePic(activity, maxChooseCount);
    }

    /**
     * Opens the picker for up to maxChooseCount pictures under this helper's request code.
     */
    public void choosePics(int maxChooseCount) {
        Intent intent = new Intent(activity, MediaChoseActivity.class);
        intent.putExtra("chose_mode", 1);
        intent.putExtra("max_chose_count", maxChooseCount);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Adds the paths of a successful pick under this helper's request code; other answers are
     * not its own and are left alone.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != this.requestCode || resultCode != Activity.RESULT_OK || data == null) {
            return;
        }
        ArrayList<String> paths = data.getStringArrayListExtra("data");
        if (paths == null || paths.isEmpty()) {
            return;
        }
        List<MediaResource> mrs = new ArrayList<>(paths.size());
        for (String path : paths) {
            mrs.add(new MediaResource(path));
        }
        mediaResources.addAll(mediaResources.size() - 1, mrs);
        adapter.notifyDataSetChanged();
    }
}
