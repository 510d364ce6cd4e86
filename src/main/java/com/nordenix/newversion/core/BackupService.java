/*
 * Keeps the process in the foreground while backup items remain. A start intent carries the
 * remaining and failed counts. If items remain and an activity is current, the service posts a
 * progress notification that clear-all cannot remove, enters the foreground and takes a partial
 * wake lock; otherwise it stops itself. Notification id 1 and channel "1" tie startForeground to
 * the cancel calls in onUnbind and onDestroy, which also release the wake lock.
 */
package com.nordenix.newversion.core;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;
import android.os.PowerManager;
import android.support.annotation.Nullable;
import android.support.v4.app.NotificationCompat;

import com.nordenix.ChainedApp;
import com.nordenix.R;
import com.nordenix.newversion.MainActivity;

public class BackupService extends Service {

    private PowerManager.WakeLock wakeLock;//锁屏唤醒

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means clients cannot bind, so the service is driven only through start
        // intents.
        return null;
    }

    /**
     * 由startService开启时执行这里
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Missing extras default to 0, so a start intent without remainCount goes straight to
        // stopSelf.
        int remainCount = intent.getIntExtra("remainCount", 0);
        int errCount = intent.getIntExtra("failCount", 0);
        if (remainCount != 0 && ChainedApp.getCurrentActivity() != null) {//备份列表仍有内容，后台进行备份
            String remainAmount = String.format(ChainedApp.getAppContext().getResources().getString(R.string.FragmentFile_upload_remainAmount), String.valueOf(remainCount));
            // With errCount 2, the fail text and a full-width comma are added after the remaining
            // amount. With errCount 0, both are empty, so the parentheses hold only the remaining
            // amount.
            String errTip = errCount == 0 ? "" : String.format(ChainedApp.getAppContext().getResources().getString(R.string.FragmentFile_upload_remainAmount_fail), String.valueOf(errCount));
            String divide = errCount == 0 ? "" : "，";
            String contentText = ChainedApp.getAppContext().getResources().getString(R.string.photo_tip_backupStatus_processing) + "（" + remainAmount + divide + errTip + "）";
            Intent i = new Intent(ChainedApp.getCurrentActivity(), MainActivity.class);
            i.putExtra("isFromAutoBackup", true);//是从自动备份的通知点进去的
            // FLAG_UPDATE_CURRENT replaces the extras of an existing pending intent with request
            // code 0, so repeated starts share one pending intent.
            PendingIntent pendingIntent = PendingIntent.getActivity(ChainedApp.getAppContext(), 0, i, PendingIntent.FLAG_UPDATE_CURRENT);
            NotificationCompat.Builder builder = new NotificationCompat.Builder(ChainedApp.getAppContext(), "1");
            builder.setContentIntent(pendingIntent)
                    .setChannelId("1")
                    .setContentTitle(ChainedApp.getAppContext().getResources().getString(R.string.app_name))
                    .setContentText(contentText)
                    .setSmallIcon(R.mipmap.ic_launcher);
            Notification notification = builder.build();
            // FLAG_NO_CLEAR keeps the notification from being removed by the user's clear-all
            // action.
            notification.flags |= Notification.FLAG_NO_CLEAR;
            // This adds to the flags set before it, keeping FLAG_NO_CLEAR from the previous line.
            notification.flags |= Notification.FLAG_SHOW_LIGHTS;
            NotificationManager manager = (NotificationManager) getApplicationContext().getSystemService(NOTIFICATION_SERVICE);

            // Channels exist only from API 26. There, channel "1" is created before
            // startForeground posts to it, and its low importance with vibration off keeps
            // repeated updates quiet.
            if (Build.VERSION.SDK_INT >= 26) {
                NotificationChannel notificationChannel = new NotificationChannel("1", "message", NotificationManager.IMPORTANCE_LOW);
                notificationChannel.enableVibration(false);
                notificationChannel.setVibrationPattern(new long[]{0});
                if (manager != null) {
                    manager.createNotificationChannel(notificationChannel);
                }
            }
            startForeground(1, notification);
            acquireWakeLock();
        } else {
            stopSelf();
        }
        // START_NOT_STICKY means a service killed by the system is not recreated until another
        // start intent arrives.
        return START_NOT_STICKY;
    }

    /**
     * 添加锁屏唤醒时保持CPU运行
     */
    private void acquireWakeLock() {
        PowerManager pm = (PowerManager) getApplicationContext().getSystemService(POWER_SERVICE);
        // The null check means repeated start commands acquire the lock only once.
        if (wakeLock == null) {
            wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, getClass().getSimpleName());
            wakeLock.acquire();
        }
    }

    private void releaseWakeLock() {
        if (wakeLock != null) {
            wakeLock.release();
        }
    }

    /**
     * 解除绑定时执行这里
     */
    @Override
    public boolean onUnbind(Intent intent) {
        ((NotificationManager) ChainedApp.getAppContext().getSystemService(NOTIFICATION_SERVICE)).cancel(1);
        releaseWakeLock();
        return super.onUnbind(intent);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        ((NotificationManager) ChainedApp.getAppContext().getSystemService(NOTIFICATION_SERVICE)).cancel(1);
        // Removes notification id 1, posted by startForeground, and releases the wake lock taken
        // in the start command.
        releaseWakeLock();
    }
}
