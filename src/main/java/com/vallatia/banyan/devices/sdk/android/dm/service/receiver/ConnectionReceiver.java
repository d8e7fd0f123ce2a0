package com.vallatia.banyan.devices.sdk.android.dm.service.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.vallatia.banyan.devices.sdk.android.dm.service.DownloadService;

/**
 * Class that check if there is any change on the connectivity state and start pause or resume the
 * downloads depending on the state.
 */
public class ConnectionReceiver extends BroadcastReceiver {

    private static final String TAG = null;

    private DownloadService downloadService;
    /**
     * Starts as false, before any broadcast has been received.
     */
    private boolean connectionState = false;

    static {
        // The library is loaded first because the native initializer and onReceive both link
        // against it. Swapping these two lines makes initialization throw UnsatisfiedLinkError.
        System.loadLibrary("dlm");
        __scpClassInit();
    }

    public ConnectionReceiver(DownloadService downloadService) {
        this.downloadService = downloadService;
    }

    /**
     * Native class initialization.
     */
    static native void __scpClassInit();

    /**
     * Android calls this on the main thread, so the body must return quickly.
     */
    @Override
    public native void onReceive(final Context context, final Intent intent);
}
