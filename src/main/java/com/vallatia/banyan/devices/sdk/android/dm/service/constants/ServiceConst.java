/*
 * Collects the strings shared by the download service and its callers: the service's package and
 * class name, data keys, preference names, command names built from a package prefix, and status
 * values. All are compile-time constants and the private constructor keeps the class from being
 * instantiated.
 */
package com.vallatia.banyan.devices.sdk.android.dm.service.constants;

public final class ServiceConst {

	/**
	 * Same prefix as the one in DMAction, so commands and actions share one namespace.
	 */
	private static final String PACKAGE = "com.vallatia.banyan.devices.sdk.android.dm.";

	/**
	 * The package name without the trailing dm part used by PACKAGE.
	 */
	public static final String DOWNLOADER_PACKAGE_NAME = "com.vallatia.banyan.devices.sdk.android";
	/**
	 * Equals DOWNLOADER_PACKAGE_NAME followed by .dm.service.DownloadService, so both need changing
	 * together when renaming.
	 */
	public static final String DOWNLOADER_PACKAGE_CLASS = "com.vallatia.banyan.devices.sdk.android.dm.service.DownloadService";
	/**
	 * Data keys are bare strings without the package prefix.
	 */
	public static final String DATA_MANIFEST = "DATA_MANIFEST";
	public static final String DATA_MANIFEST_IDENTIFIER = "DATA_MANIFEST_IDENTIFIER";
	public static final String DATA_MANIFEST_URI = "DATA_MANIFEST_URI";

	public static final String DATA_QUEUE_POS = "DATA_QUEUE_POS";
	public static final String DATA_USER_WIFI_PREFERENCE = "DATA_USER_WIFI_PREFERENCE";
	public static final String DATA_USER_MAX_ACTIVE_BUNDLE = "DATA_USER_MAX_ACTIVE_BUNDLE";
	/**
	 * Both this file name and the key below hold the same value, SP_USER_WIFI_PREFERENCE.
	 */
	public static final String SP_USER_WIFI_PREFERENCE_FILE = "SP_USER_WIFI_PREFERENCE";
	public static final String SP_USER_WIFI = "SP_USER_WIFI_PREFERENCE";

	/**
	 * Command values append a suffix to PACKAGE. The max active bundle and license commands repeat
	 * COMMAND_ inside the value, and the change position command ends in CHANGE_POS_BUNDLE.
	 */
	public static final String COMMAND_DOWNLOAD_DATA = PACKAGE + "DOWNLOAD_DATA";
	public static final String COMMAND_CANCEL_DOWNLOAD_DATA = PACKAGE + "CANCEL_DOWNLOAD_DATA";
	public static final String COMMAND_CANCEL_DOWNLOAD_DATA_BY_ID = PACKAGE + "CANCEL_DOWNLOAD_DATA_BY_ID";
	public static final String COMMAND_PAUSE_DOWNLOAD_DATA = PACKAGE + "PAUSE_DOWNLOAD_DATA";
	public static final String COMMAND_RESUME_DOWNLOAD_DATA = PACKAGE + "RESUME_DOWNLOAD_DATA";
	public static final String COMMAND_RESUME_DOWNLOAD_DATA_BY_ID = PACKAGE + "RESUME_DOWNLOAD_DATA_BY_ID";
	public static final String COMMAND_GET_STATUS = PACKAGE + "GET_STATUS";
	public static final String COMMAND_SET_WIFI_PREFERENCE = PACKAGE + "SET_WIFI_PREFERENCE";
	public static final String COMMAND_SET_MAX_ACTIVE_BUNDLE = PACKAGE + "COMMAND_SET_MAX_ACTIVE_BUNDLE";
	public static final String COMMAND_REFRESH_LICENSE = PACKAGE + "COMMAND_REFRESH_LICENSE";
	public static final String COMMAND_BUNDLE_CHANGE_POS = PACKAGE + "CHANGE_POS_BUNDLE";
	/**
	 * Status values are plain words equal to the text after STATUS_, with no prefix.
	 */
	public static final String STATUS_COMPLETED = "COMPLETED";
	public static final String STATUS_PAUSED = "PAUSED";
	public static final String STATUS_EXPIRED = "EXPIRED";
	public static final String STATUS_ACTIVE = "ACTIVE";
	public static final String STATUS_PENDING = "PENDING";
	public static final String STATUS_PENDING_NETWORK = "PENDING_NETWORK";
	public static final String STATUS_FAILED = "FAILED";

	private ServiceConst() {}
}
