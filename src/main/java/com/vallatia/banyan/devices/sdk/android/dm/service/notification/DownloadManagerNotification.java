package com.vallatia.banyan.devices.sdk.android.dm.service.notification;

import java.io.Serializable;

/**
 * Contains all the resources needed to show a notification that notifies the user that the Manager
 * is active and also shows the general progress of all the download in the queue.
 */
public class DownloadManagerNotification implements Serializable {

    /**
     * serialVersion UID for serializable classes.
     */
    private static final long serialVersionUID = 1L;
    /**
     * Icon showed when the notification is launched.
     */
    private int iconId;
    /**
     * Title text that is showed when the notification is active.
     */
    private String title;
    /**
     * Text that appears when download manager is launched.
     */
    private String ticker;
    /**
     * Text showed on notification when download manager is running.
     */
    private String contentText;
    /**
     * Class of the activity that allows the user to run the app.
     */
    private Class<?> intentClass;

    /**
     * Leaves every field at its default (iconId 0; title, ticker, contentText and intentClass
     * null), so each setter must be called before the object is used to build a notification.
     */
    public DownloadManagerNotification() {
    }

    public int getIconId() {
        return iconId;
    }

    public void setIconId(int iconId) {
        this.iconId = iconId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTicker() {
        return ticker;
    }

    public void setTicker(String ticker) {
        this.ticker = ticker;
    }

    public String getContentText() {
        return contentText;
    }

    public void setContentText(String contentText) {
        this.contentText = contentText;
    }

    public Class<?> getIntentClass() {
        return intentClass;
    }

    /**
     * Keeping a Class rather than an activity instance keeps this object serializable, because
     * Class implements Serializable and Activity does not.
     */
    public void setIntentClass(Class<?> intentClass) {
        this.intentClass = intentClass;
    }
}
