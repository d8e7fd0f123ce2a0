/*
 * Stores one entry of the bundle download queue as an ORMLite row keyed by bundleId, with action
 * and order columns that place the entry in the queue. It repeats BundleData's stored fields with
 * one difference: totalSize is a column here but downloadProgress is not. Both downloadProgress
 * and timeRemainingEstimate live only in memory. Equality and hash code rest on bundleId alone, so
 * a hash set holds at most one entry per bundle.
 */
package com.vallatia.banyan.devices.sdk.android.dm.dao;

import com.j256.ormlite.field.DatabaseField;

import java.io.Serializable;
import java.util.Date;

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

	/**
	 * Position in the queue. BundleQueueDataComparator sorts entries by this value in ascending
	 * order, so lower numbers come first.
	 */
	@DatabaseField
	private long order;
	
	/**
	 * Not a column, so it is back at 0 whenever the entry is read from the database.
	 */
	private float downloadProgress = 0;

	private double timeRemainingEstimate = 0;

	@DatabaseField
	private long totalSize;

	/**
	 * Column names for ORMLite queries. They must match the field names bundleId and status.
	 */
	public final static String BUNDLE_ID_FIELD_NAME = "bundleId";
	public final static String STATUS_FIELD_NAME = "status";

	static void __scpClassInit() {}

	static {
		__scpClassInit();
	}

	@Override
	public boolean equals(Object obj) { return obj instanceof BundleQueueData && java.util.Objects.equals(bundleId, ((BundleQueueData) obj).bundleId); }

	public String getAction() { return action; }

	public String getBundleId() { return bundleId; }

	public float getDownloadProgress() { return downloadProgress; }

	public String getExpiryState() { return expiryState; }

	public String getManifest() { return manifest; }

	public long getOrder() { return order; }

	public String getStatus() { return status; }

	public String getStoragePath() { return storagePath; }

	public double getTimeRemainingEstimate() { return timeRemainingEstimate; }

	public Date getTimestamp() { return timestamp; }

	public long getTotalSize() { return totalSize; }

	@Override
	public int hashCode() { return bundleId == null ? 0 : bundleId.hashCode(); }

	public void setAction(String action) { this.action = action; }

	public void setBundleId(String bundleId) { this.bundleId = bundleId; }

	public void setDownloadProgress(float downloadProgress) { this.downloadProgress = downloadProgress; }

	public void setExpiryState(String expiryState) { this.expiryState = expiryState; }

	public void setManifest(String manifest) { this.manifest = manifest; }

	public void setOrder(long order) { this.order = order; }

	public void setStatus(String status) { this.status = status; }

	public void setStoragePath(String storagePath) { this.storagePath = storagePath; }

	public void setTimeRemainingEstimate(double timeRemainingEstimate) { this.timeRemainingEstimate = timeRemainingEstimate; }

	public void setTimestamp(Date timestamp) { this.timestamp = timestamp; }

	public void setTotalSize(long totalSize) { this.totalSize = totalSize; }
	
	@Override
	public String toString() { return "BundleQueueData[" + bundleId + ", " + status + ", " + order + ", " + totalSize + ", " + storagePath + "]"; }

}
