package com.vallatia.banyan.devices.sdk.android.dm.service.util;

import android.content.Context;

import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.vallatia.banyan.devices.sdk.android.dm.BundleManager;
import com.vallatia.banyan.devices.sdk.android.dm.dao.BundleData;
import com.vallatia.banyan.devices.sdk.android.dm.dao.DatabaseHelper;
import com.vallatia.banyan.devices.sdk.android.dm.exception.PIKSException;
import com.vallatia.banyan.devices.sdk.android.dm.manifest.ManifestRequest;
import com.vallatia.banyan.devices.sdk.android.dm.service.constants.ServiceConst;

import java.util.Date;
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
        // Runs on first use of the class.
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
    static void __scpClassInit() {}

    /**
     * Add an element to the BundleStatus table.
     *
     * @param context context in which the database is opened.
     * @param bundle  manifest that is being stored.
     * @param status  current status of the manifest.
     */
    public void add(final Context context, final ManifestRequest bundle,
            final String status) {
        BundleData data = new BundleData();
        data.setBundleId(bundle.getIdentifier());
        data.setTimestamp(new Date());
        data.setManifest(bundle.getJson());
        data.setStoragePath(BundleManager.getPathForBundle(context, bundle));
        data.setStatus(status);
        data.setTotalSize(bundle.getTotalSize());
        bundleDao.createOrUpdate(data);
    }

    /**
     * Removes an element from the BundleStatus table.
     *
     * @param id the unique identifier of the manifest.
     */
    public void remove(final String id) {
        bundleDao.deleteById(id);
    }

    /**
     * Removes an element from the BundleStatus table.
     *
     * @param bundle the bundle that wants to be removed.
     */
    public void remove(final BundleData bundle) {
        bundleDao.delete(bundle);
    }

    /**
     * Represent all the data that is stored for all the elements on the BundleStatus table.
     */
    public List<BundleData> getBundles() {
        return bundleDao.queryForAll();
    }

    /**
     * Retrieves the stored entry from a manifest with a unique identifier.
     *
     * @param id the unique identifier of the manifest.
     * @return the stored entry.
     */
    public BundleData getBundle(final String id) {
        return bundleDao.queryForId(id);
    }

    /**
     * Change the status of a specific bundle for a given status.
     *
     * @param id     the unique identifier of the manifest.
     * @param status the status that will be set up.
     * @throws PIKSException Thrown when the status cannot be changed.
     */
    public void changeStatus(String id, String status) throws PIKSException {
        BundleData bundle = getBundle(id);
        if (bundle == null) {
            throw new PIKSException(PIKSException.INVALID_MANIFEST_NULL_MESSAGE,
                    PIKSException.BUNDLE_STATE_NOT_SAVED, null, id);
        }
        bundle.setStatus(status);
        if (bundleDao.update(bundle) != 1) {
            throw new PIKSException(status, PIKSException.BUNDLE_STATE_NOT_SAVED, null, id);
        }
    }

    /**
     * Close the handler.
     */
    public void closeHandler() {
        databaseHelper.close();
    }

    /**
     * Stores how far the bundle's download has come.
     *
     * @param id       the bundle id
     * @param progress the downloaded part, from 0 to 1
     */
    public void changeProgressByID(String id, float progress) {
        BundleData bundle = getBundle(id);
        if (bundle != null) {
            bundle.setDownloadProgress(progress);
            bundleDao.update(bundle);
        }
    }

    /**
     * Method that change the status of the bundle if not finished.
     *
     * @param id     the bundle id
     * @param status the status
     */
    public void changeStatusByID(String id, String status) {
        BundleData bundle = getBundle(id);
        if (bundle != null && !ServiceConst.STATUS_COMPLETED.equals(bundle.getStatus())) {
            bundle.setStatus(status);
            bundleDao.update(bundle);
        }
    }
}
