package com.obrilix.teapar.audio;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.obrilix.homeandschoolteacher.MutiParamLis;
import com.obrilix.homeandschoolteacher.R;
import com.obrilix.homeandschoolteacher.talk.Mp3VoiceRecordDialog;
import com.obrilix.homeandschoolteacher.util.Player;

/**
 * Hold-to-record on a button: holding the button records an mp3 through the chat's recording
 * dialog (which shows the recording hint and the cancel area; popup, the screen's own hint view,
 * stays hidden). A finished recording is reported with its path and length in milliseconds.
 */
public class RecordEvent {

    public interface OnRecordFinish {
        void onFinish(String path, long time);
    }

    private OnRecordFinish onRecordFinish;
    private String voiceFilePath;
    private Player player;
    private TextView playingView;
    private CharSequence playingText;

    public RecordEvent(Activity activity, ImageView recordBtn, View popup) {
        popup.setVisibility(View.GONE);
        Mp3VoiceRecordDialog dialog = new Mp3VoiceRecordDialog(activity, R.style.custom_dialog_transparent, recordBtn);
        dialog.setOnRecordCompete(new MutiParamLis<String>() {
            @Override
            public void callBack(String path, Object... param) {
                voiceFilePath = path;
                // the dialog reports whole seconds
                long seconds = ((Number) param[0]).longValue();
                if (onRecordFinish != null) {
                    onRecordFinish.onFinish(path, seconds * 1000);
                }
            }
        });
    }

    public void setOnRecordFinish(OnRecordFinish onRecordFinish) {
        this.onRecordFinish = onRecordFinish;
    }

    /**
     * The last finished recording, or null when there is none.
     */
    public String getVoiceFilePath() {
        return voiceFilePath;
    }

    /**
     * Plays path; tv shows the elapsed seconds meanwhile and its own text again afterwards.
     */
    public void playMusic(final TextView tv, String path) {
        if (player != null) {
            player.stop();
            player.release();
            if (playingView != null) {
                playingView.setText(playingText);
            }
        }
        final CharSequence rawText = tv.getText();
        playingView = tv;
        playingText = rawText;
        player = new Player();
        player.setPt(new Player.PlayTime() {
            @Override
            public void time(String time) {
                tv.setText(time);
            }
        });
        player.setActionCompletion(new Runnable() {
            @Override
            public void run() {
                tv.setText(rawText);
                playingView = null;
            }
        });
        player.playUrl(path);
    }
}
