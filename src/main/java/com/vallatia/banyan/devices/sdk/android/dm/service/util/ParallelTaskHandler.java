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
        // Runs on first use of the class.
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
    static void __scpClassInit() {}

    /**
     * Method that adds a new bundle download to the current processing.
     *
     * @param item {@link PIKSDownloadItemI} current manifest.
     */
    public void put(final PIKSDownloadItemI item) {
        currentProcesses.add(item);
    }

    /**
     * Removes the download bundle from the current processing.
     *
     * @param id bundle's id.
     */
    public void remove(final String id) {
        int position = getItemPosition(id);
        if (position >= 0) {
            currentProcesses.remove(position);
        }
    }

    /**
     * Method that checks if a bundle is being currently downloaded.
     *
     * @param id bundle's id.
     * @return True if the bundle is being currently downloaded.
     */
    public boolean containsKey(final String id) {
        return getItemPosition(id) >= 0;
    }

    /**
     * Retrieves a current download process.
     *
     * @param id bundle's id.
     * @return the download process.
     */
    public PIKSDownloadItemI get(final String id) {
        int position = getItemPosition(id);
        return position >= 0 ? currentProcesses.get(position) : null;
    }

    /**
     * Retrieves all the current download items.
     *
     * @return list of current downloads.
     */
    public List<PIKSDownloadItemI> values() {
        return new ArrayList<PIKSDownloadItemI>(currentProcesses);
    }

    /**
     * Method that clear all the current processed downloads.
     */
    public void clear() {
        currentProcesses.clear();
    }

    /**
     * Return the number of the current downloads.
     *
     * @return value.
     */
    public int size() {
        return currentProcesses.size();
    }

    /**
     * Retrieves the position of an element.
     *
     * @param id bundle's id.
     * @return the position.

     */
    private int getItemPosition(final String id) {
        for (int i = 0; i < currentProcesses.size(); i++) {
            if (id.equals(currentProcesses.get(i).getDownloadItemData().getManifestRequest()
                    .getIdentifier())) {
                return i;
            }
        }
        return -1;
    }

}
