/*
 * Holds the numeric error codes as int constants: a generic ERROR of 1000 followed by specific
 * codes. The private constructor keeps the class from being instantiated.
 */
package com.vallatia.banyan.devices.sdk.android.dm.service.constants;

/**
 * ErrorConst class contains the error codes.
 */
public final class ErrorConst {
	// Error
	public static final int ERROR = 1000;

	/**
	 * Specific codes run consecutively from 1001 to 1011, so the next free value is 1012.
	 */
	public static final int INVALID_MANIFEST = 1001;
	public static final int INVALID_MANIFESTFILE = 1002;
	public static final int INVALID_MANIFEST_INVALID_IDENTIFIER = 1003;
	public static final int INVALID_MANIFEST_INVALID_ITEMS = 1004;
	public static final int INVALID_MANIFEST_INVALID_NAME = 1005;
	public static final int INVALID_MANIFEST_INVALID_ITEMURL = 1006;
	public static final int INVALID_MANIFEST_INVALID_ITEMMIMETYPE = 1007;
	public static final int INVALID_MANIFEST_INVALID_ITEMTYPE = 1008;
	public static final int INVALID_BUNDLES_DIRECTORY = 1009;
	public static final int BUNDLE_STATE_NOT_SAVED = 1010;
	public static final int ITEMDOWNLOAD_TOOMANY_RETRIES = 1011;

	private ErrorConst() {}
}
