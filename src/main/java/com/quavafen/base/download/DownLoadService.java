package com.quavafen.base.download;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.util.Log;

import com.quavafen.base.consts.Constants;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

/**
 * Downloads "download_url" into Constants.Path.SDCARD/"download_path"/"apk_name" on a background
 * thread. A bound caller gets OnProgressListener.onProgress(0..1) on the main thread (1 = done);
 * a started caller gets DownloadEvent(100086, {"percent", "path"}) on EventBus.
 */
public class DownLoadService extends Service {
    /** EventBus code of a download progress event. */
    public static final int WHAT_PROGRESS = 100086;

    private static final String TAG = "DownLoadService";
    private static final String CHANNEL_ID = "download";
    private static final int NOTIFICATION_ID = 100086;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private OnProgressListener onProgressListener;
    private Thread worker;
    private volatile boolean closed;
    /** The latest progress (-1 before any) and the last one given to the listener. */
    private volatile float progress = -1;
    private float delivered = -1;

    private boolean showNotification;
    private String notificationTitle;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            start(intent, false);
        }
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        start(intent, true);
        return new DownloadBinder();
    }

    public void setOnProgressListener(OnProgressListener listener) {
        onProgressListener = listener;
        // The download may have progressed (or ended) before the caller got connected.
        mainHandler.post(this::deliver);
    }

    /** Stops the download (an unfinished file is dropped) and the service. */
    public void close() {
        closed = true;
        stopSelf();
    }

    @Override
    public void onDestroy() {
        closed = true;
        super.onDestroy();
    }

    private void start(Intent intent, final boolean bound) {
        if (worker != null && worker.isAlive()) {
            return;
        }
        final String url = intent.getStringExtra("download_url");
        final File file = new File(Constants.Path.SDCARD + File.separator + intent.getStringExtra("download_path"),
                intent.getStringExtra("apk_name"));
        showNotification = intent.getBooleanExtra("app_notification", false);
        notificationTitle = intent.getStringExtra("app_name");
        String version = intent.getStringExtra("app_verion");
        if (version != null) {
            notificationTitle += " " + version;
        }
        if (showNotification) {
            getSystemService(NotificationManager.class).createNotificationChannel(
                    new NotificationChannel(CHANNEL_ID, "下载", NotificationManager.IMPORTANCE_LOW));
        }
        closed = false;
        progress = -1;
        delivered = -1;
        worker = new Thread(() -> download(url, file, bound), TAG);
        worker.start();
    }

    private void download(String url, File file, boolean bound) {
        // Written to a temporary file first, so a file under the final name is always complete.
        File tmp = new File(file.getPath() + ".tmp");
        HttpURLConnection conn = null;
        try {
            file.getParentFile().mkdirs();
            conn = (HttpURLConnection) new URL(url).openConnection();
            int total = conn.getContentLength();
            try (InputStream in = conn.getInputStream(); OutputStream out = new FileOutputStream(tmp)) {
                byte[] buffer = new byte[8192];
                long done = 0;
                int percent = -1;
                int n;
                while (!closed && (n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                    done += n;
                    // One report per whole percent; 1 is reported once the file is in place.
                    if (total > 0 && done < total && done * 100 / total != percent) {
                        percent = (int) (done * 100 / total);
                        report((float) done / total, file, bound);
                    }
                }
            }
            if (closed || !tmp.renameTo(file)) {
                tmp.delete();
                return;
            }
            report(1f, file, bound);
        } catch (IOException e) {
            Log.e(TAG, "download failed: " + url, e);
            tmp.delete();
            notifyProgress("下载失败", -1);
            stopSelf();
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    private void report(float fraction, File file, boolean bound) {
        notifyProgress(fraction >= 1f ? "下载完成" : "下载中", fraction >= 1f ? -1 : (int) (fraction * 100));
        if (bound) {
            progress = fraction;
            mainHandler.post(this::deliver);
        } else {
            Map<String, String> data = new HashMap<>();
            data.put("percent", String.valueOf(fraction));
            data.put("path", file.getAbsolutePath());
            EventBus.getDefault().post(new DownloadEvent(WHAT_PROGRESS, new JSONObject(data)));
        }
    }

    /** Runs on the main thread: gives the listener the latest progress, each value once. */
    private void deliver() {
        float p = progress;
        if (onProgressListener != null && p >= 0 && p != delivered) {
            delivered = p;
            onProgressListener.onProgress(p);
        }
    }

    /** Shows the download in a notification when the caller asked for one; percent -1 = no bar. */
    private void notifyProgress(String text, int percent) {
        if (!showNotification) {
            return;
        }
        Notification.Builder builder = new Notification.Builder(this, CHANNEL_ID)
                .setSmallIcon(percent < 0 ? android.R.drawable.stat_sys_download_done : android.R.drawable.stat_sys_download)
                .setContentTitle(notificationTitle)
                .setContentText(percent < 0 ? text : text + " " + percent + "%")
                .setOnlyAlertOnce(true);
        if (percent >= 0) {
            builder.setProgress(100, percent, false);
        }
        getSystemService(NotificationManager.class).notify(NOTIFICATION_ID, builder.build());
    }

    public class DownloadBinder extends Binder {
        public DownLoadService getService() {
            return DownLoadService.this;
        }
    }

    public interface OnProgressListener {
        /** progress is 0..1; 1 means the file is complete. */
        void onProgress(float progress);
    }
}
