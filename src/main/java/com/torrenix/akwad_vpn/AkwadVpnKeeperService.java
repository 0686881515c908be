/*
 * A foreground service that keeps a VPN status notification on screen and runs a repeating task
 * while it is alive. onCreate registers the notification channel on API 26 and up, then enters the
 * foreground with the verifying text. It also schedules DispatchRunnable on its single-thread
 * scheduler. The notification's Disconnect button sends a STOP intent back to this service, and
 * onStartCommand passes that to the VpnManager's executor. onDestroy stops the scheduler so no run
 * outlives the service.
 */
package com.torrenix.akwad_vpn;

import app.channels.DispatchRunnable;
import app.channels.SurfaceHelpers;
import app.channels.TaskRunnable;
import app.channels.VpnManager;
import app.channels.VpnPlatformHelpers;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;

import kotlin.jvm.internal.Intrinsics;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public final class AkwadVpnKeeperService extends Service {
    public String connectionState;
    public final ScheduledExecutorService scheduler = Executors.newSingleThreadScheduledExecutor();

    /**
     * Status "connected" and "reconnecting" pick their own bilingual text, and any other value,
     * "awaitingHandshake" included, shows the verifying text. Tapping opens the package's launch
     * activity, or MainActivity when the package manager returns none.
     */
    public final Notification buildNotification(String status) {
        Intent launchIntentForPackage = getPackageManager().getLaunchIntentForPackage(getPackageName());
        if (launchIntentForPackage == null) {
            launchIntentForPackage = new Intent(this, MainActivity.class);
        }
        // FLAG_UPDATE_CURRENT makes a rebuilt notification replace the extras of the existing
        // PendingIntent with request code 0 rather than keep stale ones.
        PendingIntent contentIntent = PendingIntent.getActivity(this, 0, launchIntentForPackage, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        // On API 26 and up the builder comes from the helper because notifications there need a
        // channel. setOnlyAlertOnce keeps a rebuilt notification from alerting again.
        Notification.Builder builder = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? VpnPlatformHelpers.createServiceNotification(this) : new Notification.Builder(this)).setContentTitle("Nimbus Tunnel").setContentText(status.equals("connected") ? "متصل بأمان · Connected" : status.equals("reconnecting") ? "جارٍ إعادة الاتصال · Reconnecting" : "جارٍ التحقق من الاتصال · Verifying connection").setSmallIcon(android.R.drawable.ic_lock_lock).setOngoing(true).setOnlyAlertOnce(true).setContentIntent(contentIntent);
        // The Disconnect action targets this service with the STOP action, which onStartCommand
        // matches; request code 1 keeps it apart from the content intent.
        builder.addAction(new Notification.Action.Builder(null, "فصل / Disconnect", PendingIntent.getService(this, 1, new Intent(this, AkwadVpnKeeperService.class).setAction("com.torrenix.akwad_vpn.STOP"), PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE)).build());
        Notification notification = builder.build();
        Intrinsics.checkNotNullExpressionValue(notification, "build(...)");
        return notification;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // The channel must exist before startForeground posts a notification on API 26 and up.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager notificationManager = getSystemService(NotificationManager.class);
            VpnPlatformHelpers.noOp();
            notificationManager.createNotificationChannel(VpnPlatformHelpers.createNotificationChannel());
        }
        Notification notification = buildNotification("awaitingHandshake");
        // From API 34 a foreground service must declare its type, so that path goes through the
        // helper instead of the plain startForeground call.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
            SurfaceHelpers.startForegroundWithType(this, notification);
        } else {
            startForeground(51821, notification);
        }
        // The first run comes after 1 second, then 5 seconds after each run ends. Because the
        // executor has one thread, runs never overlap.
        this.scheduler.scheduleWithFixedDelay(new DispatchRunnable(0, this), 1, 5, TimeUnit.SECONDS);
    }

    @Override
    public void onDestroy() {
        // shutdownNow drops pending runs and interrupts a running one, so the task stops touching
        // a destroyed service.
        this.scheduler.shutdownNow();
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent gives a null action, which does not match STOP. A STOP runs TaskRunnable
        // with the manager and this service on the manager's executor, off the main thread.
        if (Intrinsics.areEqual(intent != null ? intent.getAction() : null, "com.torrenix.akwad_vpn.STOP")) {
            VpnManager vpnManager = VpnManager.factory.getInstance(this);
            vpnManager.executor.execute(new TaskRunnable(0, vpnManager, this));
        }
        // START_NOT_STICKY: if the system kills the service it is not recreated with a null
        // intent.
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Binding is refused; the service is only started.
        return null;
    }
}
