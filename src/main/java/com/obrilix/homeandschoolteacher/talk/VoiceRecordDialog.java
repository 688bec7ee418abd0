/*
 * Ties a recording hint dialog to an AudioRecorder supplied by the caller. show() displays the
 * dialog, resets it to the recording hint and starts the recorder on a fixed file in the external
 * cache directory. requestDismiss() stops the recorder and closes the dialog. The caller switches
 * between the two hints with showRecordingView and showCancelRecordView, and recorder start errors
 * go to the OnErrorListener.
 */
package com.obrilix.homeandschoolteacher.talk;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

import com.obrilix.homeandschoolteacher.R;

import java.io.File;

/**
 * Recording hint shown while the voice button is held: recording starts when it shows and stops
 * when requestDismiss is called.
 */
public class VoiceRecordDialog extends Dialog {

    public interface OnErrorListener {
        void onError(String msg);
    }

    private AudioRecorder recorder;
    private OnErrorListener onErrorListener;
    private View recordingView;
    private View cancelView;

    public VoiceRecordDialog(Context context, int theme, AudioRecorder recorder) {
        super(context, theme);
        this.recorder = recorder;
        setContentView(R.layout.voice_rcd_hint_window);
        recordingView = findViewById(R.id.voice_rcd_hint_rcding);
        cancelView = findViewById(R.id.del_re);
    }

    public void setOnErrorListener(OnErrorListener onErrorListener) {
        this.onErrorListener = onErrorListener;
    }

    @Override
    public void show() {
        super.show();
        // Resets the hint on every show, since the cancel view may still be visible from the last
        // time.
        showRecordingView();
        // start returns an error message or null. The listener must be set before show() to
        // receive it, and every recording uses the same path.
        String error = recorder.start(new File(getContext().getExternalCacheDir(), "xmpp_record.mp3").getPath());
        if (error != null && onErrorListener != null) {
            onErrorListener.onError(error);
        }
    }

    public void requestDismiss() {
        // Stops the recorder before closing; a plain dismiss() would leave it running.
        recorder.stop();
        dismiss();
    }

    public void showRecordingView() {
        recordingView.setVisibility(View.VISIBLE);
        cancelView.setVisibility(View.GONE);
    }

    public void showCancelRecordView() {
        recordingView.setVisibility(View.GONE);
        cancelView.setVisibility(View.VISIBLE);
    }
}
