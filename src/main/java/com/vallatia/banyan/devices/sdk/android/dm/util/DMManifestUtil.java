package com.vallatia.banyan.devices.sdk.android.dm.util;

import android.content.Context;
import android.net.Uri;

import com.vallatia.banyan.devices.sdk.android.dm.exception.PIKSException;
import com.vallatia.banyan.devices.sdk.android.dm.manifest.ManifestRequest;

/**
 * Class to retreive the Manifest from the request.
 */
public final class DMManifestUtil {

    static {
        // Runs on first use, before any static method. The native library must already be loaded,
        // or this throws UnsatisfiedLinkError. getManifestFromPath declares PIKSException, but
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
    static native void __scpClassInit();

    /**
     * Gets the manifest from Json.
     *
     * @param context  {@link Context} that is being used.
     * @param jsonFile String representation of the Manifest Json.
     * @return Manifest Object.
     * @throws PIKSException when the manifest cannot be obtained.
     */
    public static native ManifestRequest getManifestFromJson(final Context context,
            final String jsonFile)
            throws PIKSException;

    /**
     * Retrieves the data from the manifest.
     *
     * @param context {@link Context} that is being used.
     * @param uri     The URI of manifest.
     * @return String representation of the manifest data.
     * @throws PIKSException when the uri is not from a File.
     */
    public static native String getManifestFromPath(final Context context, final Uri uri)
            throws PIKSException;

    /**
     * @param context with the filelist
     * @param uri     The uri of the manifest
     * @return String representation of the manifest data.
     */
    public static native String getJsonManifestFromPath(final Context context, final Uri uri);
}
