package com.vallatia.banyan.devices.sdk.android.dm.itemhandler;

import android.content.Context;

import com.vallatia.banyan.devices.sdk.android.dm.DownloadItemResult;
import com.vallatia.banyan.devices.sdk.android.dm.manifest.ManifestRequest;
import com.vallatia.banyan.devices.sdk.android.dm.service.event.DownloadProgress;

/**
 * Handler subtype that overrides the same abstract methods as PIKSDownloadItem. Its only field is
 * serialVersionUID.
 */
public class PIKSDownloadItemDummy
		extends PIKSDownloadItemI
{
	private static final long serialVersionUID = 1L;

	@Override
	public native void onCreate(PIKSDownloadItemData itemTaskData);

	@Override
	public native DownloadProgress getDownloadProgress();

	@Override
	public native void deleteLicense(Context context,
			ManifestRequest manifestRequest);

	@Override
	protected native DownloadItemResult doInBackground(String... urls);

	@Override
	protected native void onProgressUpdate(DownloadItemResult... downloadItemResult);

	@Override
	public native void cancelHandler();

	static native void __scpClassInit();

	static {
	   	__scpClassInit();
	   }

}
