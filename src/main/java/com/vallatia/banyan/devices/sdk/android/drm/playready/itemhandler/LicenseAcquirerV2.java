/*
 * Wraps a PlayReady 2 licence acquirer so stored licences can be cleared; PIKSPlayReadyItem uses
 * it from API level 11 upward and calls deleteLicense right after construction.
 */
package com.vallatia.banyan.devices.sdk.android.drm.playready.itemhandler;

import android.content.Context;

import com.microsoft.playready2.ILicenseAcquirer;
import com.microsoft.playready2.PlayReadySuperFactory;
import com.vallatia.banyan.devices.sdk.android.dm.manifest.ManifestRequest;

public class LicenseAcquirerV2 {

    private Context context;
    private ManifestRequest manifestRequest;

    private ILicenseAcquirer la;

    public LicenseAcquirerV2(Context context, ManifestRequest manifestRequest) {
        this.context = context;
        this.manifestRequest = manifestRequest;

        // Built from the PlayReady 2 factory for this context at construction time.
        la = PlayReadySuperFactory.createFactory(context).createLicenseAcquirer();

    }

    /**
     * Deletes all licenses from system
     */
    public void deleteLicense() {
        la.deleteAllLicenses();
    }
}
