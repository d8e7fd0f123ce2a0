package com.vallatia.banyan.devices.sdk.android.dm.service.event;

import java.io.Serializable;

public class DownloadProgress implements Serializable {
	static {
		__scpClassInit();
	}
	
	/**
	 * The UID is fixed, so field changes are not caught automatically when older serialized forms
	 * are read.
	 */
	private static final long serialVersionUID = 1L;
	
	/**
	 * A float holds whole byte counts exactly only up to 16,777,216; 16,777,217 rounds.
	 */
	private float downloadedBytes;
	private float totalBytes;
	private double stimatedTimeMillis;
	private String manifestId;

	static native void __scpClassInit();

	public native float getDownloadedBytes();
	
	public native void setDownloadedBytes(float downloadedBytes);

	public native float getTotalBytes();
	
	public native void setTotalBytes(float totalBytes);
	
	public native double getStimatedTimeMillis();
	
	public native void setStimatedTimeMillis(double stimatedTimeMillis);
	
	public native String getManifestId();
	
	public native void setManifestId(String manifestId);
	
}
