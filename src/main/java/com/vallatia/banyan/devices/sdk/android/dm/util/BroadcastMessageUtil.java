package com.vallatia.banyan.devices.sdk.android.dm.util;

import android.content.Intent;

import com.vallatia.banyan.devices.sdk.android.dm.dao.BundleData;
import com.vallatia.banyan.devices.sdk.android.dm.manifest.ManifestRequest;
import com.vallatia.banyan.devices.sdk.android.dm.service.constants.DMAction;
import com.vallatia.banyan.devices.sdk.android.dm.service.constants.DMExtras;
import com.vallatia.banyan.devices.sdk.android.dm.service.event.DownloadResult;

import java.util.List;

/**
 * Util class which is used to create the Intent which will be broadcasted when an operation like
 * download or delete a new manifest.
 *
 */
public final class BroadcastMessageUtil {

    static {
        // Runs on first use, before any static method. The class is final with a
        // private constructor, so it is used only through its static methods. generateMessage
        // carries a bundle list; generateMessageWithError carries an int error code instead.
        __scpClassInit();
    }

    /**
     * Private Constructor for the utility class.
     */
    private BroadcastMessageUtil() {
    }

    /**
     * Action of the broadcast for each {@link DownloadResult.Result}, in the enum's order.
     */
    private static final String[] ACTIONS = {DMAction.BUNDLE_CHECK, DMAction.DOWNLOAD_COMPLETE,
            DMAction.DOWNLOAD_PAUSE, DMAction.DOWNLOAD_DELETE, DMAction.DOWNLOAD_STATUS,
            DMAction.WIFI_PREFERENCE, DMAction.MAX_ACTIVE_BUNDLE, DMAction.LICENSE_COPY,
            DMAction.DOWNLOAD_STATUS};

    /**
     * Native class initialization.
     */
    static void __scpClassInit() {}

    /**
     * Returns an Intent object which can be used to broadcast success manifest download messages.
     *
     * @param manifestUrl url of the manifest
     * @param request     new  request with the same name of the manifest
     * @param resultCode  code of the result, delete, download, resume, pause, http error result.
     * @param description text message which the result message broadcasted.
     * @param bundles     list of bundles to be consumed by the client.
     */
    public static Intent generateMessage(final String manifestUrl,
            final ManifestRequest request,
            final DownloadResult.Result resultCode,
            final String description,
            final List<BundleData> bundles) {
        Intent intent = new Intent(ACTIONS[resultCode.ordinal()]);
        DownloadResult result = getDownloadResultForIntent(request, resultCode, description, bundles);
        result.setManifestUrl(manifestUrl);
        intent.putExtra(DMExtras.RESULT, result);
        return intent;
    }

    /**
     * Returns an Intent object which can be used to broadcast failed manifest download messages.
     *
     * @param manifestUrl url of the manifest
     * @param request     new received request which represent the same manifestUrl that is being
     *                    downloaded.
     * @param resultCode  code which represents the result of the process.
     * @param description text description of the result.
     * @param errorCode   code of the error.
     */
    public static Intent generateMessageWithError(final String manifestUrl,
            final ManifestRequest request,
            final DownloadResult.Result resultCode,
            final String description,
            final int errorCode) {
        Intent intent = generateMessage(manifestUrl, request, resultCode, description, null);
        ((DownloadResult) intent.getSerializableExtra(DMExtras.RESULT)).setErrorCode(errorCode);
        return intent;
    }

    /**
     * Creates a {@link DownloadResult} object which can be used to broadcast messages about update
     * or deletion results of manifest downloads.
     *
     * @param request     new  request which contains all the data of the manifest.
     * @param resultCode  result code of the operation.
     * @param description description of the operation result.
     * @param bundles     list of binary resources containing true content of the downloaded
     *                    manifest.
     * @return object with all the result data.
     */
    private static DownloadResult getDownloadResultForIntent(final ManifestRequest request,
            final DownloadResult.Result
                    resultCode,

            final String description,
            final List<BundleData>
                    bundles) {
        return new DownloadResult(request, description, bundles);
    }
}
