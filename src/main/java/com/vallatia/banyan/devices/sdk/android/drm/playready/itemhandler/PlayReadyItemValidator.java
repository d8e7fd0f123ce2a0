/*
 * Validation hook for PlayReady manifest items, called with the request and the item.
 */
package com.vallatia.banyan.devices.sdk.android.drm.playready.itemhandler;

import com.vallatia.banyan.devices.sdk.android.dm.exception.PIKSException;
import com.vallatia.banyan.devices.sdk.android.dm.manifest.ManifestItem;
import com.vallatia.banyan.devices.sdk.android.dm.manifest.ManifestRequest;

/**
 * Class for validating PlayReady items
 *
 */
public class PlayReadyItemValidator {

    /** Item validator */
    public static boolean validateItem(ManifestRequest request, ManifestItem manifestItem)
            throws PIKSException {
        // Accepts every item without reading either argument, and never throws.
        return true;
    }

}
