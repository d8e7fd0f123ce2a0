package com.vallatia.banyan.devices.sdk.android.dm;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;

import com.vallatia.banyan.devices.sdk.android.dm.manifest.ManifestRequest;
import com.vallatia.banyan.devices.sdk.android.dm.service.notification.DownloadManagerNotification;

public class ServiceCaller {

	
	private DownloadManagerNotification downloadManagerNotification;

	static {
		__scpClassInit();
	}

	/**
	 * Leaves downloadManagerNotification null and does not keep the context.
	 */
	public ServiceCaller(Context context) {
	}
	
	/**
	 * The context is not kept; each call takes its own Context.
	 */
	public ServiceCaller(Context context,DownloadManagerNotification downloadManagerNotification) {
		this.downloadManagerNotification = downloadManagerNotification;
	}

	static native void __scpClassInit();

	/**
	 * The overloads pick the target by identifier, manifest URL string, Uri, ManifestRequest or
	 * Wi-Fi flag.
	 */
	public native void callDownloadService(Context context, String identifier);
	
	public native void callDownloadServiceUsingIdentifier(Context context, String manifestUrlString, String identifier);
	
	public native void callDownloadService(Context context, Uri manifestURLUri,
			String identifier);
	
	public native void callDownloadService(Context context, ManifestRequest manifestRequest,String identifier);
	
	public native void callDownloadServiceQueue(Context context, Uri manifestUrlUri, int position,String identifier);

	/**
	 * This stops download
	 * @param context
	 */
	public native void stopDownloadService(Context context);

	public native void callMaxActiveBunle(Context context, int val,String identifier);

	/**
	 * Private helper that takes an action string and a Bundle of arguments.
	 */
	private native void callServiceWithArgs(Context context,String action,Bundle args);

	public native void callDownloadService(Context context, boolean wifiOnly,String identifier);
}
