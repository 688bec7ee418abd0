/*
 * Runs a hold-to-talk voice recording gesture: it listens for touches on the view passed to the
 * constructor and shows itself as a hint window while the finger is down. A press starts the
 * SoundMeter and a 300 ms poll that redraws the volume image from the measured amplitude. On
 * release, the recording is reported to the MutiParamLis callback as a path and rounded length in
 * seconds, rejected as too short, or deleted when the finger lifts over the cancel area. Moving
 * above the touch view swaps the microphone image for that cancel area, whose screen bounds are
 * captured in onWindowFocusChanged.
 */
package com.obrilix.homeandschoolteacher.talk;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.obrilix.homeandschoolteacher.MutiParamLis;
import com.obrilix.homeandschoolteacher.R;
import com.obrilix.homeandschoolteacher.util.voice.SoundMeter;
import com.lidroid.xutils.util.LogUtils;
import com.ixlalin.batter.ioc.annotation.ViewInject;

import java.io.File;

/**
 * 语音录制框
 */
public class Mp3VoiceRecordDialog extends Dialog implements View.OnTouchListener {

    /**
     * Milliseconds between amplitude reads; mPollTask also uses it as the delay for reposting
     * itself.
     */
    private static final int POLL_INTERVAL = 300;
    @ViewInject(R.id.del_re)
    private LinearLayout del_re;
    @ViewInject(R.id.sc_img1)
    private ImageView sc_img1;
    @ViewInject(R.id.img1)
    private ImageView img1;
    @ViewInject(R.id.volume)
    private ImageView volume;

    private View touchView;

    // 加载中
    @ViewInject(R.id.voice_rcd_hint_loading)
    private LinearLayout voice_rcd_hint_loading;
    // 录音中
    @ViewInject(R.id.voice_rcd_hint_rcding)
    private LinearLayout voice_rcd_hint_rcding;
    // 录音时间太短
    @ViewInject(R.id.voice_rcd_hint_tooshort)
    private LinearLayout voice_rcd_hint_tooshort;

    /**
     * Screen position of the cancel area's top-left corner, taken in onWindowFocusChanged; del_x
     * stays 0 until then, and both hit tests treat 0 as not yet measured and never match.
     */
    int del_x;
    int del_Y;

    private SoundMeter mSensor;
    /**
     * File name handed to SoundMeter.start; deleteRecordFile and the success callback build the
     * same path from it under the external cache directory.
     */
    private String voiceName = "xmpp_record.mp3";
    private String voiceFilePath;

    private double startVoiceT, endVoiceT;

    //录音是否太短
    private boolean isShosrt = false;
    private MutiParamLis<String> onRecordCompete;
    Context context;
    private View contentView;

    /**
     * Registers this dialog as the touch listener of touchView, so the dialog is driven by touches
     * on that view rather than on its own window. The layout is inflated here, before onCreate, so
     * initView can look up views at once and onCreate only installs it.
     */
    public Mp3VoiceRecordDialog(Context context, int theme, View touchView) {
        super(context, theme);
        this.context = context;
        this.touchView = touchView;
        this.touchView.setOnTouchListener(this);
        contentView = LayoutInflater.from(context).inflate(R.layout.voice_rcd_hint_window, null);
        initView(contentView);
        mHandler = new Handler();
    }

    //设置录音完成事件
    public void setOnRecordCompete(MutiParamLis<String> onRecordCompete) {
        this.onRecordCompete = onRecordCompete;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtils.i("onCreate..");
        setContentView(contentView);
    }

    private void initView(View v) {
        LogUtils.i("initView..");
        mSensor = new SoundMeter();
        del_re = (LinearLayout) v.findViewById(R.id.del_re);
        sc_img1 = (ImageView) v.findViewById(R.id.sc_img1);
        volume = (ImageView) v.findViewById(R.id.volume);
        img1 = (ImageView) v.findViewById(R.id.img1);
        voice_rcd_hint_loading = (LinearLayout) v.findViewById(R.id.voice_rcd_hint_loading);
        voice_rcd_hint_tooshort = (LinearLayout) v.findViewById(R.id.voice_rcd_hint_tooshort);
        voice_rcd_hint_rcding = (LinearLayout) v.findViewById(R.id.voice_rcd_hint_rcding);
    }


    /**
     * Records the cancel area's position on each focus change, in screen coordinates so it can be
     * compared with getRawX and getRawY in onTouch.
     */
    @Override
    public void onWindowFocusChanged(boolean haface) {
        super.onWindowFocusChanged(haface);
        int[] del_location = new int[2];
        del_re.getLocationOnScreen(del_location);
        del_x = del_location[0];
        del_Y = del_location[1];
    }


    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Without external storage the gesture is refused before anything starts, and returning
        // false leaves the event to the view's own handling.
        if (!Environment.getExternalStorageDirectory().exists()) {
            Toast.makeText(getContext(), "No SDCard", Toast.LENGTH_LONG).show();
            return false;
        }
        LogUtils.i("touch action:" + event.getAction());
        // The touch view's top-left corner in screen coordinates; it decides whether a press
        // starts recording and whether the finger has moved up into the cancel zone.
        int[] location = new int[2];
        touchView.getLocationOnScreen(location);
        int touV_X = location[0];
        int touV_Y = location[1];
        LogUtils.i("touV_X/y" + touV_X + "/" + touV_Y);
        LogUtils.i("eventx/y" + event.getRawX() + "/" + event.getRawY());

        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            LogUtils.i("action_down");
            // Recording starts only for a press below and right of that corner, yet show() below
            // runs for every press.
            if (event.getRawY() > touV_Y && event.getRawX() > touV_X) {
                voice_rcd_hint_loading.setVisibility(View.VISIBLE);
                voice_rcd_hint_rcding.setVisibility(View.GONE);
                voice_rcd_hint_tooshort.setVisibility(View.GONE);
                // The loading hint shows first and is swapped for the recording hint 300 ms later,
                // unless a too-short release has set isShosrt in between.
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (!isShosrt) {
                            voice_rcd_hint_loading.setVisibility(View.GONE);
                            voice_rcd_hint_rcding.setVisibility(View.VISIBLE);
                        }
                    }
                }, 300);
                img1.setVisibility(View.VISIBLE);
                del_re.setVisibility(View.GONE);
                startVoiceT = SystemClock.elapsedRealtime();
                LogUtils.i("startVoiceT" + startVoiceT);
                start();
            }
            show();
        } else if (event.getAction() == MotionEvent.ACTION_CANCEL) {
            stop();
            deleteRecordFile();
            dismiss();
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            LogUtils.e("ACTION_UP dex_x:" + del_x);
            stop();
            //如果触发了取消事件，删除录音文件
            if (del_x != 0 && event.getRawY() >= del_Y && event.getRawY() <= del_Y + del_re.getHeight() && event.getRawX() >= del_x && event.getRawX() <= del_x + del_re.getWidth()) {
                img1.setVisibility(View.VISIBLE);
                del_re.setVisibility(View.GONE);
                deleteRecordFile();
            } else {
                voice_rcd_hint_rcding.setVisibility(View.GONE);
                endVoiceT = SystemClock.elapsedRealtime();
                // Length in seconds from press to release, e.g. 1000 ms to 2600 ms gives 1.6 s,
                // which passes the one-second minimum and is reported as Math.round(1.6) = 2.
                double time = (endVoiceT - startVoiceT) / (double) 1000;
                LogUtils.i("time:" + time);
                // A recording under one second is not reported; the too-short hint shows for 300
                // ms before the dialog closes, and returning false skips the dismiss and
                // cancel-zone code below.
                if (time < 1) {
                    isShosrt = true;
                    voice_rcd_hint_loading.setVisibility(View.GONE);
                    voice_rcd_hint_rcding.setVisibility(View.GONE);
                    voice_rcd_hint_tooshort.setVisibility(View.VISIBLE);
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            voice_rcd_hint_tooshort.setVisibility(View.GONE);
                            isShosrt = false;
                            dismiss();
                        }
                    }, 300);
                    return false;
                }
                // With no callback set, nothing is reported; the path is rebuilt from the cache
                // directory and voiceName rather than taken from the SoundMeter.
                if (onRecordCompete != null) {
                    voiceFilePath = getContext().getExternalCacheDir() + File.separator + voiceName;
                    LogUtils.i("result Path:" + voiceFilePath);
                    onRecordCompete.callBack(voiceFilePath, Math.round(time));
                }
            }

            LogUtils.i("isShowing:" + isShowing());
            if (isShowing())
                dismiss();
        }

        // Runs for every event that gets this far, moves included: a finger above the touch view's
        // top edge reveals the cancel area, and inside its rectangle the area is highlighted and
        // the icon animated.
        if (event.getRawY() < touV_Y) {
            img1.setVisibility(View.GONE);
            del_re.setVisibility(View.VISIBLE);
            del_re.setBackgroundResource(R.drawable.voice_rcd_cancel_bg);
            if (del_x != 0) {
                if (event.getRawY() >= del_Y && event.getRawY() <= del_Y + del_re.getHeight() && event.getRawX() >= del_x && event.getRawX() <= del_x + del_re.getWidth()) {
                    Animation mLitteAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.cancel_rc);
                    Animation mBigAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.cancel_rc2);
                    del_re.setBackgroundResource(R.drawable.voice_rcd_cancel_bg_focused);
                    sc_img1.startAnimation(mLitteAnimation);
                    sc_img1.startAnimation(mBigAnimation);
                }
            }
        } else {
            img1.setVisibility(View.VISIBLE);
            del_re.setVisibility(View.GONE);
            del_re.setBackgroundResource(0);
        }
        // Returning true consumes the event, so the touch view's own onTouchEvent does not run.
        return true;
    }


    // 删除录音
    private void deleteRecordFile() {
        File file = new File(getContext().getExternalCacheDir() + File.separator + voiceName);
        if (file.exists())
            file.delete();
    }

    private Handler mHandler;

    private Runnable mSleepTask = new Runnable() {
        public void run() {
            stop();
        }
    };

    /**
     * Reposts itself every POLL_INTERVAL, so the volume keeps redrawing until stop() removes it
     * from the handler.
     */
    private Runnable mPollTask = new Runnable() {
        public void run() {
            double amp = mSensor.getAmplitude();
            LogUtils.i("amp:" + amp);
            updateDisplay(amp);
            mHandler.postDelayed(mPollTask, POLL_INTERVAL);

        }
    };

    private void start() {
        mSensor.start(getContext(), voiceName);
        mHandler.postDelayed(mPollTask, POLL_INTERVAL);
    }

    /**
     * Cancels the pending tasks before stopping the sensor, so no later poll reads a stopped
     * sensor, then resets the volume image to the quietest level.
     */
    private void stop() {
        mHandler.removeCallbacks(mSleepTask);
        mHandler.removeCallbacks(mPollTask);
        mSensor.stop();
        volume.setImageResource(R.mipmap.amp1);
    }

    /**
     * Truncates the amplitude to an int and maps each pair of values to one of seven images, e.g.
     * 5.7 becomes 5 and shows amp3; 12 or more, or -1 or less, shows amp7.
     */
    private void updateDisplay(double signalEMA) {

        switch ((int) signalEMA) {

            case 0:
            case 1:
                volume.setImageResource(R.mipmap.amp1);
                break;
            case 2:
            case 3:
                volume.setImageResource(R.mipmap.amp2);

                break;
            case 4:
            case 5:
                volume.setImageResource(R.mipmap.amp3);
                break;
            case 6:
            case 7:
                volume.setImageResource(R.mipmap.amp4);
                break;
            case 8:
            case 9:
                volume.setImageResource(R.mipmap.amp5);
                break;
            case 10:
            case 11:
                volume.setImageResource(R.mipmap.amp6);
                break;
            default:
                volume.setImageResource(R.mipmap.amp7);
                break;
        }
    }


}
