/*
 * Lazily created singleton that schedules broadcast alarms through AlarmManager.
 * startWorkAlarmManager targets a given receiver class with an isLocal extra and uses wall-clock
 * time. workOnReceiverAlarmManager targets GeneralReceiver on elapsed time, so a receiver can
 * schedule its own next run. Both store the last AlarmManager and PendingIntent in public static
 * fields shared by every caller.
 */
package com.quavafen.base.utils;

import android.annotation.SuppressLint;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.SystemClock;

import com.quavafen.base.broadcast.GeneralReceiver;

/**
 *描述：闹钟工具类
 */
public class AlarmManagerUtils {
    private Context context;
    private static AlarmManagerUtils instance;
    public static AlarmManager am;
    public static PendingIntent pendingIntent;
    private long intervalMillis;

    private AlarmManagerUtils(Context context) {
        this.context = context;
    }

    /**
     * The first context is kept for the singleton's lifetime, and later calls ignore their
     * argument.
     */
    public static AlarmManagerUtils getInstance(Context context) {
        if (instance == null) {
            synchronized (AlarmManagerUtils.class) {
                if (instance == null) {
                    instance = new AlarmManagerUtils(context);
                }
            }
        }
        return instance;
    }

    @SuppressLint("NewApi")
    public void startWorkAlarmManager(String action, long intervalMillis, Class<?> cls, boolean isLocal) {
        am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        Intent intent = new Intent(context, cls);
        intent.setAction(action);
        intent.putExtra("isLocal",isLocal);
        // Request code 0 means an equal intent (same action and class) yields the same
        // PendingIntent. Setting it again replaces the pending alarm, and its isLocal extra.
        pendingIntent = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        // From API 23 the alarm fires once, even in idle mode; on API 19 to 22 it fires once,
        // exactly. Below 19 it repeats every intervalMillis, with the first run now rather than
        // after one interval.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            am.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + intervalMillis, pendingIntent);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {  // 19，大于4.4
            am.setExact(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + intervalMillis, pendingIntent);
        } else {
            am.setRepeating(AlarmManager.RTC_WAKEUP, System.currentTimeMillis(), intervalMillis, pendingIntent);
        }
    }

    /**
     * 用于在广播中启动自己的闹钟
     */
    @SuppressLint("NewApi")
    public void workOnReceiverAlarmManager(String action,long intervalMillis){
        am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        Intent intent = new Intent(context, GeneralReceiver.class);
        intent.setAction(action);
        // Flags 0 keep the extras of an existing matching PendingIntent, but this intent carries
        // none.
        pendingIntent = PendingIntent.getBroadcast(context, 0, intent, 0);
        // Below API 19 neither branch runs, so no alarm is set.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Example: intervalMillis 60000 fires one minute of elapsed time after scheduling,
            // unaffected by wall-clock changes. The alarm fires once, so a further run needs
            // another call.
            am.setExactAndAllowWhileIdle(AlarmManager.ELAPSED_REALTIME_WAKEUP,SystemClock.elapsedRealtime()+intervalMillis, pendingIntent);
        }else if (Build.VERSION.SDK_INT >=  Build.VERSION_CODES.KITKAT) {  // 19，大于4.4
            am.setExact(AlarmManager.ELAPSED_REALTIME_WAKEUP,SystemClock.elapsedRealtime()+intervalMillis, pendingIntent);
        }
    }

}
