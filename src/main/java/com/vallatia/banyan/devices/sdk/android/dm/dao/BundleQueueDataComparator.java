package com.vallatia.banyan.devices.sdk.android.dm.dao;

import java.util.Comparator;

/**
 * Orders queue entries by their position in the queue.
 */
public class BundleQueueDataComparator implements Comparator<BundleQueueData> {


	public BundleQueueDataComparator() {
	}

	@Override
	public int compare(BundleQueueData first, BundleQueueData second) { return Long.compare(first.getOrder(), second.getOrder()); }

	static void __scpClassInit() {}


	static {
		__scpClassInit();
	}

}
