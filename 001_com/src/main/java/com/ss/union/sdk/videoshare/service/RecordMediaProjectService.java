/*
 * Runs as a started (not bound) service that puts itself in the foreground with a low-priority
 * notification, and turns the capture-permission result carried in its start intent into a
 * MediaProjection. That projection is handed to the ScreenRecordManager singleton. onCreate sets
 * up the notification channel and foreground state before onStartCommand reads the extras.
 * onDestroy takes the notification down again.
 */
package com.ss.union.sdk.videoshare.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.media.projection.MediaProjection;
import android.media.projection.MediaProjectionManager;
import android.os.Build;
import android.os.IBinder;

import androidx.annotation.Nullable;
import androidx.core.app.NotificationCompat;

import com.ss.union.sdk.videoshare.ScreenRecordManager;

public class RecordMediaProjectService extends Service {
    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means clients cannot bind; the service is only driven through
        // startService intents.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // Any failure while building the notification or going foreground is swallowed, so
        // onCreate never throws and the service keeps running without a foreground notification.
        try {
            NotificationManager mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            String id = "id_tt_game_record";
            CharSequence name = "录屏事件提醒";

            // Notification channels exist only from API 26. The channel is created once and reused
            // on later creations, since it is looked up by id before a new one is made.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                NotificationChannel notificationChannel = mNotificationManager.getNotificationChannel(id);
                if (null == notificationChannel) {
                    notificationChannel = new NotificationChannel(id, name, NotificationManager.IMPORTANCE_LOW);
                    notificationChannel.enableVibration(true);
                    mNotificationManager.createNotificationChannel(notificationChannel);
                }
            }

            NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(this, id);
            mBuilder.setWhen(System.currentTimeMillis());
            mBuilder.setShowWhen(false);
            mBuilder.setPriority(NotificationCompat.PRIORITY_MIN);
            mBuilder.setAutoCancel(true);

            Notification notification = mBuilder.build();
            // The id 1001 is the same one that stopForeground in onDestroy clears with the
            // notification.
            startForeground(1001, notification);
        } catch (Throwable t) {
            //ignore
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A restart by the system brings no capture-permission result to record with.
        if (intent == null) {
            stopSelf();
            return START_NOT_STICKY;
        }
        // The result code defaults to -1 when the "code" extra is absent; "code" and "data" must
        // hold the permission result pair that getMediaProjection expects.
        int resultCode = intent.getIntExtra("code", -1);
        Intent data = intent.getParcelableExtra("data");

        MediaProjectionManager projectionManager = (MediaProjectionManager) getSystemService(MEDIA_PROJECTION_SERVICE);
        MediaProjection mediaProjection = projectionManager.getMediaProjection(resultCode, data);

        ScreenRecordManager.getInstance().setMediaProjection(mediaProjection);

        // The parent's return value decides how the system treats this start if the process is
        // killed.
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Passing true also removes the notification that was posted in onCreate.
        stopForeground(true);
    }
}
