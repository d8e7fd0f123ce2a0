package com.vallatia.banyan.devices.sdk.android.dm.service.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.vallatia.banyan.devices.sdk.android.dm.service.DownloadService;
import com.vallatia.banyan.devices.sdk.android.dm.util.NetworkUtil;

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
        __scpClassInit();
    }

    public ConnectionReceiver(DownloadService downloadService) {
        this.downloadService = downloadService;
    }

    /**
     * Native class initialization.
     */
    static void __scpClassInit() {}

    /**
     * Android calls this on the main thread, so the body must return quickly.
     */
    @Override
    public void onReceive(final Context context, final Intent intent) {
        // a change of network may let waiting bundles run, or make running ones wait
        connectionState = NetworkUtil.isConnectionAvailable(context);
        downloadService.processQueue();
    }
}
