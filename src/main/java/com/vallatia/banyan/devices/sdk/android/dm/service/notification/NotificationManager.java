package com.vallatia.banyan.devices.sdk.android.dm.service.notification;

import android.app.Service;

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
        // Runs once, when the class is first loaded and before any constructor. This class does
        // not load the native library itself, so the library must already be loaded, or this call
        // throws UnsatisfiedLinkError.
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
    static native void __scpClassInit();

    /**
     * Starts the download manager notification.
     */
    public native void startForeground();

    /**
     * Stops the notification forcing its destruction.
     *
     * @param handler Parallel task handler that handle if the system is forced to stop while
     *                downloading.
     */
    public native void stopForeground(ParallelTaskHandler handler);

    /**
     * The constructor supplies no configuration, so this is the only Java-visible way to provide
     * one.
     */
    public native void setNotificationConfiguration(final DownloadManagerNotification config);

    private native DownloadManagerNotification getNotificationConfiguration();
}
