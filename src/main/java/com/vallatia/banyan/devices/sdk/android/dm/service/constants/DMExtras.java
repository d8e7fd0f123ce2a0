package com.vallatia.banyan.devices.sdk.android.dm.service.constants;

/**
 * DMExtras class contains the extras provided by the intents
 */
public final class DMExtras {
	public static final String RESULT = "RESULT";
	public static final String PROGRESS = "PROGRESS";
	public static final String NOTIFICATION_CONFIG = "NOTIFICATION_CONFIG";
	/**
	 * This is a plain key, unlike DMAction.LICENSE_COPY, which carries the package prefix.
	 */
	public static final String LICENSE_COPY = "LICENSE_COPY";
	
	private DMExtras() {}
}
