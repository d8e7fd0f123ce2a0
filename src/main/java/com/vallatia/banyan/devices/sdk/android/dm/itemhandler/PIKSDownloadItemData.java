package com.vallatia.banyan.devices.sdk.android.dm.itemhandler;

import android.content.Context;

import com.vallatia.banyan.devices.sdk.android.dm.AcquireLicenseItemCallback;
import com.vallatia.banyan.devices.sdk.android.dm.DownloadItemCallback;
import com.vallatia.banyan.devices.sdk.android.dm.delegate.PIKSDownloadHttpDelegate;
import com.vallatia.banyan.devices.sdk.android.dm.manifest.ManifestItem;
import com.vallatia.banyan.devices.sdk.android.dm.manifest.ManifestRequest;

/**
 * Holder handed to a handler's onCreate. It carries the callbacks, paths, context and command for
 * one manifest item.
 */
public class PIKSDownloadItemData {

	private AcquireLicenseItemCallback acquireLicenseItemCallback;
	private DownloadItemCallback downloadItemCallback;
	private PIKSDownloadHttpDelegate downloadHttpDelegate;
	
	private PIKSDownloadItemI.Command command;
	private ManifestRequest manifestRequest;
	private ManifestItem manifestItem;
	private String itemPath;
	private String bundlePath;
	/**
	 * Holds a Context reference for as long as this object lives. An Activity context kept here
	 * stays reachable for that whole time.
	 */
	private Context context;
	
	/**
	 * A long, so byte counts above 2 GiB fit.
	 */
	private long currentDownloadedBytes;

	public native AcquireLicenseItemCallback getAcquireLicenseItemCallback();

	public native String getBundlePath();

	public native PIKSDownloadItemI.Command getCommand();

	public native Context getContext();

	public native long getCurrentDownloadedBytes();

	public native PIKSDownloadHttpDelegate getDownloadHttpDelegate();

	public native DownloadItemCallback getDownloadItemCallback();

	public native String getItemPath();

	public native ManifestItem getManifestItem();

	public native ManifestRequest getManifestRequest();

	public native void setAcquireLicenseItemCallback(
			AcquireLicenseItemCallback acquireLicenseItemCallback);

	public native void setBundlePath(String bundlePath);

	public native void setCommand(PIKSDownloadItemI.Command command);

	public native void setContext(Context context);

	public native void setCurrentDownloadedBytes(long currentDownloadedBytes);

	public native void setDownloadHttpDelegate(
			PIKSDownloadHttpDelegate downloadHttpDelegate);

	public native void setDownloadItemCallback(
			DownloadItemCallback downloadItemCallback);

	public native void setItemPath(String itemPath);

	public native void setManifestItem(ManifestItem manifestItem);

	public native void setManifestRequest(ManifestRequest manifestRequest);

	static native void __scpClassInit();

	static {
	   	__scpClassInit();
	   }
}
