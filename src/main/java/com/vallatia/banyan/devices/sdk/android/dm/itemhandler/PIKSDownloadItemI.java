package com.vallatia.banyan.devices.sdk.android.dm.itemhandler;

import android.content.Context;
import android.os.AsyncTask;

import com.vallatia.banyan.devices.sdk.android.dm.DownloadItemResult;
import com.vallatia.banyan.devices.sdk.android.dm.manifest.ManifestRequest;
import com.vallatia.banyan.devices.sdk.android.dm.service.event.DownloadProgress;

import java.io.Serializable;
import java.util.Arrays;

/**
 * Downloader of one manifest item. The service creates one through the factory registered for the
 * item's type, hands it its data with onCreate and executes it with the item's url.
 */
public abstract class PIKSDownloadItemI extends AsyncTask implements Serializable {

	private static final long serialVersionUID = 1L;

	/** What the service asks of the item. */
	public enum Command { DOWNLOAD, RESUME }

	protected PIKSDownloadItemData downloadItemData;

	public abstract void onCreate(PIKSDownloadItemData itemTaskData);

	public abstract DownloadProgress getDownloadProgress();

	public abstract void deleteLicense(Context context, ManifestRequest manifestRequest);

	public abstract void cancelHandler();

	/** Acquires the item's licence again; only handlers of protected content have one. */
	public void acquireLicense() {
	}

	public PIKSDownloadItemData getDownloadItemData() {
		return downloadItemData;
	}

	protected abstract DownloadItemResult doInBackground(String... urls);

	protected void onProgressUpdate(DownloadItemResult... values) {
	}

	@Override
	protected Object doInBackground(Object[] params) {
		return doInBackground(Arrays.copyOf(params, params.length, String[].class));
	}

	@Override
	protected void onProgressUpdate(Object[] values) {
		onProgressUpdate(Arrays.copyOf(values, values.length, DownloadItemResult[].class));
	}
}
