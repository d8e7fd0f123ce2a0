/*
 * Receives the PlayReady 2 library's completion notice and converts it into a
 * LicenseAdquisitionCallback result using the licence that the paired
 * CustomLicenseAcquisitionPluginV2 kept from its server request; helper is stored but never read.
 */
package com.vallatia.banyan.devices.sdk.android.drm.playready.itemhandler;

import com.microsoft.playready2.ILicenseAcquirerListener;
import com.microsoft.playready2.ILicenseAcquisitionTask;
import com.vallatia.banyan.devices.sdk.android.drm.playready.exception.PIKSPRException;

/**
 * Listener given of run ILicenseAcquirerPlugin through PlayReady for V2 version
 */
class PlayReadyHelperListenerV2 implements ILicenseAcquirerListener {

    private PlayReadyHelper helper;
    private CustomLicenseAcquisitionPluginV2 laPlugin;
    private LicenseAdquisitionCallback callback;

    PlayReadyHelperListenerV2(PlayReadyHelper helper, CustomLicenseAcquisitionPluginV2 laPlugin, LicenseAdquisitionCallback callback) {
        this.helper = helper;
        this.laPlugin = laPlugin;
        this.callback = callback;
    }

    @Override
    public void onAcquireLicenseCompleted(ILicenseAcquisitionTask task) {
        // The plugin keeps a copy of the license returned by the server
        byte[] licenseCopy = laPlugin.getLicenseCopy();

        // A null callback means the completion is ignored.
        if (callback != null) {
            // Success requires at least one licence byte; a null or empty copy is sent to onError
            // as a PIKSPRException.
            if (licenseCopy != null && licenseCopy.length > 0) {
                callback.onSucess(licenseCopy);
            } else {
                callback.onError(new PIKSPRException());
            }
        }


    }
}
