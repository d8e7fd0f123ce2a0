/*
 * Turns download service broadcasts into DownloadProcessEvent objects posted to
 * EventHandler.getInstance(). A progress intent becomes an in-progress event with byte counts and
 * no bundles. Any other action is read as a DownloadResult and becomes an event carrying its
 * description, error code and bundles, with both byte counts 0.
 */
package com.vallatia.banyan.devices.sdk.android.dm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.vallatia.banyan.devices.sdk.android.dm.notification.DownloadProcessEvent;
import com.vallatia.banyan.devices.sdk.android.dm.notification.EventHandler;
import com.vallatia.banyan.devices.sdk.android.dm.service.constants.DMAction;
import com.vallatia.banyan.devices.sdk.android.dm.service.constants.DMExtras;
import com.vallatia.banyan.devices.sdk.android.dm.service.constants.DMMessage;
import com.vallatia.banyan.devices.sdk.android.dm.service.event.DownloadProgress;
import com.vallatia.banyan.devices.sdk.android.dm.service.event.DownloadResult;

/**
 * This class receives the intents sent by the download service and turns them into events for the UI.
 *
 */
public class DownloadReceiver extends BroadcastReceiver {

    private static final String TAG = null;

    private EventHandler eventHandler = EventHandler.getInstance();

    static {
        __scpClassInit();
    }

    static void __scpClassInit() {}

	@Override
	public void onReceive(Context context, Intent intent) {
		DownloadProcessEvent event;
		if (DMAction.DOWNLOAD_PROGRESS.equals(intent.getAction())) {
			// If the PROGRESS extra is missing, the cast yields null and processResponse throws
			// NullPointerException when it reads the manifest id.
			event = processResponse((DownloadProgress) intent.getSerializableExtra(DMExtras.PROGRESS));
		} else {
			event = processResponse((DownloadResult) intent.getSerializableExtra(DMExtras.RESULT));
		}
		eventHandler.post(event);
	}

	private DownloadProcessEvent processResponse(DownloadProgress downloadProgress) {
		// Progress events always carry error code 0.
		return new DownloadProcessEvent(DMMessage.MESSAGE_BUNDLE_IN_PROGRESS, 0, downloadProgress.getManifestId(),
				downloadProgress.getDownloadedBytes(), downloadProgress.getTotalBytes(), null);
	}

	private DownloadProcessEvent processResponse(DownloadResult downloadResult) {
		return new DownloadProcessEvent(downloadResult.getDescription(), downloadResult.getErrorCode(),
				downloadResult.getManifestId(), 0, 0, downloadResult.getBundles());
	}

	
}
