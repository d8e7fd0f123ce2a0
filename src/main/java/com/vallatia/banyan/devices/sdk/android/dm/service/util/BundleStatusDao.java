package com.vallatia.banyan.devices.sdk.android.dm.service.util;

import android.content.Context;

import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.vallatia.banyan.devices.sdk.android.dm.dao.BundleData;
import com.vallatia.banyan.devices.sdk.android.dm.dao.DatabaseHelper;
import com.vallatia.banyan.devices.sdk.android.dm.exception.PIKSException;
import com.vallatia.banyan.devices.sdk.android.dm.manifest.ManifestRequest;

import java.util.List;

/**
 * Class that represent the Data Access Objects for the BundleStatus table on the database.
 */
public class BundleStatusDao {
    /**
     * Class that handle the database.
     */
    private DatabaseHelper databaseHelper;
    /**
     * BundleData object handler.
     */
    private RuntimeExceptionDao<BundleData, String> bundleDao;

    static {
        // Runs on first use of the class. No library is loaded here, so the native library must
        // already be in the process, or this throws UnsatisfiedLinkError.
        __scpClassInit();
    }

    /**
     * Create an instance of the class and create the database handler.
     *
     * @param context The context in which the database is opened.
     */
    public BundleStatusDao(final Context context) {
        // Every instance builds its own DatabaseHelper, so two instances of this class never share
        // a helper.
        databaseHelper = new DatabaseHelper(context);
        // Must come after the helper is created, because the dao is taken from it. It is an
        // ORMLite RuntimeExceptionDao keyed by String, so database errors reach callers as
        // unchecked RuntimeException instead of checked SQLException.
        bundleDao = databaseHelper.getBundleDataDao();
    }

    /**
     * Native class initialization.
     */
    static native void __scpClassInit();

    /**
     * Add an element to the BundleStatus table.
     *
     * @param context context in which the database is opened.
     * @param bundle  manifest that is being stored.
     * @param status  current status of the manifest.
     */
    public native void add(final Context context, final ManifestRequest bundle,
            final String status);

    /**
     * Removes an element from the BundleStatus table.
     *
     * @param id the unique identifier of the manifest.
     */
    public native void remove(final String id);

    /**
     * Removes an element from the BundleStatus table.
     *
     * @param bundle the bundle that wants to be removed.
     */
    public native void remove(final BundleData bundle);

    /**
     * Represent all the data that is stored for all the elements on the BundleStatus table.
     */
    public native List<BundleData> getBundles();

    /**
     * Retrieves the stored entry from a manifest with a unique identifier.
     *
     * @param id the unique identifier of the manifest.
     * @return the stored entry.
     */
    public native BundleData getBundle(final String id);

    /**
     * Change the status of a specific bundle for a given status.
     *
     * @param id     the unique identifier of the manifest.
     * @param status the status that will be set up.
     * @throws PIKSException Thrown when the status cannot be changed.
     */
    public native void changeStatus(String id, String status) throws PIKSException;

    /**
     * Close the handler.
     */
    public native void closeHandler();

    /**
     * Method that change the status of the bundle if not finished.
     *
     * @param id     the bundle id
     * @param status the status
     */
    public native void changeStatusByID(String id, String status);
}
