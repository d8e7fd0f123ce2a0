/*
 * Builds one status list of bundles by merging the bundles stored in the status table with the
 * pending and active download queues, then attaching each bundle's item records from the
 * StoreManager. Queue entries only overwrite status, progress and time estimate on bundles already
 * in the table, and queue-only bundles are created from their queue data. The result keeps a
 * stable order: table bundles first, then bundles known only to a queue.
 */
package com.vallatia.banyan.devices.sdk.android.dm.service;

import com.vallatia.banyan.devices.sdk.android.dm.dao.BundleData;
import com.vallatia.banyan.devices.sdk.android.dm.dao.BundleQueueData;
import com.vallatia.banyan.devices.sdk.android.dm.service.util.BundleStatusDao;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class StatusManager {
	
	static {
		__scpClassInit();
	}
	  
	private static final String TAG=null;

	static void __scpClassInit() {}

	/**
	 * The active queue must be passed as an ArrayList, while the pending
	 * list may be any List.
	 */
	public List<BundleData> getStatusList(final BundleStatusDao bundleStatusDao, final List<BundleQueueData> pendingBundleList,
			final StoreManager storeManager, final ArrayList<BundleQueueData> activeBundleQueueList) {
		// every bundle known to the status table; queued and running ones carry their queue status and progress
		Map<String, BundleData> bundles = new LinkedHashMap<String, BundleData>();
		// If the table returns two bundles with the same id, the later one replaces the earlier
		// value but keeps the first one's position, since LinkedHashMap keeps the original
		// insertion order on re-put.
		for (BundleData bundle : bundleStatusDao.getBundles()) {
			bundles.put(bundle.getBundleId(), bundle);
		}
		// Pending entries go first and active ones after, so an id present in both queues ends up
		// with the active entry's status and progress. Copying into a new list leaves both caller
		// lists unchanged.
		List<BundleQueueData> queued = new ArrayList<BundleQueueData>(pendingBundleList);
		queued.addAll(activeBundleQueueList);
		for (BundleQueueData queueData : queued) {
			BundleData bundle = bundles.get(queueData.getBundleId());
			// A queued bundle missing from the table gets a fresh BundleData built from its queue
			// entry, appended after all table bundles.
			if (bundle == null) {
				bundle = new BundleData();
				bundle.setBundleId(queueData.getBundleId());
				bundle.setManifest(queueData.getManifest());
				bundle.setStoragePath(queueData.getStoragePath());
				bundle.setTotalSize(queueData.getTotalSize());
				bundles.put(bundle.getBundleId(), bundle);
			}
			bundle.setStatus(queueData.getStatus());
			bundle.setDownloadProgress(queueData.getDownloadProgress());
			bundle.setTimeRemainingEstimate(queueData.getTimeRemainingEstimate());
		}
		// Items are attached last, so queue-only bundles get their items as well.
		for (BundleData bundle : bundles.values()) {
			bundle.setItems(storeManager.getItems(bundle.getBundleId()));
		}
		return new ArrayList<BundleData>(bundles.values());
	}
	
}
