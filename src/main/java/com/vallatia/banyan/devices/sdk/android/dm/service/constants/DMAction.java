/*
 * Holds the action names as constants, each built by appending a suffix to the shared PACKAGE
 * prefix. The private constructor keeps the class from being instantiated.
 */
package com.vallatia.banyan.devices.sdk.android.dm.service.constants;

/**
 * DMAction class contains the constants representing the allowed actions.
 */
public final class DMAction {
	/**
	 * The trailing dot lets suffixes be appended directly; changing it changes every action value.
	 */
	private final static String PACKAGE = "com.vallatia.banyan.devices.sdk.android.dm.";

	/**
	 * Values do not always match constant names: this one ends in ACTION_STATUS, and the handler,
	 * license and complete actions carry no ACTION_ part, so compare against these constants
	 * rather than rebuilt strings.
	 */
	public static final String DOWNLOAD_STATUS = PACKAGE + "ACTION_STATUS";
	public static final String DOWNLOAD_PROGRESS = PACKAGE + "ACTION_DOWNLOAD_PROGRESS";
	public static final String DOWNLOAD_PAUSE = PACKAGE + "ACTION_DOWNLOAD_PAUSE";
	public static final String DOWNLOAD_DELETE = PACKAGE + "ACTION_DOWNLOAD_DELETE";
	public static final String BUNDLE_CHECK = PACKAGE + "ACTION_BUNDLE_CHECK";
	public static final String WIFI_PREFERENCE = PACKAGE + "ACTION_WIFI_PREFERENCE";
	public static final String MAX_ACTIVE_BUNDLE = PACKAGE + "ACTION_MAX_ACTIVE_BUNDLE";
	public static final String REMOVE_CUSTOM_HANDLER = PACKAGE + "REMOVE_CUSTOM_HANDLER";
	public static final String ADD_CUSTOM_HANDLER = PACKAGE + "ADD_CUSTOM_HANDLER";
	public static final String LICENSE_COPY = PACKAGE + "LICENSE_COPY";
	public static final String DOWNLOAD_COMPLETE = PACKAGE + "DOWNLOAD_COMPLETE";
	/**
	 * Ends in ACTION_CHANGE_POS, not in the constant's own name.
	 */
	public static final String BUNDLE_CHANGE_POS = PACKAGE + "ACTION_CHANGE_POS";
	
	private DMAction() {}
}
