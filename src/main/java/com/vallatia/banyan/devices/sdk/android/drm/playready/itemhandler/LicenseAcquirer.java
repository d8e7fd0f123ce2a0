/*
 * Wraps a PlayReady V1 licence acquirer so stored licences can be cleared; PIKSPlayReadyItem uses
 * it on devices below API level 11 and calls deleteLicense right after construction.
 */
package com.vallatia.banyan.devices.sdk.android.drm.playready.itemhandler;

import android.content.Context;

import com.microsoft.playready.ILicenseAcquirer;
import com.microsoft.playready.PlayReadySuperFactory;
import com.vallatia.banyan.devices.sdk.android.dm.manifest.ManifestRequest;

/**
 * PlayReady V1 license acquirer, used to manage stored licenses.
 */
public class LicenseAcquirer {

    private Context context;
    private ManifestRequest manifestRequest;

    private ILicenseAcquirer la;

    public LicenseAcquirer(Context context, ManifestRequest manifestRequest) {
        this.context = context;
        this.manifestRequest = manifestRequest;

        // The acquirer comes from the library factory for this context, so constructing this class
        // already touches the PlayReady runtime.
        la = PlayReadySuperFactory.createFactory(context).createLicenseAcquirer();

    }

    /**
     * Deletes all licenses from system
     */
    public void deleteLicense() {
        la.deleteAllLicenses();
    }
}
