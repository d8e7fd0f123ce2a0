package com.vallatia.banyan.devices.sdk.android.dm.service.util;

import android.content.Context;

import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.vallatia.banyan.devices.sdk.android.dm.dao.BundleQueueData;
import com.vallatia.banyan.devices.sdk.android.dm.dao.DatabaseHelper;
import com.vallatia.banyan.devices.sdk.android.dm.exception.PIKSException;
import com.vallatia.banyan.devices.sdk.android.dm.manifest.ManifestRequest;
import com.vallatia.banyan.devices.sdk.android.dm.service.DownloadService;
import com.vallatia.banyan.devices.sdk.android.dm.service.Request;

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
        // Runs on first use of the class, before the constructor. The native library must already
        // be loaded, because this class does not load it. Queue positions are int everywhere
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
    static native void __scpClassInit();

    /**
     * Stores the content of the bundle and add it at the end of the queue also changing the status
     * of the manifest to PendingConfirmation.
     *
     * @param file databinary of the manifest.
     * @param id   unique identifier of the manifest.
     */
    public native void add(ManifestRequest file, String id);

    /**
     * Stores the content of the bundle and add it at the beginning of the queue also changing the
     * status of the manifest to PendingConfirmation.
     *
     * @param file databinary of the manifest.
     * @param id   unique identifier of the manifest.
     */
    public native void addFirst(ManifestRequest file, String id);

    /**
     * Moves an element from its current position to the end of the queue.
     *
     * @param file Manifest that is moved to the end of the queue.
     */
    private native void addToQueue(BundleQueueData file);

    /**
     * Method that add an element to a particular position of the queue.
     *
     * @param file     bundle to be added.
     * @param position position of the queue.
     */
    private native void addToQueue(BundleQueueData file, int position);

    /**
     * Method that remove the manifest and macro level of the bundle from the database.
     *
     * @param bundle original manifest.
     */
    public native void remove(final ManifestRequest bundle);

    /**
     * Retrieves all the manifests that are stored on the database.
     *
     * @return data of the queue.
     */
    public native List<BundleQueueData> getQueue();

    /**
     * Retrieves the bundle downloads with a particular ID.
     *
     * @param id unique identifier of the bundle download.
     * @return manifest form of the bundle download.
     * @throws PIKSException if the bundle cannot be transformed to {@link ManifestRequest}.
     */
    public native ManifestRequest getBundle(String id) throws PIKSException;

    /**
     * Destroys and drops the entire table, and then recreate it.
     */
    public native void removeAll();

    /**
     * When a pause code is received the current bundle is moved to the position that has been
     * declared at by the parameter, and it changes its status to the code received by parameter.
     *
     * @param position position where the current item is moved in the queue.
     * @param status   value to which the status is changed.
     * @throws PIKSException when the values used for managing the queue are not valid.
     */
    public native void moveCurrentTaskToQueue(final int position, final String status)
            throws PIKSException;

    /**
     * Retrieves the size of the queue of download items that are stored in the database.
     *
     * @return the size of the DownloadQueue.
     */
    public native long size();

    /**
     * Gets the next item that is on the first position of the list to be executed.
     *
     * @return the next request.
     */
    public native Request getNextBundle();

    /**
     * Remove the items that are stored on the database and set the queue status to PAUSED.
     *
     * @throws PIKSException when the download service is not created.
     */
    public native void pauseQueue() throws PIKSException;

    /**
     * Change the status of all the manifest to the same value.
     *
     * @param code the code that is set on all the items of the queue.
     */
    public native void changeAllStatus(final String code);

    /**
     * Close the database handler.
     */
    public native void closeHandler();

    /**
     * Sets the new position of the bundle.
     *
     * @param bundle  the band that moves to a new position.
     * @param newPost the new position on the queue.
     */
    public native void changeBundlePos(final ManifestRequest bundle, int newPost);

    /**
     * Assigns the position of each bundle.
     */
    private native void updateQueuePositions();

    /**
     * Gets the status for the queue.
     *
     * @return the status of the queue.
     */
    private native String getStatusForQueue();

    /**
     * Get the logic that processes the queue.
     *
     * @return the downloadService object.
     */
    public native DownloadService getDownloadService();

    /**
     * Set the logic that process the queue.
     *
     * @param downloadService the download service object.
     */
    public native void setDownloadService(DownloadService downloadService);
}
