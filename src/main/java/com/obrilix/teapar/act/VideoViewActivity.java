package com.obrilix.teapar.act;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.MediaController;
import android.widget.VideoView;

import com.cloud.common.entity.MediaResource;

/**
 * Plays one video full screen; the file or URL comes in the "path" extra.
 */
public class VideoViewActivity extends Activity {

    public static final String PATH = "path";

    /**
     * A click listener that plays the video of the clicked view; the view's tag is its
     * MediaResource (or its path).
     */
    public static View.OnClickListener getPlayClickLis(final Activity activity) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Object tag = v.getTag();
                String path = tag instanceof MediaResource ? ((MediaResource) tag).getPath() : String.valueOf(tag);
                Intent intent = new Intent(activity, VideoViewActivity.class);
                intent.putExtra(PATH, path);
                activity.startActivity(intent);
            }
        };
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        VideoView videoView = new VideoView(this);
        setContentView(videoView);
        videoView.setMediaController(new MediaController(this));
        videoView.setVideoPath(getIntent().getStringExtra(PATH));
        videoView.start();
    }
}
