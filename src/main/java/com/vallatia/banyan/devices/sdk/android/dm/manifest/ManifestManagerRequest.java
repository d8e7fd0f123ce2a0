package com.vallatia.banyan.devices.sdk.android.dm.manifest;

import com.vallatia.banyan.devices.sdk.android.dm.exception.PIKSException;

/**
 * What ManifestManager fetched from a manifest URL: the manifest's JSON text, or the error that
 * stopped the fetch.
 */
public class ManifestManagerRequest {

	private String manifest;
	private PIKSException exception;

	public ManifestManagerRequest(String manifest, PIKSException exception) {
		this.manifest = manifest;
		this.exception = exception;
	}

	public String getManifest() {
		return manifest;
	}

	public PIKSException getException() {
		return exception;
	}
}
