/*
 * Lets the PlayReady V1 library send its licence challenge through HttpTransport instead of its
 * own networking, and keeps the server's reply so PlayReadyHelperListenerV1 can read it once the
 * library signals completion.
 */
package com.vallatia.banyan.devices.sdk.android.drm.playready.itemhandler;

import com.microsoft.playready.ILicenseAcquirerListener;
import com.microsoft.playready.ILicenseAcquisitionTask;
import com.microsoft.playready.SimpleLicenseAcquisitionPlugin;
import com.vallatia.banyan.devices.sdk.android.dm.delegate.PIKSDownloadHttpDelegate;

/**
 * Custom License Acquisition Plugin compatible with V1 SDK
 */
class CustomLicenseAcquisitionPluginV1 extends SimpleLicenseAcquisitionPlugin implements ILicenseAcquirerListener {

    private HttpTransport mHttpTransport;
    /**
     * Stays null until doLicenseRequest returns; if dispatch throws, it keeps its earlier value
     * and the exception goes back to the library.
     */
    private byte[] mLicenseCopy;

    public CustomLicenseAcquisitionPluginV1(PIKSDownloadHttpDelegate delegate) {
        mHttpTransport = new HttpTransport(delegate);
    }

    public byte[] getLicenseCopy() {
        return mLicenseCopy;
    }

    @Override
    public byte[] doLicenseRequest(byte[] licRequest, String laUrl) throws Exception {
        // The same array is stored and handed to the library, so the copy seen by the listener is
        // whatever the server sent, unchanged.
        this.mLicenseCopy = mHttpTransport.dispatch(laUrl, licRequest);
        return mLicenseCopy;
    }

    /**
     * Callers learn of completion through PlayReadyHelperListenerV1, which reads getLicenseCopy.
     */
    @Override
    public void onAcquireLicenseCompleted(ILicenseAcquisitionTask task) {
        // License acquisition completed
    }

}
