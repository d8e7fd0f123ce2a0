/*
 * Holds the fixed, human-readable message texts for bundle events and preference changes as
 * constants, with a private constructor so no instance is made.
 */
package com.vallatia.banyan.devices.sdk.android.dm.service.constants;

/**
 * DMMessage class contains the constants representing messages.
 */
public final class DMMessage {
	// Messages for Bundles
	public final static String MESSAGE_BUNDLE_DELETED = "Bundle Deleted";
	/**
	 * The texts differ from the constant names, e.g. the download completed message is "Download
	 * completed".
	 */
	public final static String MESSAGE_BUNDLE_PAUSED = "Bundle Paused";
	public final static String MESSAGE_BUNDLE_IN_PROGRESS = "Bundle in Progress";
	public final static String MESSAGE_BUNDLE_DOWNLOAD_COMPLETED = "Download completed";
	public final static String MESSAGE_BUNDLE_STATUS = "Bundle Status";
	public final static String MESSAGE_WIFI_PREFERENCE_CHANGED = "Wifi preference changed";
	public final static String MESSAGE_MAX_ACTIVE_BUNDLE_PREFERENCE_CHANGED = "Max active bundle preference changed";
	public static final String MESSAGE_BUNDLE_ACCEPTED = "Bundle Accepted";
	/**
	 * The text is "Bundle Cannot Proceed", not a form of "not accepted".
	 */
	public static final String MESSAGE_BUNDLE_NOT_ACCEPTED = "Bundle Cannot Proceed";
	
	private DMMessage() {}
}
