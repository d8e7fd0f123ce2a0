/*
 * Carries one immutable snapshot of a download-service outcome over the bus: description, error
 * code, manifest identifier, bytes done and total, and a bundle status list, all set once by the
 * constructor.
 */
package com.vallatia.banyan.devices.sdk.android.dm.notification;

import com.vallatia.banyan.devices.sdk.android.dm.dao.BundleData;

import java.util.List;

/**
 * Event posted on the bus for every result and progress of the download service. An error code of
 * 0 means success.
 */
public class DownloadProcessEvent {

	private final String desc;
	private final int errorCode;
	private final String manifestIdentifier;
	/**
	 * Floats hold whole byte counts exactly only up to 2^24 (16,777,216); larger counts are
	 * rounded, which is fine for a fraction but not for an exact total.
	 */
	private final float downloadedBytes;
	private final float totalBytes;
	private final List<BundleData> status;

	public DownloadProcessEvent(String desc, int errorCode, String manifestIdentifier,
			float downloadedBytes, float totalBytes, List<BundleData> status) {
		this.desc = desc;
		this.errorCode = errorCode;
		this.manifestIdentifier = manifestIdentifier;
		this.downloadedBytes = downloadedBytes;
		this.totalBytes = totalBytes;
		this.status = status;
	}

	public String getDesc() {
		return desc;
	}

	public int getErrorCode() {
		return errorCode;
	}

	public String getManifestIdentifier() {
		return manifestIdentifier;
	}

	public float getDownloadedBytes() {
		return downloadedBytes;
	}

	public float getTotalBytes() {
		return totalBytes;
	}

	public List<BundleData> getStatus() {
		return status;
	}
}
