package com.quavafen.link.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.quavafen.base.step.StepCounter;
import com.quavafen.base.utils.AlarmManagerUtils;

/**
 * Receives the one-minute "ACTION_STEP" alarm: runs the step counter and arms the next alarm, since
 * each alarm fires once.
 */
public class AppReceiver extends BroadcastReceiver {

    private static final String ACTION_STEP = "ACTION_STEP";

    @Override
    public void onReceive(Context context, Intent intent) {
        if (ACTION_STEP.equals(intent.getAction())) {
            boolean isLocal = intent.getBooleanExtra("isLocal", false);
            StepCounter.getInstance(context).init(null, isLocal);
            AlarmManagerUtils.getInstance(context.getApplicationContext())
                    .startWorkAlarmManager(ACTION_STEP, 60000L, AppReceiver.class, isLocal);
        }
    }
}
