/*
 * Shows message notifications and checks whether the app is running or in front, using Android
 * system services. showNewMsgNoti builds a notification on the "chat" channel whose tap opens the
 * supplied intent. It derives both the PendingIntent request code and the notification id from
 * notifyId. The two state checks are independent static queries against ActivityManager, and no
 * state is kept between calls.
 */
package com.obrilix.homeandschoolteacher.util;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.widget.Toast;

import com.obrilix.homeandschoolteacher.R;
import com.lidroid.xutils.util.LogUtils;

import java.util.List;

public class NotiUtil {

    private static int default_nofi_id = 222;


    /**
     * Does nothing when notifyId is null. Otherwise the channel, pending intent and notification
     * are rebuilt on every call.
     */
    public static void showNewMsgNoti(String notifyId, String title, String content, String ticker,  Context context, Intent intent) {
        if(notifyId != null){
            NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            // From Android 8 a notification needs a channel, or it is not shown.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // Creating a channel that already exists keeps the user's settings for it, so
                // repeating this for each message only refreshes its name.
                manager.createNotificationChannel(new NotificationChannel("chat", context.getString(R.string.talk_channel), NotificationManager.IMPORTANCE_DEFAULT));
            }
            // The channel id here must match the one created above, or on Android 8 and later the
            // notification is not shown.
            NotificationCompat.Builder builder = new NotificationCompat.Builder(context, "chat");

            // Each notifyId gets its own request code, and an existing PendingIntent for the same
            // notifyId takes the new extras.
            PendingIntent pIntent = PendingIntent.getActivity(context, notifyId.hashCode(), intent, PendingIntent.FLAG_UPDATE_CURRENT);
            builder.setContentIntent(pIntent);

            builder.setContentTitle(title).//设置第一行文字
                setContentText(content).//设置第二行文字
                setTicker(ticker).
                setOngoing(false).
                setSmallIcon(R.mipmap.xiaoxi_normal).
                setWhen(System.currentTimeMillis()).
                setAutoCancel(true)
                .setPriority(Notification.PRIORITY_DEFAULT);


            Notification notification = builder.build();
            // FLAG_ONLY_ALERT_ONCE makes a repost under the same id update silently instead of
            // alerting again. The defaults below use the system sound, lights and vibration, but
            // from Android 8 the channel settings govern those.
            notification.flags |= Notification.FLAG_ONLY_ALERT_ONCE;
            notification.defaults |= Notification.DEFAULT_SOUND;
            notification.defaults |= Notification.DEFAULT_LIGHTS;
            notification.defaults |= Notification.DEFAULT_VIBRATE;
            // Assigned after build(), so it replaces the value the builder stored in this legacy
            // field.
            notification.icon = R.mipmap.ic_launchers;
            notification.ledARGB = 0xff00ff00;// 绿色
            notification.ledOnMS = 300; // 亮持续时间
            notification.ledOffMS = 1000; // 暗的时间
            // notification id derived from the sum of the sender's characters
            int nofi_id = 0;
            // The id is the sum of the char codes: "ab" gives 97 + 98 = 195, and an empty id gives
            // 0. Ids with the same characters in another order, like "ba", also give 195 and so
            // replace each other's notification.
            for (int i=0;i<notifyId.length();i++){
                nofi_id += notifyId.charAt(i);
            }
            // Posting with an id that is already showing replaces that notification, so each
            // notifyId keeps at most one entry.
            manager.notify(nofi_id, notification);
        }
    }


    /**
     * 程序是否在前台运行
     *
     * @return
     */
    public static boolean isAppRunning(Context context) {
        // Becomes true when any of up to 100 running tasks has this package as its top or base
        // activity. It does not check which task is visible.
        boolean isAppRunning = false;
        try {
            ActivityManager manger = (ActivityManager) context
                    .getSystemService(Context.ACTIVITY_SERVICE);
            // From Android 5.0, getRunningTasks reports only the caller's own tasks, so on those
            // versions any own task counts.
            List<ActivityManager.RunningTaskInfo> message_history_list = manger
                    .getRunningTasks(100);
            final String MY_PKG_NAME = context.getPackageName();
            LogUtils.i("RunningTaskInfo message_history_list.size()" + (message_history_list == null ? "null" : message_history_list.size()));
            if (message_history_list == null) {
                return isAppRunning;
            }

            // This loop only logs; the result is decided in the next loop.
            for (ActivityManager.RunningTaskInfo info : message_history_list) {
                LogUtils.i("info.topActivity.getPackageName:    " + info.topActivity.getPackageName() + "   " + info.baseActivity.getPackageName());
            }

            for (ActivityManager.RunningTaskInfo info : message_history_list) {
                if (info.topActivity.getPackageName().equals(MY_PKG_NAME) || info.baseActivity.getPackageName().equals(MY_PKG_NAME)) {
                    isAppRunning = true;
                    break;
                }
            }
        } catch (Exception e) {
            // Any exception is shown as a toast, and the method then returns false.
            Toast.makeText(context, "exception:" + e.toString(),
                    Toast.LENGTH_SHORT).show();
        }
        return isAppRunning;

    }

    /**
     * 	判断应用是否在前台
     * 
     * @param ctx
     */
    public static boolean isAppOnForeground(Context ctx) {
        // Returns a list of application processes that are running on the
        // device

        ActivityManager activityManager = (ActivityManager) ctx
                .getSystemService(Context.ACTIVITY_SERVICE);
        // Only the process whose name equals the package name is matched, so a component running
        // in a separately named process is not considered.
        String packageName = ctx.getPackageName();

        List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager
                .getRunningAppProcesses();
        // A null process list is treated as not in the foreground.
        if (appProcesses == null) {
            return false;
        }

        // Returns true on the first matching process with IMPORTANCE_FOREGROUND; a lower
        // importance, such as visible, yields false.
        for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
            // The name of the process that this object is associated with.
            if (appProcess.processName.equals(packageName)
                    && appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                return true;
            }
        }

        return false;
    }

}
