/*
 * Reports the end of one licence request: licence bytes on success, or a PIKSException on failure.
 */
package com.vallatia.banyan.devices.sdk.android.drm.playready.itemhandler;

import com.vallatia.banyan.devices.sdk.android.dm.exception.PIKSException;

public interface LicenseAdquisitionCallback {

    void onSucess(byte[] data);

    void onError(PIKSException pse);

}
