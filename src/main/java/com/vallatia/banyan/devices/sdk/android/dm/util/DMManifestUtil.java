package com.vallatia.banyan.devices.sdk.android.dm.util;

import android.content.Context;
import android.net.Uri;

import com.vallatia.banyan.devices.sdk.android.dm.BundleManager;
import com.vallatia.banyan.devices.sdk.android.dm.exception.PIKSException;
import com.vallatia.banyan.devices.sdk.android.dm.manifest.ManifestItem;
import com.vallatia.banyan.devices.sdk.android.dm.manifest.ManifestRequest;

import org.json.JSONException;

import java.io.File;
import java.io.IOException;


/**
 * Class to retreive the Manifest from the request.
 */
public final class DMManifestUtil {

    static {
        // Runs on first use, before any static method. getManifestFromPath declares PIKSException, but
        // getJsonManifestFromPath declares no checked exception, so its callers get no
        // compile-time signal of failure.
        __scpClassInit();
    }

    /**
     * No public constructor.
     */
    private DMManifestUtil() {
    }

    /**
     * Native class initialization.
     */
    static void __scpClassInit() {}

    /**
     * Gets the manifest from Json.
     *
     * @param context  {@link Context} that is being used.
     * @param jsonFile String representation of the Manifest Json.
     * @return Manifest Object.
     * @throws PIKSException when the manifest cannot be obtained.
     */
    public static ManifestRequest getManifestFromJson(final Context context,
            final String jsonFile)
            throws PIKSException {
        if (jsonFile == null || jsonFile.trim().isEmpty()) {
            throw new PIKSException(PIKSException.INVALID_MANIFEST_NULL,
                    PIKSException.INVALID_MANIFEST, null, null);
        }
        JSONSchemaValidator.validate(FileUtil.readFileFromRaw(context), jsonFile);
        ManifestRequest request;
        try {
            request = ManifestRequest.parse(jsonFile);
        } catch (JSONException e) {
            throw new PIKSException(e.getMessage(), PIKSException.INVALID_MANIFEST, null, null);
        }
        String id = request.getIdentifier();
        check(!isEmpty(id), "Manifest identifier missing",
                PIKSException.INVALID_MANIFEST_INVALID_IDENTIFIER, request);
        check(!isEmpty(request.getName()), "Manifest name missing",
                PIKSException.INVALID_MANIFEST_INVALID_NAME, request);
        check(request.getItems() != null, PIKSException.INVALID_MANIFEST_INVALID_ITEMS_MESSAGE_NULL,
                PIKSException.INVALID_MANIFEST_INVALID_ITEMS, request);
        check(!request.getItems().isEmpty(),
                PIKSException.INVALID_MANIFEST_INVALID_ITEMS_MESSAGE_EMPTY,
                PIKSException.INVALID_MANIFEST_INVALID_ITEMS, request);
        for (ManifestItem item : request.getItems()) {
            check(!isEmpty(item.getUrl()), PIKSException.INVALID_MANIFEST_INVALID_ITEMURL_MESSAGE_EMPTY,
                    PIKSException.INVALID_MANIFEST_INVALID_ITEMURL, request);
            check(!isEmpty(item.getMimeType()), "Item mime type missing",
                    PIKSException.INVALID_MANIFEST_INVALID_ITEMMIMETYPE, request);
            check(!isEmpty(item.getType()), "Item type missing",
                    PIKSException.INVALID_MANIFEST_INVALID_ITEMTYPE, request);
        }
        check(request.getTotalSize() <= new File(BundleManager.getRootFolder(context)).getUsableSpace(),
                PIKSException.INVALID_BUNDLE_SIZE_MESSAGE, PIKSException.INVALID_BUNDLE_SIZE, request);
        return request;
    }

    /**
     * Throws a PIKSException with the message and code when the manifest breaks a rule.
     */
    private static void check(final boolean valid, final String message, final int code,
            final ManifestRequest request) throws PIKSException {
        if (!valid) {
            throw new PIKSException(message, code, request, request.getIdentifier());
        }
    }

    private static boolean isEmpty(final String value) {
        return value == null || value.trim().isEmpty();
    }

    /**
     * Retrieves the data from the manifest.
     *
     * @param context {@link Context} that is being used.
     * @param uri     The URI of manifest.
     * @return String representation of the manifest data.
     * @throws PIKSException when the uri is not from a File.
     */
    public static String getManifestFromPath(final Context context, final Uri uri)
            throws PIKSException {
        try {
            if (!"file".equals(uri.getScheme())) {
                throw new IOException(uri.toString());
            }
            return FileUtil.fileToString(context, uri);
        } catch (IOException e) {
            throw new PIKSException(PIKSException.INVALID_MANIFEST_URL,
                    PIKSException.INVALID_MANIFESTFILE, null, null);
        }
    }

    /**
     * @param context with the filelist
     * @param uri     The uri of the manifest
     * @return String representation of the manifest data.
     */
    public static String getJsonManifestFromPath(final Context context, final Uri uri) {
        try {
            return FileUtil.fileToString(context, uri);
        } catch (IOException e) {
            return null;
        }
    }
}
