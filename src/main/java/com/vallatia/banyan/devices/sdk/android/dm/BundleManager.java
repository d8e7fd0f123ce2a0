package com.vallatia.banyan.devices.sdk.android.dm;

import android.annotation.SuppressLint;
import android.content.Context;

import com.vallatia.banyan.devices.sdk.android.dm.manifest.ManifestRequest;

import java.util.List;

/**
 * This class manages the bundle folders and the storage root they are placed in.
 *
 */
public final class BundleManager {

	static {
		// Runs native setup once when the class loads, before any method is called.
		__scpClassInit();
	}

	/**
	 * the below method to avoid instantiating.
	 */
	private BundleManager() {

	}

	static native void __scpClassInit();

	/**
	 * @param request
	 * @return the bundle  folder string.
	 */
	private static native String getBundleFolder(ManifestRequest request);

	private static native String getDefaultRoot(Context context);

	/**
	 * NewApi is suppressed, so lint does not flag calls here to APIs above the minimum SDK.
	 */
	@SuppressLint("NewApi")
	public static native List<ExternalStorageInfo> getExternalStorages(Context context);

	public static native String getPathForBundle(Context context, ManifestRequest request);

	/**
	 * The extra flag controls whether the folder is created.
	 */
	public static native String getPathForBundle(Context context, ManifestRequest request, boolean create);

	public static native String getRootFolder(Context context);

	public static native boolean setRootPreferences(Context context, String path);

	private static final String ROOT_SUBFOLDER = "/banyan";

}
