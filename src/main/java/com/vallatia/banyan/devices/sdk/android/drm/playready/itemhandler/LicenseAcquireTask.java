/*
 * Runs one licence acquisition off the main thread for a downloaded item. It reads the licence URL
 * and key ID from the item's manifest custom data, asks PlayReadyHelper for the licence, and
 * blocks on a one-count latch that LicenseAcquireTaskCallback releases; the result or error
 * reaches the item through publishLicenseCopy.
 */
package com.vallatia.banyan.devices.sdk.android.drm.playready.itemhandler;

import android.os.AsyncTask;

import com.vallatia.banyan.devices.sdk.android.dm.exception.PIKSException;
import com.vallatia.banyan.devices.sdk.android.dm.itemhandler.PIKSDownloadItemData;
import com.vallatia.banyan.devices.sdk.android.dm.manifest.ManifestPresentationObject;
import com.vallatia.banyan.devices.sdk.android.drm.playready.exception.PIKSPRException;

import java.util.HashMap;
import java.util.concurrent.CountDownLatch;

public class LicenseAcquireTask extends AsyncTask {

    private final static String TAG = null;
    private PIKSDownloadItemData downloadItemData;


    /**
     * A missing key returns null from the map and passes through as null; a non-string value fails
     * the cast, is printed, and leaves the default empty string.
     */
    private String getCustomDataString(HashMap<String, Object> customData, String key) {
        String value = "";
        try {
            value = (String) customData.get(key);
        } catch (ClassCastException e) {
            e.printStackTrace();
        }

        return value;
    }

    @Override
    protected Object doInBackground(Object[] params) {

        downloadItemData = (PIKSDownloadItemData) params[0];

        String laUrl = getCustomDataString(downloadItemData.getManifestItem().getPon().getCustomData(),
                ManifestPresentationObject.LICENSE_URL);
        String kid = getCustomDataString(downloadItemData.getManifestItem().getPon().getCustomData(),
                ManifestPresentationObject.KID);

        try {

            PlayReadyHelper helper = new PlayReadyHelper();
            // The latch counts down once, from either callback branch; await gives up after 10
            // seconds, and the task then returns without publishing, though a later callback still
            // publishes.
            final CountDownLatch signal = new CountDownLatch(1);

            helper.getLicense(downloadItemData.getApplicationContext(), downloadItemData.getHttpDelegate(), kid, laUrl, "", new LicenseAcquireTaskCallback(this, signal));

            signal.await(10, java.util.concurrent.TimeUnit.SECONDS);

        } catch (Exception e) {
            e.printStackTrace();
            // Any exception from setup or waiting is reported to the item as a failed licence with
            // no data.
            publishLicenseCopy(null, new PIKSPRException());
        }

        return null;
    }

    void publishLicenseCopy(byte[] licenseCopy, PIKSException exception) {
        downloadItemData.notifyDownloadLicenseResult(licenseCopy, exception);
    }

    protected Void doInBackground(PIKSDownloadItemData... params) {
        return null;
    }
}
