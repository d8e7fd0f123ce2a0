package com.vallatia.banyan.devices.sdk.android.dm.service;

import com.vallatia.banyan.devices.sdk.android.dm.manifest.ManifestRequest;

/**
 * A queued bundle that is due to be downloaded: its identifier and its manifest.
 */
public class Request {

	private final String id;
	private final ManifestRequest manifestRequest;

	public Request(String id, ManifestRequest manifestRequest) {
		this.id = id;
		this.manifestRequest = manifestRequest;
	}

	public String getId() {
		return id;
	}

	public ManifestRequest getManifestRequest() {
		return manifestRequest;
	}
}
