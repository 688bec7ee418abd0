/*
 * Background service that, once created, polls a version endpoint every hour and posts a
 * notification for each response. A Timer thread fires the task, but the task only posts a message
 * to a Handler, so the request and notification are built on the main thread. The response decides
 * what tapping the notification opens: the message list when the app is running with a logged-in
 * user, and the splash screen otherwise. Destroying the service stops the timer and drops queued
 * messages.
 */
package com.obrilix.homeandschoolteacher.receiver;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.NotificationCompat;
import android.widget.Toast;

import com.obrilix.homeandschoolteacher.HTA;
import com.obrilix.homeandschoolteacher.R;
import com.obrilix.homeandschoolteacher.activity.MessageListActivity;
import com.obrilix.homeandschoolteacher.activity.SplashScreenActivity;
import com.obrilix.homeandschoolteacher.bean.MobileVersion;
import com.obrilix.homeandschoolteacher.common.CommonData;
import com.obrilix.homeandschoolteacher.util.NetUtil;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.util.LogUtils;
import com.ixlalin.batter.net.HttpRequetParem;
import com.ixlalin.batter.net.NetInterface;
import com.ixlalin.batter.net.RequestConfig;
import com.ixlalin.batter.net.VolleyNet;
import com.ixlalin.batter.volley.JsonVo;
import com.ixlalin.batter.volley.Request;
import com.ixlalin.batter.volley.Response;
import com.ixlalin.batter.volley.toolbox.RequestParem;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class PeriodService extends Service {
    /**
     * Once cancelled in onDestroy, a Timer cannot schedule again, so polling restarts only with a
     * new service instance.
     */
    private final Timer timer = new Timer();
    private TimerTask task;
    private Handler handler;
    /**
     * The id is fixed, so each new response replaces the previous notification instead of adding
     * another one.
     */
    private int nofi_id=222;

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means clients cannot bind, so the service runs only through start
        // requests.
        return null;
    }

    @Override
    public void onDestroy() {
        // Cancel the timer first so no further task posts to the handler, then drop messages
        // already queued. Otherwise getDataFromServer could still run after the service is
        // destroyed.
        timer.cancel();
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        super.onDestroy();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        LogUtils.i("PeriodService onCreate");
        this.handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                LogUtils.i("getDataFromServer  start ....");
                getDataFromServer();
            }
        };

        this.task = new TimerTask() {
            @Override
            public void run() {
                Message message = new Message();
                message.what = 1;
                // This runs on the timer's own thread, and the message hands the work to the
                // main-thread handler. handleMessage never reads the what value.
                PeriodService.this.handler.sendMessage(message);
            }
        };
        //提交一个任务,按时间规律启动
        timer.schedule(task,0,1000*60*60);
    }
    private void getDataFromServer(){

        NetInterface netInterface= HTA.getInstance().getNetInterface();

        // Falls back to a network interface built from this service's context when the application
        // instance provides none.
        if (netInterface == null) {
            LogUtils.i("从service获得APP中的NetInterFace为null");

            netInterface = VolleyNet.getInstance(this);
        }
        final RequestConfig<MobileVersion> requestConfig = new RequestConfig<>();

        RequestParem requestParem = new HttpRequetParem(Request.Method.GET, NetUtil.VERSIONURL+"?key=YOUR_API_KEY");
        requestConfig.setRequestParem(requestParem);
        requestConfig.setTypeToken(new TypeToken<JsonVo<MobileVersion>>(){});
        // Only a success listener is passed, so a failed poll posts nothing and the next hourly
        // tick tries again.
        netInterface.askResultNoProgressDialog(requestConfig.getRequestParem(), requestConfig.getTypeToken(),
                new Response.Listener<MobileVersion>() {
                    @Override
                    public void onResponse(MobileVersion mobileVersion) {
                        Intent intent=null;
//                    判断当前应用是不是在运行
                        if(! isAppRunning(PeriodService.this)){
                            intent = startLoginActivity();
                            LogUtils.i("app not running");
                        }else{
                            if(HTA.getInstance()!=null&& CommonData.getInstance().getMobileUser()!=null){
                                LogUtils.i("app running enter startMsgCenter");
                                intent = startMsgCenter();
                            }else{
                                intent = startLoginActivity();
                                LogUtils.i("app  running but null"+HTA.getInstance()+":/"+HTA.getInstance());
                            }
                        }

                        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(PeriodService.this);
                        PendingIntent contentIntent = PendingIntent.getActivity(PeriodService.this,
                                0, intent, 0);
                        notificationBuilder.setContentIntent(contentIntent);
                        notificationBuilder.setContentTitle("显示标题").setContentText("通知内容")
                                .setTicker("您有新的通知").setOngoing(false)
                                .setSmallIcon(R.mipmap.ic_launchers)
                                .setWhen(System.currentTimeMillis()).setAutoCancel(true).setPriority(Notification.PRIORITY_DEFAULT);
                        Notification nofi = notificationBuilder.build();
                        // FLAG_ONLY_ALERT_ONCE keeps a repeat notify with the same id from
                        // alerting again while the earlier notification is still shown. The LED
                        // fields blink green, 300 ms on and 1000 ms off.
                        nofi.flags|=Notification.FLAG_ONLY_ALERT_ONCE;
                        nofi.defaults|=Notification.DEFAULT_LIGHTS;
                        nofi.icon=R.mipmap.ic_launchers;
                        nofi.ledARGB=Color.GREEN;
                        nofi.ledOnMS=300;
                        nofi.ledOffMS=1000;
                        notificationManager.notify(nofi_id,nofi);
                    }
                }
        );

    }

    private Intent startLoginActivity(){
        Intent intent = new Intent(this,SplashScreenActivity.class);
        // NEW_TASK is required because the activity is started from a service context, which has
        // no task of its own.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }
    private Intent startMsgCenter(){
        Intent intent = new Intent(this,MessageListActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }
    /**
     * Scans up to 100 running tasks and returns true when this package is the top or base activity
     * of any of them. An exception shows a toast and leaves the result false.
     */
    private boolean isAppRunning(Context context) {
        boolean isAppRunning = false;
        try{
            ActivityManager am = (ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningTaskInfo> list =am.getRunningTasks(100);
            String MY_PKG_NAME = context.getPackageName();
            LogUtils.i("RunningTaskInfo list.size()"+((list==null)?"null":list.size()));
            for(ActivityManager.RunningTaskInfo info : list){
//                info.topActivity.getPackageName()当前前台运行的activity对应的包名
                if(info.topActivity.getPackageName().equals(MY_PKG_NAME)||info.baseActivity.getPackageName().equals(MY_PKG_NAME)){
                    isAppRunning = true;
                    break;
                }
            }
        } catch(Exception e){
            Toast.makeText(context,"exception:"+e.toString(),Toast.LENGTH_SHORT).show();
        }
        return isAppRunning;
    }
}
