/*
 * Carries a download-manager failure as an error code and message, together with the manifest
 * request and identifier it concerns, so callbacks can tell which manifest failed. The numeric
 * codes are grouped by hundreds: 1xx for the manifest, 2xx for directories, saved state and I/O,
 * and 3xx for item network errors. The String constants are ready-made messages for some of these
 * cases. getMessage is overridden to return this class's own field, because neither constructor
 * passes a message to Exception.
 */
package com.vallatia.banyan.devices.sdk.android.dm.exception;

import com.vallatia.banyan.devices.sdk.android.dm.manifest.ManifestRequest;

/**
 * Custom exception to facilitate error management
 * 
 * ERROR CODES CONSTANTS codes from 1XX are errors from the manifest 3XX are
 * networks errors
 * 
 */
public class PIKSException extends Exception {

	private static final long serialVersionUID = 1L;
	static void __scpClassInit() {}

	/**
	 * The constructors never call super(message), so Throwable's own detail message stays null and
	 * only the getMessage override sees this value.
	 */
	private String message;
	private int errorCode;
	private ManifestRequest manifestRequest;
	private String manifestIdentifier;
	/**
	 * Generic code set by the no-argument constructor.
	 */
	public final static int ERROR = 1;

	public final static int INVALID_MANIFEST = 101;
	public final static String INVALID_MANIFEST_URL = "Error getting manifest";
	public final static int INVALID_MANIFESTFILE = 102;
	public final static int INVALID_MANIFEST_INVALID_IDENTIFIER = 103;
	public final static int INVALID_MANIFEST_INVALID_ITEMS = 104;
	public final static int INVALID_MANIFEST_INVALID_NAME = 105;
	public final static int INVALID_MANIFEST_INVALID_ITEMURL = 106;
	public final static int INVALID_MANIFEST_INVALID_ITEMMIMETYPE = 107;
	public final static int INVALID_MANIFEST_INVALID_ITEMTYPE = 108;
	public final static int INVALID_BUNDLE_SIZE = 109;
    
    public final static String INVALID_MANIFEST_NULL = "Manifest can not be null";
    public final static String INVALID_MANIFEST_NULL_MESSAGE = "Manifest null";
    
    public final static String INVALID_BUNDLE_SIZE_MESSAGE = "No enough storage space";
    
    public final static String INVALID_MANIFEST_INVALID_ITEMS_MESSAGE_NULL = "Items field null";
    public final static String INVALID_MANIFEST_INVALID_ITEMS_MESSAGE_EMPTY = "Items field empty";

	public final static String INVALID_MANIFEST_INVALID_ITEMURL_MESSAGE_EMPTY = "Item url null";

	/**
	 * PIKSDownloadItem sets these codes: 301 when retries run out; 302, 303 and 306 from the
	 * matching exceptions; 304 for an HTTP 404; 305 for other statuses from 400 up and for any
	 * unclassified exception.
	 */
	public final static int ITEM_DOWNLOAD_TOO_MANY_RETRIES = 301;
	public final static int ITEM_CANNOT_FIND_HOST = 302;
	public final static int ITEM_CANNOT_CONNECT_TO_HOST = 303;
	public final static int ITEM_URL_DOES_NOT_EXIST = 304;
	public final static int ITEM_HTTP_REQUEST_ERROR = 305;
	public final static int ITEM_SOCKET_TIME_OUT = 306;

	public final static int BUNDLES_DIRECTORY_NOT_CREATED = 201;
	public final static int BUNDLE_DIRECTORY_NOT_CREATED = 202;
	public final static int BUNDLE_STATE_NOT_SAVED = 203;

	public final static int IO_EXCEPTION_ERROR = 204;

	private final static String DM_PIKS_EXCEPTION = "DM PIKSException";

	/**
	 * Full constructor. The identifier is passed on its own, and PIKSDownloadItem fills it from
	 * request.getIdentifier().
	 */
	public PIKSException(
			String message,
			int errorCode,
			ManifestRequest manifestRequest,
			String manifestIdentifier ) {
		this.message = message;
		this.errorCode = errorCode;
		this.manifestRequest = manifestRequest;
		this.manifestIdentifier = manifestIdentifier;
	}

	/**
	 * Default form with the generic message and code ERROR, and no manifest attached.
	 */
	public PIKSException() {
		message = DM_PIKS_EXCEPTION;
		errorCode = ERROR;
	}

	public int getErrorCode() { return errorCode; }

	public String getManifestIdentifier() { return manifestIdentifier; }

	public ManifestRequest getManifestRequest() { return manifestRequest; }

	@Override
	public String getMessage() { return message; }

	public void setErrorCode(int errorCode) { this.errorCode = errorCode; }

	public void setManifestIdentifier(String manifestIdentifier) { this.manifestIdentifier = manifestIdentifier; }

	public void setManifestRequest(ManifestRequest manifestRequest) { this.manifestRequest = manifestRequest; }

	public void setMessage(String message) { this.message = message; }


    static {
    	__scpClassInit();
    }
}
