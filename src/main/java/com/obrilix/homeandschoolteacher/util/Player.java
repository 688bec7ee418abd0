package com.obrilix.homeandschoolteacher.util;

import android.content.res.Resources;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.util.LogUtils;

import java.io.IOException;

/**
 * Plays one recording from a URL or path. While it plays, PlayTime gets the elapsed whole seconds
 * once a second (as e.g. "3\""); the start action runs when playback begins and the completion
 * action when it ends. One instance plays one clip: stop() and release() end it.
 */
public class Player implements MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener,
        MediaPlayer.OnErrorListener {

    public interface PlayTime {
        void time(String time);
    }

    private MediaPlayer mediaPlayer;
    private PlayTime pt;
    private Runnable onStartPlayAction;
    private Runnable actionCompletion;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            if (mediaPlayer != null && pt != null) {
                pt.time(Math.round(mediaPlayer.getCurrentPosition() / 1000f) + "\"");
            }
            handler.postDelayed(this, 1000);
        }
    };

    public Player() {
    }

    /**
     * Same as Player(); the resources are not needed for playback.
     */
    public Player(Resources resources) {
        this();
    }

    public void setPt(PlayTime pt) {
        this.pt = pt;
    }

    public void setOnStartPlayAction(Runnable onStartPlayAction) {
        this.onStartPlayAction = onStartPlayAction;
    }

    public void setActionCompletion(Runnable actionCompletion) {
        this.actionCompletion = actionCompletion;
    }

    /**
     * Starts loading url; playback begins once it is prepared.
     */
    public void playUrl(String url) {
        release();
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        mediaPlayer.setOnPreparedListener(this);
        mediaPlayer.setOnCompletionListener(this);
        mediaPlayer.setOnErrorListener(this);
        try {
            mediaPlayer.setDataSource(url);
            mediaPlayer.prepareAsync();
        } catch (IOException | RuntimeException e) {
            LogUtils.e("play " + url + ": " + e);
            finished();
        }
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        mp.start();
        if (onStartPlayAction != null) {
            onStartPlayAction.run();
        }
        handler.post(tick);
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        finished();
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        LogUtils.e("player error " + what + "/" + extra);
        finished();
        return true;
    }

    private void finished() {
        handler.removeCallbacks(tick);
        if (actionCompletion != null) {
            actionCompletion.run();
        }
    }

    /**
     * Stops playback; the completion action does not run.
     */
    public void stop() {
        handler.removeCallbacks(tick);
        if (mediaPlayer != null) {
            mediaPlayer.setOnPreparedListener(null);
            try {
                if (mediaPlayer.isPlaying()) {
                    mediaPlayer.stop();
                }
            } catch (IllegalStateException e) {
                LogUtils.e("stop: " + e);
            }
        }
    }

    public void release() {
        handler.removeCallbacks(tick);
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }
}
