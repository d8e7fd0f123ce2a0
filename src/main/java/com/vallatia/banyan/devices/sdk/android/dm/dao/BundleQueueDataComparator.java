package com.vallatia.banyan.devices.sdk.android.dm.dao;

import java.util.Comparator;

/**
 * Orders queue entries. The comparison itself runs in native code.
 */
public class BundleQueueDataComparator implements Comparator<BundleQueueData> {


	public BundleQueueDataComparator() {
	}

	@Override
	public native int compare(BundleQueueData first, BundleQueueData second);

	static native void __scpClassInit();

	static {
		__scpClassInit();
	}

}
