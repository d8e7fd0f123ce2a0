package com.vallatia.banyan.devices.sdk.android.dm.service.notification;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.vallatia.banyan.devices.sdk.android.dm.activity.DummyActivity;

import com.vallatia.banyan.devices.sdk.android.dm.service.util.ParallelTaskHandler;

/**
 * Class in charge of launch the notification when Download Manager is active, and updates its
 * content to inform users the progress of all the items that are part of the queue.
 */
public class NotificationManager {
    /**
     * This value is used when creating the resulting PendingIntent.
     */
    public static final int REQUEST_CODE = 50;
    /**
     * NOTIFICATION_ID used to start the foreground service. If the notification is not updated, the
     * system will take the newest notification with the same ID.
     */
    public static final int NOTIFICATION_ID = 100;
    /**
     * Channel of the notification (Android 8 and later).
     */
    private static final String CHANNEL_ID = "DownloadManager";
    /**
     * Tag of the class.
     */
    private static final String TAG = null;
    /**
     * DownloadManager Notification configuration.
     */
    private DownloadManagerNotification config;
    /**
     * Keeps a reference to the service, which is used when trying to create and update notification.
     */
    private Service service;

    static {
        // Runs once, when the class is first loaded and before any constructor.
        __scpClassInit();
    }

    /**
     * Creates a new Notification Manager and keep a reference to the service conected to it.
     *
     * @param serviceParam Service that is creating this notification.
     */
    public NotificationManager(final Service serviceParam) {
        // Only the service is kept here. The constructor does not set config, so it stays null
        // until setNotificationConfiguration is called.
        service = serviceParam;
    }

    /**
     * Native class initialization.
     */
    static void __scpClassInit() {}

    /**
     * Starts the download manager notification.
     */
    public void startForeground() {
        DownloadManagerNotification configuration = getNotificationConfiguration();
        if (configuration == null) {
            return;
        }
        Class<?> target = configuration.getIntentClass() != null ? configuration.getIntentClass() : DummyActivity.class;
        PendingIntent pendingIntent = PendingIntent.getActivity(service, REQUEST_CODE, new Intent(service, target),
                PendingIntent.FLAG_IMMUTABLE);
        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            ((android.app.NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE))
                    .createNotificationChannel(new NotificationChannel(CHANNEL_ID, configuration.getTitle(),
                            android.app.NotificationManager.IMPORTANCE_LOW));
            builder = new Notification.Builder(service, CHANNEL_ID);
        } else {
            builder = new Notification.Builder(service);
        }
        service.startForeground(NOTIFICATION_ID, builder.setSmallIcon(configuration.getIconId())
                .setContentTitle(configuration.getTitle()).setTicker(configuration.getTicker())
                .setContentText(configuration.getContentText()).setContentIntent(pendingIntent)
                .setOngoing(true).build());
    }

    /**
     * Stops the notification forcing its destruction.
     *
     * @param handler Parallel task handler that handle if the system is forced to stop while
     *                downloading.
     */
    public void stopForeground(ParallelTaskHandler handler) {
        if (handler.size() == 0) {
            service.stopForeground(true);
        }
    }

    /**
     * The constructor supplies no configuration, so this is the only Java-visible way to provide
     * one.
     */
    public void setNotificationConfiguration(final DownloadManagerNotification config) {
        this.config = config;
    }

    private DownloadManagerNotification getNotificationConfiguration() {
        return config;
    }
}
