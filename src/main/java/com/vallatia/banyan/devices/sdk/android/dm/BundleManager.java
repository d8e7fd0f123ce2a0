package com.vallatia.banyan.devices.sdk.android.dm;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;

import com.vallatia.banyan.devices.sdk.android.dm.manifest.ManifestRequest;

import java.io.File;
import java.util.ArrayList;
import java.util.List;


/**
 * This class manages the bundle folders and the storage root they are placed in.
 *
 */
public final class BundleManager {

	static {
		// Runs once when the class loads, before any method is called.
		__scpClassInit();
	}

	/**
	 * the below method to avoid instantiating.
	 */
	private BundleManager() {

	}

	static void __scpClassInit() {}

	/**
	 * @param request
	 * @return the bundle  folder string.
	 */
	private static String getBundleFolder(ManifestRequest request) {
		return "/" + request.getIdentifier();
	}

	private static String getDefaultRoot(Context context) {
		File directory = context.getExternalFilesDir(null);
		return (directory != null ? directory : context.getFilesDir()).getAbsolutePath();
	}

	/**
	 * NewApi is suppressed, so lint does not flag calls here to APIs above the minimum SDK.
	 */
	@SuppressLint("NewApi")
	public static List<ExternalStorageInfo> getExternalStorages(Context context) {
		List<ExternalStorageInfo> storages = new ArrayList<ExternalStorageInfo>();
		String root = getRootFolder(context);
		for (File directory : context.getExternalFilesDirs(null)) {
			if (directory != null) {
				ExternalStorageInfo info = new ExternalStorageInfo();
				info.setPath(directory.getAbsolutePath());
				info.setFreeSize(directory.getUsableSpace());
				info.setSelected(root.equals(directory.getAbsolutePath() + ROOT_SUBFOLDER));
				storages.add(info);
			}
		}
		return storages;
	}

	public static String getPathForBundle(Context context, ManifestRequest request) {
		return getPathForBundle(context, request, true);
	}

	/**
	 * The extra flag controls whether the folder is created.
	 */
	public static String getPathForBundle(Context context, ManifestRequest request, boolean create) {
		File folder = new File(getRootFolder(context) + getBundleFolder(request));
		if (create) {
			folder.mkdirs();
		}
		return folder.getAbsolutePath();
	}

	/**
	 * The chosen storage (the default one until setRootPreferences) with ROOT_SUBFOLDER, created if
	 * missing.
	 */
	public static String getRootFolder(Context context) {
		File root = new File(preferences(context).getString(ROOT_PATH, getDefaultRoot(context))
				+ ROOT_SUBFOLDER);
		root.mkdirs();
		return root.getAbsolutePath();
	}

	/**
	 * Chooses the storage the root folder is placed in: an existing folder.
	 */
	public static boolean setRootPreferences(Context context, String path) {
		return new File(path).isDirectory()
				&& preferences(context).edit().putString(ROOT_PATH, path).commit();
	}

	private static SharedPreferences preferences(Context context) {
		return context.getSharedPreferences(ROOT_PREFERENCES, Context.MODE_PRIVATE);
	}

	private static final String ROOT_PREFERENCES = "PIKS_ROOT_PREFERENCES";

	private static final String ROOT_PATH = "PIKS_ROOT_PATH";

	private static final String ROOT_SUBFOLDER = "/banyan";

}
