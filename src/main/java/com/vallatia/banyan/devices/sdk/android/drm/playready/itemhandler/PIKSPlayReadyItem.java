/*
 * Download handler for PlayReady items: it downloads the file as a normal item, then, if the
 * download reports error code 0, starts a separate LicenseAcquireTask for the same item data.
 * onCreate must run before doInBackground so the stored item data is set, and licence removal
 * picks the V1 or V2 library by Android version.
 */
package com.vallatia.banyan.devices.sdk.android.drm.playready.itemhandler;

import android.content.Context;
import android.os.Build;

import com.vallatia.banyan.devices.sdk.android.dm.DownloadItemResult;
import com.vallatia.banyan.devices.sdk.android.dm.itemhandler.PIKSDownloadItem;
import com.vallatia.banyan.devices.sdk.android.dm.itemhandler.PIKSDownloadItemData;
import com.vallatia.banyan.devices.sdk.android.dm.manifest.ManifestRequest;

/**
 * Main PlayReady handler class.
 *
 */
public class PIKSPlayReadyItem extends PIKSDownloadItem {

    private static final long serialVersionUID = 1L;
    private PIKSDownloadItemData downloadItemData;

    @Override
    public void cancelHandler() {
        super.cancelHandler();
    }

    @Override
    protected DownloadItemResult doInBackground(String... params) {
        // Downloads the file as any item does; once it is there, its licence is acquired.
        DownloadItemResult result = super.doInBackground(params);
        // Only error code 0 counts as a finished download; any other code returns the result as is
        // without asking for a licence.
        if (result.getErrorCode() == 0) {
            acquireLicense();
        }
        return result;
    }

    @Override
    public void onCreate(PIKSDownloadItemData itemTaskData) {
        super.onCreate(itemTaskData);
        // Kept so acquireLicense can hand the same item data to LicenseAcquireTask; it is null
        // until this runs.
        downloadItemData = itemTaskData;
    }

    @Override
    public void deleteLicense(Context context,
                              ManifestRequest manifestRequest) {
        try {
            // HONEYCOMB is API level 11, so devices at 10 or below use the V1 library and all
            // others use V2; any exception from either is printed and swallowed.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
                LicenseAcquirer la = new LicenseAcquirer(context, manifestRequest);
                la.deleteLicense();
            } else {
                //If Android version is over HoneyComb then use PlayReady 2.0
                LicenseAcquirerV2 la = new LicenseAcquirerV2(context, manifestRequest);
                la.deleteLicense();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void acquireLicense() {
        // Runs on the shared thread pool, so the download result returns without waiting for the
        // licence; the outcome arrives later through the item data.
        new LicenseAcquireTask().executeOnExecutor(THREAD_POOL_EXECUTOR, downloadItemData);
    }

    @Override
    protected Object doInBackground(Object[] params) {
        return super.doInBackground(params);
    }


}
