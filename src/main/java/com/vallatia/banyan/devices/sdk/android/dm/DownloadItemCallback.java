/*
 * Callback that ManifestManager calls with the fetched manifest on success or with the exception
 * on failure.
 */
package com.vallatia.banyan.devices.sdk.android.dm;

import com.vallatia.banyan.devices.sdk.android.dm.exception.PIKSException;

public interface DownloadItemCallback {

	public void onSucess(Object object);

	public void onError(PIKSException exception);

}
