/*
 * Holds one downloaded bundle as a row of the ORMLite table that DatabaseHelper creates, keyed by
 * bundleId. Fields marked @DatabaseField are stored. items and timeRemainingEstimate are not
 * columns, so a queried instance carries their initial values: an empty list and 0. Equality and
 * hash code depend only on bundleId, so two instances with the same id count as one in sets and
 * map keys, whatever their status or progress.
 */
package com.vallatia.banyan.devices.sdk.android.dm.dao;

import com.j256.ormlite.field.DatabaseField;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class BundleData implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Not a column, so it lives in memory only. setItems replaces the whole list and accepts null.
	 */
	private List<Item> items = new ArrayList<>();

	/**
	 * Primary key: with id = true, ORMLite uses this value to look up and update the row, so it
	 * must be set before the row is created.
	 */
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

	/**
	 * Stored as a float column and starts at 0 for a new bundle.
	 */
	@DatabaseField
	private float downloadProgress = 0;

	/**
	 * Not a column, so the estimate is lost whenever the row is read back.
	 */
	private double timeRemainingEstimate = 0;

	@DatabaseField
	private long totalSize;

	/**
	 * Column names for query builders. They must stay equal to the field names status and
	 * bundleId, because ORMLite names columns after fields by default.
	 */
	public static final String STATUS_FIELD_NAME = "status";
	public static final String BUNDLE_ID_FIELD_NAME = "bundleId";

	static void __scpClassInit() {}

	static {
		__scpClassInit();
	}

	@Override
	public boolean equals(Object obj) { return obj instanceof BundleData && java.util.Objects.equals(bundleId, ((BundleData) obj).bundleId); }

	public String getBundleId() { return bundleId; }

	public float getDownloadProgress() { return downloadProgress; }

	public String getExpiryState() { return expiryState; }

	public List<Item> getItems() { return items; }

	public String getManifest() { return manifest; }

	public String getStatus() { return status; }

	public String getStoragePath() { return storagePath; }

	public double getTimeRemainingEstimate() { return timeRemainingEstimate; }

	public Date getTimestamp() { return timestamp; }

	public long getTotalSize() { return totalSize; }

	@Override
	public int hashCode() { return bundleId == null ? 0 : bundleId.hashCode(); }

	public void setBundleId(String bundleId) { this.bundleId = bundleId; }

	public void setDownloadProgress(float downloadProgress) { this.downloadProgress = downloadProgress; }

	public void setExpiryState(String expiryState) { this.expiryState = expiryState; }

	public void setItems(List<Item> items) { this.items = items; }

	public void setManifest(String manifest) { this.manifest = manifest; }

	public void setStatus(String status) { this.status = status; }

	public void setStoragePath(String storagePath) { this.storagePath = storagePath; }

	public void setTimeRemainingEstimate(double timeRemainingEstimate) { this.timeRemainingEstimate = timeRemainingEstimate; }

	public void setTimestamp(Date timestamp) { this.timestamp = timestamp; }

	public void setTotalSize(long totalSize) { this.totalSize = totalSize; }

	@Override
	public String toString() { return "BundleData[" + bundleId + ", " + status + ", " + downloadProgress + ", " + totalSize + ", " + storagePath + "]"; }


}
