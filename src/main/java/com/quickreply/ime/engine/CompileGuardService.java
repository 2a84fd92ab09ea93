/*
 * A started, unbound foreground service. Each start command makes sure the low-importance
 * notification channel exists, posts an ongoing notification, enters the foreground and sets
 * guardState to 1. onDestroy sets guardState back to 0 and removes the notification.
 */
package com.quickreply.ime.engine;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Foreground service kept running while a dictionary compiles (DictSupport.startCompileGuard /
 * stopCompileGuard), so the process is not killed in the middle of writing the engine files.
 */
public final class CompileGuardService extends Service {
    public static final int NOTIFICATION_ID = 0x51D1C7;
    public static final int GUARD_ID = NOTIFICATION_ID;
    public static final String CHANNEL_ID = "quickreply_compile_guard";
    // 0 stopped, 1 running in the foreground
    public static volatile int guardState;

    @Override
    public IBinder onBind(Intent intent) {
        // Binding is not supported; returning null refuses it.
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        // The channel is created only when it is missing, so repeated starts reuse it.
        if (manager != null && manager.getNotificationChannel(CHANNEL_ID) == null) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "Dictionary", NotificationManager.IMPORTANCE_LOW));
        }
        Notification notification = new Notification.Builder(this, CHANNEL_ID)
                .setSmallIcon(android.R.drawable.stat_sys_download)
                .setContentTitle("正在编译词库")
                .setOngoing(true)
                .build();
        startForeground(NOTIFICATION_ID, notification);
        guardState = 1;
        // With START_NOT_STICKY, the system does not recreate the service after killing it.
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        guardState = 0;
        // STOP_FOREGROUND_REMOVE takes the notification down as the service leaves the foreground.
        stopForeground(STOP_FOREGROUND_REMOVE);
        super.onDestroy();
    }
}
