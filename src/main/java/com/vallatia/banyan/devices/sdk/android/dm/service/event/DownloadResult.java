package com.vallatia.banyan.devices.sdk.android.dm.service.event;

import com.vallatia.banyan.devices.sdk.android.dm.dao.BundleData;
import com.vallatia.banyan.devices.sdk.android.dm.manifest.ManifestRequest;

import java.io.Serializable;
import java.util.List;

/**
 * Result of an operation of the download service, carried in its broadcasts.
 */
public class DownloadResult implements Serializable {

	private static final long serialVersionUID = 1L;

	/** Kind of result; each is broadcast under its own action. */
	public enum Result { ACCEPTED, COMPLETED, PAUSED, DELETED, STATUS, WIFI, MAX_ACTIVE, LICENSE, ERROR }

	private final ManifestRequest request;
	private final String description;
	private final List<BundleData> bundles;
	private String manifestUrl;
	private int errorCode;

	public DownloadResult(ManifestRequest request, String description, List<BundleData> bundles) {
		this.request = request;
		this.description = description;
		this.bundles = bundles;
	}

	/** The bundle's identifier, or the manifest's url where no manifest could be read. */
	public String getManifestId() {
		return request != null ? request.getIdentifier() : manifestUrl;
	}

	public void setManifestUrl(String manifestUrl) {
		this.manifestUrl = manifestUrl;
	}

	public String getDescription() {
		return description;
	}

	public int getErrorCode() {
		return errorCode;
	}

	public void setErrorCode(int errorCode) {
		this.errorCode = errorCode;
	}

	public List<BundleData> getBundles() {
		return bundles;
	}
}
