/*
 * Serializable holder for one manifest's download progress: bytes downloaded and total bytes as
 * floats, an estimated remaining time in milliseconds as a double, and the manifest id, all set
 * and read through plain accessors.
 */
package com.vallatia.banyan.devices.sdk.android.dm.service.event;

import java.io.Serializable;

public class DownloadProgress implements Serializable {
	static {
		__scpClassInit();
	}
	
	/**
	 * A fixed serialVersionUID keeps serialized instances readable as long as the field layout
	 * stays compatible.
	 */
	private static final long serialVersionUID = 1L;
	
	/**
	 * A float holds whole byte counts exactly only up to 16,777,216; above that values are
	 * rounded, e.g. 20,000,001 is stored as 20,000,000.
	 */
	private float downloadedBytes;
	private float totalBytes;
	private double stimatedTimeMillis;
	private String manifestId;

	static void __scpClassInit() {}

	public float getDownloadedBytes() { return downloadedBytes; }
	
	public void setDownloadedBytes(float downloadedBytes) { this.downloadedBytes = downloadedBytes; }

	public float getTotalBytes() { return totalBytes; }
	
	public void setTotalBytes(float totalBytes) { this.totalBytes = totalBytes; }
	
	public double getStimatedTimeMillis() { return stimatedTimeMillis; }
	
	public void setStimatedTimeMillis(double stimatedTimeMillis) { this.stimatedTimeMillis = stimatedTimeMillis; }
	
	public String getManifestId() { return manifestId; }
	
	public void setManifestId(String manifestId) { this.manifestId = manifestId; }
	
}
