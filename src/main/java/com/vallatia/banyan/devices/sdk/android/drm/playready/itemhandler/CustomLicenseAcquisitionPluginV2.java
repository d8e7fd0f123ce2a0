/*
 * Lets the PlayReady 2 library send its licence challenge through HttpTransport rather than its
 * own networking, and keeps the server's reply so PlayReadyHelperListenerV2 can read it after the
 * library reports the acquisition finished.
 */
package com.vallatia.banyan.devices.sdk.android.drm.playready.itemhandler;

import com.microsoft.playready2.ILicenseAcquirerListener;
import com.microsoft.playready2.ILicenseAcquisitionTask;
import com.microsoft.playready2.SimpleLicenseAcquisitionPlugin;
import com.vallatia.banyan.devices.sdk.android.dm.delegate.PIKSDownloadHttpDelegate;

/**
 * Custom License Acquisition Plugin compatible with V2 SDK
 */
class CustomLicenseAcquisitionPluginV2 extends SimpleLicenseAcquisitionPlugin implements ILicenseAcquirerListener {

    private HttpTransport mHttpTransport;
    /**
     * Null until a request succeeds; a throwing dispatch leaves the previous value in place and
     * passes the exception back to the library.
     */
    private byte[] mLicenseCopy;

    public CustomLicenseAcquisitionPluginV2(PIKSDownloadHttpDelegate delegate) {
        mHttpTransport = new HttpTransport(delegate);
    }

    public byte[] getLicenseCopy() {
        return mLicenseCopy;
    }

    @Override
    public byte[] doLicenseRequest(byte[] licRequest, String laUrl) throws Exception {
        // The stored array and the returned one are the same object, so the listener reads exactly
        // the bytes the server answered with.
        this.mLicenseCopy = mHttpTransport.dispatch(laUrl, licRequest);
        return mLicenseCopy;
    }

    /**
     * Callers learn of completion through PlayReadyHelperListenerV2, which reads getLicenseCopy.
     */
    @Override
    public void onAcquireLicenseCompleted(ILicenseAcquisitionTask task) {
        // License acquisition completed
    }

}
