/*
 * Wraps one MediaRecorder at a time. start stops any earlier recording, then configures microphone
 * input, the MPEG-4 container and the AAC encoder, and begins recording. stop ends the recording
 * and releases the recorder. On failure, start releases the recorder and returns the exception
 * text instead of throwing.
 */
package com.obrilix.homeandschoolteacher.talk;

import android.media.MediaRecorder;

import java.io.IOException;

/**
 * Records the microphone into a file (AAC).
 */
public class AudioRecorder {
    private MediaRecorder recorder;

    /**
     * Starts recording to path. Returns null, or the reason it could not start.
     */
    public String start(String path) {
        // Stopping first means a second start never leaves an earlier recorder still open.
        stop();
        recorder = new MediaRecorder();
        // MediaRecorder needs the source, format, encoder and output file set in this order before
        // prepare.
        recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
        recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
        recorder.setOutputFile(path);
        try {
            recorder.prepare();
            recorder.start();
            return null;
        } catch (IOException | RuntimeException e) {
            recorder.release();
            recorder = null;
            return e.toString();
        }
    }

    public void stop() {
        if (recorder != null) {
            // stop can throw a RuntimeException when too little was recorded. The catch lets the
            // recorder still be released and cleared.
            try {
                recorder.stop();
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
            recorder.release();
            recorder = null;
        }
    }
}
