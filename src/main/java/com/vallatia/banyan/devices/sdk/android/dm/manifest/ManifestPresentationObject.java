package com.vallatia.banyan.devices.sdk.android.dm.manifest;

import java.io.Serializable;
import java.util.HashMap;

/**
 * The presentation object ("pon") of a manifest item: the custom data a handler needs, such as the
 * licence server URL and key id of protected content.
 */
public class ManifestPresentationObject implements Serializable {

	private static final long serialVersionUID = 1L;

	/** Key of the licence server URL in the custom data. */
	public static final String LICENSE_URL = "license_url";
	/** Key of the key id in the custom data. */
	public static final String KID = "kid";

	private HashMap<String, Object> customData = new HashMap<String, Object>();

	public HashMap<String, Object> getCustomData() {
		return customData;
	}
}
