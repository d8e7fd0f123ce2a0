package com.vallatia.banyan.devices.sdk.android.dm.dao;

import com.j256.ormlite.field.DatabaseField;

import java.io.Serializable;
import java.util.Date;

/**
 * Queue entry keyed by bundleId. Unlike BundleData, downloadProgress is not a column here.
 */
public class BundleQueueData implements Serializable{
	
	private static final long serialVersionUID = 1L;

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
	private String action;

	@DatabaseField
	private long order;
	
	/**
	 * Neither downloadProgress nor timeRemainingEstimate is persisted. Both read back as 0 after a
	 * row is loaded.
	 */
	private float downloadProgress = 0;

	private double timeRemainingEstimate = 0;

	@DatabaseField
	private long totalSize;

	/**
	 * Column names for ORMLite queries. Renaming either field breaks queries that use these
	 * constants.
	 */
	public final static String BUNDLE_ID_FIELD_NAME = "bundleId";
	public final static String STATUS_FIELD_NAME = "status";

	static native void __scpClassInit();

	static {
		__scpClassInit();
	}

	@Override
	public native boolean equals(Object obj);

	public native String getAction();

	public native String getBundleId();

	public native float getDownloadProgress();

	public native String getExpiryState();

	public native String getManifest();

	public native long getOrder();

	public native String getStatus();

	public native String getStoragePath();

	public native double getTimeRemainingEstimate();

	public native Date getTimestamp();

	public native long getTotalSize();

	@Override
	public native int hashCode();

	public native void setAction(String action);

	public native void setBundleId(String bundleId);

	public native void setDownloadProgress(float downloadProgress);

	public native void setExpiryState(String expiryState);

	public native void setManifest(String manifest);

	public native void setOrder(long order);

	public native void setStatus(String status);

	public native void setStoragePath(String storagePath);

	public native void setTimeRemainingEstimate(double timeRemainingEstimate);

	public native void setTimestamp(Date timestamp);

	public native void setTotalSize(long totalSize);
	
	@Override
	public native String toString();
}
