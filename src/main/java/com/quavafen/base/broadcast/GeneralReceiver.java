package com.quavafen.base.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.quavafen.base.utils.AlarmManagerUtils;

/**
 * Re-arms its own one-shot alarm, with the same action, each time it fires.
 */
public class GeneralReceiver extends BroadcastReceiver {

    private static final long INTERVAL_MILLIS = 60000L;

    @Override
    public void onReceive(Context context, Intent intent) {
        AlarmManagerUtils.getInstance(context.getApplicationContext())
                .workOnReceiverAlarmManager(intent.getAction(), INTERVAL_MILLIS);
    }
}
