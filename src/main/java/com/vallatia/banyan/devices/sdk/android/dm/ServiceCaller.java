/*
 * Builds explicit intents for the download service class and starts or stops that service. Each
 * public call method puts its arguments into a Bundle under a ServiceConst key.
 * callServiceWithArgs then sets the action, targets the service class, copies the bundle into the
 * extras, adds the notification config when one was given, and calls startService. Nothing waits
 * for a reply.
 */
package com.vallatia.banyan.devices.sdk.android.dm;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.vallatia.banyan.devices.sdk.android.dm.manifest.ManifestRequest;
import com.vallatia.banyan.devices.sdk.android.dm.service.constants.DMExtras;
import com.vallatia.banyan.devices.sdk.android.dm.service.constants.ServiceConst;
import com.vallatia.banyan.devices.sdk.android.dm.service.notification.DownloadManagerNotification;

public class ServiceCaller {

	
	private DownloadManagerNotification downloadManagerNotification;

	static {
		__scpClassInit();
	}

	/**
	 * context is not kept; with no notification config, intents get no NOTIFICATION_CONFIG extra.
	 */
	public ServiceCaller(Context context) {
	}
	
	public ServiceCaller(Context context,DownloadManagerNotification downloadManagerNotification) {
		this.downloadManagerNotification = downloadManagerNotification;
	}

	static void __scpClassInit() {}

	public void callDownloadService(Context context, String action) {
		// Empty bundle, so the action alone selects the command.
		callServiceWithArgs(context, action, new Bundle());
	}
	
	public void callDownloadServiceUsingIdentifier(Context context, String identifier, String action) {
		Bundle args = new Bundle();
		args.putString(ServiceConst.DATA_MANIFEST_IDENTIFIER, identifier);
		callServiceWithArgs(context, action, args);
	}
	
	public void callDownloadService(Context context, Uri manifestURLUri,
			String action) {
		Bundle args = new Bundle();
		args.putParcelable(ServiceConst.DATA_MANIFEST_URI, manifestURLUri);
		callServiceWithArgs(context, action, args);
	}
	
	public void callDownloadService(Context context, ManifestRequest manifestRequest,String action) {
		Bundle args = new Bundle();
		args.putSerializable(ServiceConst.DATA_MANIFEST, manifestRequest);
		callServiceWithArgs(context, action, args);
	}
	
	public void callDownloadServiceQueue(Context context, Uri manifestUrlUri, int position,String action) {
		Bundle args = new Bundle();
		args.putParcelable(ServiceConst.DATA_MANIFEST_URI, manifestUrlUri);
		args.putInt(ServiceConst.DATA_QUEUE_POS, position);
		callServiceWithArgs(context, action, args);
	}

	/**
	 * This stops download
	 * @param context
	 */
	public void stopDownloadService(Context context) {
		// Targets the same class name as callServiceWithArgs, so it stops the service those calls
		// started.
		context.stopService(new Intent().setClassName(context, ServiceConst.DOWNLOADER_PACKAGE_CLASS));
	}

	public void callMaxActiveBunle(Context context, int maxActiveBundles,String action) {
		Bundle args = new Bundle();
		args.putInt(ServiceConst.DATA_USER_MAX_ACTIVE_BUNDLE, maxActiveBundles);
		callServiceWithArgs(context, action, args);
	}

	private void callServiceWithArgs(Context context,String action,Bundle args) {
		// setClassName with the context's own package makes the intent explicit, so only that
		// service class receives it.
		Intent intent = new Intent(action).setClassName(context, ServiceConst.DOWNLOADER_PACKAGE_CLASS);
		intent.putExtras(args);
		// When a config was given, it is added to every intent, not only to the first one.
		if (downloadManagerNotification != null) {
			intent.putExtra(DMExtras.NOTIFICATION_CONFIG, downloadManagerNotification);
		}
		context.startService(intent);
	}

	public void callDownloadService(Context context, boolean wifiOnly,String action) {
		Bundle args = new Bundle();
		args.putBoolean(ServiceConst.DATA_USER_WIFI_PREFERENCE, wifiOnly);
		callServiceWithArgs(context, action, args);
	}
}
