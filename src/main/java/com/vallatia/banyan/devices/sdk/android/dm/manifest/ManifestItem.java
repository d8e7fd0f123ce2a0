package com.vallatia.banyan.devices.sdk.android.dm.manifest;

import java.io.Serializable;

/**
 * One item of a manifest: where it is fetched from, its mime type, its type (the name of the
 * handler that downloads it, e.g. PlayReadyContent), its announced size and its presentation object.
 */
public class ManifestItem implements Serializable {

	private static final long serialVersionUID = 1L;

	private String url;
	private String mimeType;
	private String type;
	private long size;
	private ManifestPresentationObject pon = new ManifestPresentationObject();

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getMimeType() {
		return mimeType;
	}

	public void setMimeType(String mimeType) {
		this.mimeType = mimeType;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public long getSize() {
		return size;
	}

	public void setSize(long size) {
		this.size = size;
	}

	public ManifestPresentationObject getPon() {
		return pon;
	}
}
