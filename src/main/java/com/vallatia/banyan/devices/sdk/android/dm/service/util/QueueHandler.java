package com.vallatia.banyan.devices.sdk.android.dm.service.util;

import android.content.Context;
import android.util.Log;

import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.j256.ormlite.table.TableUtils;
import com.vallatia.banyan.devices.sdk.android.dm.BundleManager;
import com.vallatia.banyan.devices.sdk.android.dm.dao.BundleData;
import com.vallatia.banyan.devices.sdk.android.dm.dao.BundleQueueData;
import com.vallatia.banyan.devices.sdk.android.dm.dao.BundleQueueDataComparator;
import com.vallatia.banyan.devices.sdk.android.dm.dao.DatabaseHelper;
import com.vallatia.banyan.devices.sdk.android.dm.exception.PIKSException;
import com.vallatia.banyan.devices.sdk.android.dm.manifest.ManifestRequest;
import com.vallatia.banyan.devices.sdk.android.dm.service.DownloadService;
import com.vallatia.banyan.devices.sdk.android.dm.service.Request;
import com.vallatia.banyan.devices.sdk.android.dm.service.constants.ServiceConst;
import com.vallatia.banyan.devices.sdk.android.dm.util.NetworkUtil;

import org.json.JSONException;

import java.sql.SQLException;
import java.util.Collections;
import java.util.Date;
import java.util.List;


/**
 * Class that handles all database operations related with the bundles download queue.
 */
public class QueueHandler {

    /**
     * Log's Tag used when printing logs.
     */
    private static final String TAG = null;
    /**
     * Database Handler.
     */
    private DatabaseHelper databaseHelper;
    /**
     * insert, update, delete calls for the BundleQueue table.
     */
    private RuntimeExceptionDao<BundleQueueData, String> bundleQueueDao;
    /**
     * Context related to this class so as to be aware of the DB changes.
     */
    private Context context;
    /**
     * Bundle Handler.
     */
    private BundleStatusDao bundleHandler;
    /**
     * Logic that handles the queue.
     */
    private DownloadService downloadService;

    static {
        // Runs on first use of the class, before the constructor. Queue positions are int everywhere
        // (addToQueue, changeBundlePos, moveCurrentTaskToQueue), while size() returns long, so a
        // position taken from size() needs a cast.
        __scpClassInit();
    }

    /**
     * Queue Controller constructor. It creates an instance.
     *
     * @param applicationContext Context where the instance of the class is created.
     */
    public QueueHandler(Context applicationContext) {
        // The parameter is an application context. An activity context stored here would keep that
        // activity alive for as long as this handler lives.
        context = applicationContext;
        // Only the queue dao is taken from this helper. bundleHandler, created below, builds a
        // second and separate DatabaseHelper, so one QueueHandler holds two helpers.
        databaseHelper = new DatabaseHelper(applicationContext);
        // Must come after the helper it is taken from. The dao is keyed by String, and as a
        // RuntimeExceptionDao it reports database errors as unchecked RuntimeException.
        bundleQueueDao = databaseHelper.getBundleQueueDataDao();
        // The constructor never assigns downloadService, so it stays null until setDownloadService
        // is called. That null case is the one pauseQueue's PIKSException covers.
        bundleHandler = new BundleStatusDao(applicationContext);
    }

    /**
     * Native class initialization.
     */
    static void __scpClassInit() {}

    /**
     * Stores the content of the bundle and add it at the end of the queue also changing the status
     * of the manifest to PendingConfirmation.
     *
     * @param file databinary of the manifest.
     * @param id   unique identifier of the manifest.
     */
    public void add(ManifestRequest file, String id) {
        addToQueue(store(file, id));
    }

    /**
     * Stores the bundle's status, with the status a bundle starts with now, and builds its queue
     * entry.
     */
    private BundleQueueData store(ManifestRequest file, String id) {
        String status = getStatusForQueue();
        bundleHandler.add(context, file, status);
        BundleQueueData data = new BundleQueueData();
        data.setBundleId(id);
        data.setTimestamp(new Date());
        data.setManifest(file.getJson());
        data.setStoragePath(BundleManager.getPathForBundle(context, file));
        data.setStatus(status);
        data.setTotalSize(file.getTotalSize());
        return data;
    }

    /**
     * Stores the content of the bundle and add it at the beginning of the queue also changing the
     * status of the manifest to PendingConfirmation.
     *
     * @param file databinary of the manifest.
     * @param id   unique identifier of the manifest.
     */
    public void addFirst(ManifestRequest file, String id) {
        addToQueue(store(file, id), 0);
    }

    /**
     * Moves an element from its current position to the end of the queue.
     *
     * @param file Manifest that is moved to the end of the queue.
     */
    private void addToQueue(BundleQueueData file) {
        addToQueue(file, Integer.MAX_VALUE);
    }

    /**
     * Method that add an element to a particular position of the queue.
     *
     * @param file     bundle to be added.
     * @param position position of the queue.
     */
    private void addToQueue(BundleQueueData file, int position) {
        List<BundleQueueData> queue = getQueue();
        queue.remove(file);
        queue.add(Math.max(0, Math.min(position, queue.size())), file);
        for (int i = 0; i < queue.size(); i++) {
            queue.get(i).setOrder(i);
            bundleQueueDao.createOrUpdate(queue.get(i));
        }
    }

    /**
     * Method that remove the manifest and macro level of the bundle from the database.
     *
     * @param bundle original manifest.
     */
    public void remove(final ManifestRequest bundle) {
        bundleQueueDao.deleteById(bundle.getIdentifier());
        bundleHandler.remove(bundle.getIdentifier());
        updateQueuePositions();
    }

    /**
     * Retrieves all the manifests that are stored on the database.
     *
     * @return data of the queue.
     */
    public List<BundleQueueData> getQueue() {
        List<BundleQueueData> queue = bundleQueueDao.queryForAll();
        Collections.sort(queue, new BundleQueueDataComparator());
        // the bundle's stored status and progress are the ones in force
        for (BundleQueueData data : queue) {
            BundleData bundle = bundleHandler.getBundle(data.getBundleId());
            if (bundle != null) {
                data.setStatus(bundle.getStatus());
                data.setDownloadProgress(bundle.getDownloadProgress());
            }
        }
        return queue;
    }

    /**
     * Retrieves the bundle downloads with a particular ID.
     *
     * @param id unique identifier of the bundle download.
     * @return manifest form of the bundle download.
     * @throws PIKSException if the bundle cannot be transformed to {@link ManifestRequest}.
     */
    public ManifestRequest getBundle(String id) throws PIKSException {
        BundleQueueData data = bundleQueueDao.queryForId(id);
        if (data == null || data.getManifest() == null) {
            throw new PIKSException(PIKSException.INVALID_MANIFEST_NULL_MESSAGE,
                    PIKSException.INVALID_MANIFEST, null, id);
        }
        try {
            return ManifestRequest.parse(data.getManifest());
        } catch (JSONException e) {
            throw new PIKSException(e.getMessage(), PIKSException.INVALID_MANIFEST, null, id);
        }
    }

    /**
     * Destroys and drops the entire table, and then recreate it.
     */
    public void removeAll() {
        try {
            TableUtils.dropTable(databaseHelper.getConnectionSource(), BundleQueueData.class, true);
            TableUtils.createTable(databaseHelper.getConnectionSource(), BundleQueueData.class);
        } catch (SQLException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * When a pause code is received the current bundle is moved to the position that has been
     * declared at by the parameter, and it changes its status to the code received by parameter.
     *
     * @param position position where the current item is moved in the queue.
     * @param status   value to which the status is changed.
     * @throws PIKSException when the values used for managing the queue are not valid.
     */
    public void moveCurrentTaskToQueue(final int position, final String status)
            throws PIKSException {
        for (BundleQueueData data : getQueue()) {
            if (ServiceConst.STATUS_ACTIVE.equals(data.getStatus()) && position >= 0) {
                data.setStatus(status);
                addToQueue(data, position);
                bundleHandler.changeStatus(data.getBundleId(), status);
                return;
            }
        }
        throw new PIKSException(status, PIKSException.ERROR, null, null);
    }

    /**
     * Retrieves the size of the queue of download items that are stored in the database.
     *
     * @return the size of the DownloadQueue.
     */
    public long size() {
        return bundleQueueDao.countOf();
    }

    /**
     * Gets the next item that is on the first position of the list to be executed.
     *
     * @return the next request.
     */
    public Request getNextBundle() {
        for (BundleQueueData data : getQueue()) {
            if (ServiceConst.STATUS_PENDING.equals(data.getStatus())) {
                try {
                    Request request = new Request(data.getBundleId(), getBundle(data.getBundleId()));
                    data.setStatus(ServiceConst.STATUS_ACTIVE);
                    bundleQueueDao.update(data);
                    bundleHandler.changeStatusByID(data.getBundleId(), ServiceConst.STATUS_ACTIVE);
                    return request;
                } catch (PIKSException e) {
                    Log.w(TAG, e);
                }
            }
        }
        return null;
    }

    /**
     * Remove the items that are stored on the database and set the queue status to PAUSED.
     *
     * @throws PIKSException when the download service is not created.
     */
    public void pauseQueue() throws PIKSException {
        if (downloadService == null) {
            throw new PIKSException();
        }
        changeAllStatus(ServiceConst.STATUS_PAUSED);
    }

    /**
     * Change the status of all the manifest to the same value.
     *
     * @param code the code that is set on all the items of the queue.
     */
    public void changeAllStatus(final String code) {
        for (BundleQueueData data : getQueue()) {
            data.setStatus(code);
            bundleQueueDao.update(data);
            bundleHandler.changeStatusByID(data.getBundleId(), code);
        }
    }

    /**
     * Close the database handler.
     */
    public void closeHandler() {
        databaseHelper.close();
        bundleHandler.closeHandler();
    }

    /**
     * Sets the new position of the bundle.
     *
     * @param bundle  the band that moves to a new position.
     * @param newPost the new position on the queue.
     */
    public void changeBundlePos(final ManifestRequest bundle, int newPost) {
        BundleQueueData data = bundleQueueDao.queryForId(bundle.getIdentifier());
        if (data != null) {
            addToQueue(data, newPost);
        }
    }

    /**
     * Assigns the position of each bundle.
     */
    private void updateQueuePositions() {
        List<BundleQueueData> queue = getQueue();
        for (int i = 0; i < queue.size(); i++) {
            queue.get(i).setOrder(i);
            bundleQueueDao.update(queue.get(i));
        }
    }

    /**
     * Gets the status for the queue.
     *
     * @return the status of the queue.
     */
    private String getStatusForQueue() {
        boolean network = NetworkUtil.getUserWifiOnlyPreference(context)
                ? NetworkUtil.isWifiConnected(context) : NetworkUtil.isConnectionAvailable(context);
        return network ? ServiceConst.STATUS_PENDING : ServiceConst.STATUS_PENDING_NETWORK;
    }

    /**
     * Get the logic that processes the queue.
     *
     * @return the downloadService object.
     */
    public DownloadService getDownloadService() {
        return downloadService;
    }

    /**
     * Set the logic that process the queue.
     *
     * @param downloadService the download service object.
     */
    public void setDownloadService(DownloadService downloadService) {
        this.downloadService = downloadService;
    }
}
