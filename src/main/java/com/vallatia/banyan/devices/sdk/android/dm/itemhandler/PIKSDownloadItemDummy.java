/*
 * Item handler that fetches nothing. It reports success right away with the item path as the
 * success description, and its progress is a fresh object that carries only the manifest
 * identifier. onCreate must store the item data before the handler runs or is asked for progress.
 */
package com.vallatia.banyan.devices.sdk.android.dm.itemhandler;

import android.content.Context;

import com.vallatia.banyan.devices.sdk.android.dm.DownloadItemResult;
import com.vallatia.banyan.devices.sdk.android.dm.manifest.ManifestRequest;
import com.vallatia.banyan.devices.sdk.android.dm.service.event.DownloadProgress;

public class PIKSDownloadItemDummy
		extends PIKSDownloadItemI
{
	private static final long serialVersionUID = 1L;

	@Override
	public void onCreate(PIKSDownloadItemData itemTaskData) {
		downloadItemData = itemTaskData;
	}

	@Override
	public DownloadProgress getDownloadProgress() {
		// Builds a new object on each call, so no byte counts ever build up.
		DownloadProgress progress = new DownloadProgress();
		progress.setManifestId(downloadItemData.getManifestRequest().getIdentifier());
		return progress;
	}

	@Override
	public void deleteLicense(Context context,
			ManifestRequest manifestRequest) {}

	@Override
	protected DownloadItemResult doInBackground(String... urls) {
		// nothing to fetch: the item is done at once
		DownloadItemResult result = new DownloadItemResult();
		result.setSuccessDesc(downloadItemData.getItemPath());
		publishProgress(result);
		return result;
	}

	@Override
	protected void onProgressUpdate(DownloadItemResult... downloadItemResult) {
		// Runs on the main thread. Only onSucess is called, because this handler never produces a
		// failure.
		downloadItemData.getDownloadItemCallback().onSucess(downloadItemResult[0]);
	}

	@Override
	public void cancelHandler() {
		cancel(true);
	}

	static void __scpClassInit() {}

	static {
	   	__scpClassInit();
	   }

}
