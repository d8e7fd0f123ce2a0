package com.vallatia.banyan.devices.sdk.android.dm.service.util;

import com.vallatia.banyan.devices.sdk.android.dm.itemhandler.PIKSDownloadItemI;

import java.util.ArrayList;
import java.util.List;

/**
 * Class that represent the Data Access Objects for the ParallelTaskHandler.
 */
public class ParallelTaskHandler {

    /**
     * Log TAG used when printing a log for this class.
     */
    private static final String TAG = null;

    /**
     * Current processes that are being download.
     */
    private List<PIKSDownloadItemI> currentProcesses;

    static {
        // Runs on first use of the class. The native library must already be loaded, since this
        // class does not load it, or this throws UnsatisfiedLinkError.
        __scpClassInit();
    }

    /**
     * Creates a ParallelTaskHandler object.
     */
    public ParallelTaskHandler() {
        // Starts empty. Items are held in a plain ArrayList, not a map, so insertion order is kept
        // and the list itself does not reject two items with the same id. ArrayList is not
        // synchronized, so calls from several threads need outside locking.
        currentProcesses = new ArrayList<PIKSDownloadItemI>();
    }

    /**
     * Native class initialization.
     */
    static native void __scpClassInit();

    /**
     * Method that adds a new bundle download to the current processing.
     *
     * @param item {@link PIKSDownloadItemI} current manifest.
     */
    public native void put(final PIKSDownloadItemI item);

    /**
     * Removes the download bundle from the current processing.
     *
     * @param id bundle's id.
     */
    public native void remove(final String id);

    /**
     * Method that checks if a bundle is being currently downloaded.
     *
     * @param id bundle's id.
     * @return True if the bundle is being currently downloaded.
     */
    public native boolean containsKey(final String id);

    /**
     * Retrieves a current download process.
     *
     * @param id bundle's id.
     * @return the download process.
     */
    public native PIKSDownloadItemI get(final String id);

    /**
     * Retrieves all the current download items.
     *
     * @return list of current downloads.
     */
    public native List<PIKSDownloadItemI> values();

    /**
     * Method that clear all the current processed downloads.
     */
    public native void clear();

    /**
     * Return the number of the current downloads.
     *
     * @return value.
     */
    public native int size();

    /**
     * Retrieves the position of an element.
     *
     * @param id bundle's id.
     * @return the position.
     */
    private native int getItemPosition(final String id);
}
