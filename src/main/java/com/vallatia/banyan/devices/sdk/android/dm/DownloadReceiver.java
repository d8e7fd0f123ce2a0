package com.vallatia.banyan.devices.sdk.android.dm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.vallatia.banyan.devices.sdk.android.dm.notification.DownloadProcessEvent;
import com.vallatia.banyan.devices.sdk.android.dm.notification.EventHandler;
import com.vallatia.banyan.devices.sdk.android.dm.service.event.DownloadProgress;
import com.vallatia.banyan.devices.sdk.android.dm.service.event.DownloadResult;

/**
 * This class receives the intents sent by the download service and turns them into events for the UI.
 *
 */
public class DownloadReceiver extends BroadcastReceiver {

    private static final String TAG = null;

    /**
     * Taken from getInstance when the receiver is created, not per broadcast.
     */
    private EventHandler eventHandler = EventHandler.getInstance();

    // the implementation lives in the "dlm" native library
    static {
        // Loaded before __scpClassInit, since native methods cannot be called until their library
        // is loaded.
        System.loadLibrary("dlm");
        __scpClassInit();
    }

    static native void __scpClassInit();

	@Override
	public native void onReceive(Context context, Intent intent);

	/**
	 * Two overloads turn progress and result events into a DownloadProcessEvent.
	 */
	private native DownloadProcessEvent processResponse(DownloadProgress downloadProgress);

	private native DownloadProcessEvent processResponse(DownloadResult downloadResult);

	
}
