package com.vallatia.banyan.devices.sdk.android.drm.playready.itemhandler;

import com.vallatia.banyan.devices.sdk.android.dm.itemhandler.PIKSDownloadItemI;
import com.vallatia.banyan.devices.sdk.android.dm.itemhandler.PIKSFactoryItemHandlerI;

/**
 * Factory class method for getting PlayReady handler
 *
 */
public class PIKSFactoryPRItemHandler implements PIKSFactoryItemHandlerI {
    /**
     * Factory method, creates an item handler for downloading for this type
     *
     * @return handler for downloading this type of item
     */
    @Override
    public PIKSDownloadItemI createItemHandler() {
        // Each call returns a new handler, so handlers share no state.
        return new PIKSPlayReadyItem();
    }
}
