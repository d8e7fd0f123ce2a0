package com.vallatia.banyan.devices.sdk.android.dm.dao;

import com.j256.ormlite.field.DatabaseField;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Persisted by ORMLite. bundleId is the id column, so each bundle is stored in exactly one row
 * keyed by it.
 */
public class BundleData implements Serializable {

	private static final long serialVersionUID = 1L;

	private List<Item> items = new ArrayList<>();

	@DatabaseField(id = true)
	private String bundleId;

	@DatabaseField
	private Date timestamp;

	@DatabaseField
	private String manifest;

	@DatabaseField
	private String expiryState;

	@DatabaseField
	private String storagePath;

	@DatabaseField
	private String status;

	@DatabaseField
	private float downloadProgress = 0;

	/**
	 * Not persisted. A row read back from the database gets a new instance, so this value is 0
	 * again.
	 */
	private double timeRemainingEstimate = 0;

	@DatabaseField
	private long totalSize;

	/**
	 * ORMLite queries use these column names, so they must keep matching the field names status
	 * and bundleId.
	 */
	public static final String STATUS_FIELD_NAME = "status";
	public static final String BUNDLE_ID_FIELD_NAME = "bundleId";

	static native void __scpClassInit();

	static {
		__scpClassInit();
	}

	@Override
	public native boolean equals(Object obj);

	public native String getBundleId();

	public native float getDownloadProgress();

	public native String getExpiryState();

	public native List<Item> getItems();

	public native String getManifest();

	public native String getStatus();

	public native String getStoragePath();

	public native double getTimeRemainingEstimate();

	public native Date getTimestamp();

	public native long getTotalSize();

	@Override
	public native int hashCode();

	public native void setBundleId(String bundleId);

	public native void setDownloadProgress(float downloadProgress);

	public native void setExpiryState(String expiryState);

	public native void setItems(List<Item> items);

	public native void setManifest(String manifest);

	public native void setStatus(String status);

	public native void setStoragePath(String storagePath);

	public native void setTimeRemainingEstimate(double timeRemainingEstimate);

	public native void setTimestamp(Date timestamp);

	public native void setTotalSize(long totalSize);

	@Override
	public native String toString();

}
