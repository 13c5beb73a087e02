package com.quavafen.push;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;

/**
 * Registers what push messages need on this device: the app's notification channel.
 * No push SDK is part of this program.
 */
public class PushInitializer {
    /** The channel that the app's notifications are posted on. */
    private static final String CHANNEL_ID = "app_push";

    public static void init(Context context) {
        NotificationManager manager =
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        manager.createNotificationChannel(
                new NotificationChannel(CHANNEL_ID, "消息通知", NotificationManager.IMPORTANCE_DEFAULT));
    }
}
