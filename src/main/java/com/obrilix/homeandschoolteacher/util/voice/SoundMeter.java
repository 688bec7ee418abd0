package com.obrilix.homeandschoolteacher.util.voice;

import android.content.Context;
import android.media.MediaRecorder;

import com.lidroid.xutils.util.LogUtils;

import java.io.File;
import java.io.IOException;

/**
 * Records the microphone into a file of the app's external cache folder and reports the loudness
 * while recording.
 */
public class SoundMeter {
    private MediaRecorder mRecorder;

    /**
     * Starts recording to &lt;external cache&gt;/fileName (AAC audio; players read it whatever the
     * name ends in).
     */
    public void start(Context context, String fileName) {
        if (mRecorder != null) {
            return;
        }
        File file = new File(context.getExternalCacheDir(), fileName);
        mRecorder = new MediaRecorder();
        mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        mRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
        mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
        mRecorder.setOutputFile(file.getAbsolutePath());
        try {
            mRecorder.prepare();
            mRecorder.start();
        } catch (IOException | RuntimeException e) {
            LogUtils.e("record: " + e);
            mRecorder.release();
            mRecorder = null;
        }
    }

    public void stop() {
        if (mRecorder != null) {
            try {
                mRecorder.stop();
            } catch (RuntimeException e) {
                LogUtils.e("stop record: " + e);
            }
            mRecorder.release();
            mRecorder = null;
        }
    }

    /**
     * Loudness since the last call, about 0 (silence) to 12 (loudest).
     */
    public double getAmplitude() {
        if (mRecorder != null) {
            return mRecorder.getMaxAmplitude() / 2700.0;
        }
        return 0;
    }
}
