package com.vallatia.banyan.devices.sdk.android.dm.service;

import com.vallatia.banyan.devices.sdk.android.dm.dao.BundleData;
import com.vallatia.banyan.devices.sdk.android.dm.dao.BundleQueueData;
import com.vallatia.banyan.devices.sdk.android.dm.service.util.BundleStatusDao;

import java.util.ArrayList;
import java.util.List;

public class StatusManager {
	
	static {
		// Runs once at class load, before any method of this class can be called.
		__scpClassInit();
	}
	  
	private static final String TAG=null;

	static native void __scpClassInit();

	/**
	 * Implemented natively. The active queue must be passed as an ArrayList, while the pending
	 * list may be any List.
	 */
	public native List<BundleData> getStatusList(final BundleStatusDao activeBundleDao, final List<BundleQueueData> pendingBundleList,
			final StoreManager storeManager, final ArrayList<BundleQueueData> activeBundleQueueList);
	
}
