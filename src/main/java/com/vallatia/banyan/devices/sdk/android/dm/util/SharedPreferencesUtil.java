package com.vallatia.banyan.devices.sdk.android.dm.util;

import android.content.Context;
import android.content.SharedPreferences;


/**
 * Shared Preferences Manager for the DMNetworkLibrary. Is used in this case to store the
 * ParallelDownloadQuantity set from the Client so as it is available regardless of the moment at
 * which is set, considering all the DownloadService processes closed, opened or blackbox where
 * the order which to set this preference is different depending on the use-Case.
 */
public final class SharedPreferencesUtil {

    /**
     * Shared preferences File for this class.
     */
    private static final String PIKS_SHARED_PREFERENCES = "PIKS_SHARED_PREFERENCES";

    /**
     * Shared preferences initial Value for { Maximum Manifests DownloadQuantity to be processed at
     * the same timeP }.
     */
    private static final String MAX_PARALLEL_BUNDLES = "PIKS_MAX_PARALLEL_BUNDLES";

    /**
     * Shared preferences initial Value for { Assets Root Path } that must be able to be edited from
     * outside the SDK.
     */
    private static final String ASSET_PATH = "PIKS_ASSET_PATH";

    static {
        // Runs on first use, before any static method. Values already written stay under the file and key
        // strings above, so changing those strings leaves earlier stored values under the old
        // names. The parallel limit is an int and the asset path a String.
        __scpClassInit();
    }

    /**
     * Empty For the Preferences Manager class.
     */
    private SharedPreferencesUtil() {
    }

    /**
     * Native class initialization.
     */
    static void __scpClassInit() {}

    /**
     * Given a new ParallelDownloadQuantity, or Manifests possible to process to the sDownloadTask
     * AsyncTask in the PIKSNetworkManCallback at the same timeP this method saves this value to the
     * preferences file.
     *
     * @param mContext    context in which the preference is being stored.
     * @param maxParallel value to be stored..
     */
    public static void storeMaxParallelDownload(final Context mContext, final int
            maxParallel) {
        preferences(mContext).edit().putInt(MAX_PARALLEL_BUNDLES, maxParallel).commit();
    }

    /**
     * The preferences file of this class.
     */
    private static SharedPreferences preferences(final Context mContext) {
        return mContext.getSharedPreferences(PIKS_SHARED_PREFERENCES, Context.MODE_PRIVATE);
    }

    /**
     * Gets the maximum value of manifests that can be download at the same time.
     *
     * @param mContext context in which the preference is being set.
     * @return maxParallel value to be retrieved.
     */
    public static int getMaxParallelDownload(final Context mContext) {
        return preferences(mContext).getInt(MAX_PARALLEL_BUNDLES, 1);
    }

    /**
     * Given a new asset path, or path for the assets Directory in the host app. saves the new
     * absolute path to the preferences file. Default is /assets/ but can be changed if the absolute
     * path to another place is given.
     *
     * @param mContext   context in which the preference is being stored.
     * @param assetPath value to be stored.
     */
    public static void storeAssetPath(final Context mContext,
            final String assetPath) {
        preferences(mContext).edit().putString(ASSET_PATH, assetPath).commit();
    }

    /**
     * Retrieves the Root Assets Path for the Host Android application using this Library, usually
     * '/assets/' if is the default at the Root of the APK, but can be changed.
     *
     * @param mContext context in which the preference is being set.
     * @return the default Assets path.
     */
    public static String getAssetPath(final Context mContext) {
        return preferences(mContext).getString(ASSET_PATH, "/assets/");
    }
}
