/*
 * Holds what one item handler needs: the context, the manifest request and item, the target paths,
 * the command, the HTTP delegate, and the callbacks for download and licence results. A handler's
 * onCreate receives this object, then reads the paths, command and delegate from it and reports
 * through its callbacks. PIKSDownloadItem writes currentDownloadedBytes after each chunk, so the
 * field holds the running count for the item being fetched.
 */
package com.vallatia.banyan.devices.sdk.android.dm.itemhandler;

import android.content.Context;

import com.vallatia.banyan.devices.sdk.android.dm.AcquireLicenseItemCallback;
import com.vallatia.banyan.devices.sdk.android.dm.DownloadItemCallback;
import com.vallatia.banyan.devices.sdk.android.dm.delegate.PIKSDownloadHttpDelegate;
import com.vallatia.banyan.devices.sdk.android.dm.exception.PIKSException;
import com.vallatia.banyan.devices.sdk.android.dm.manifest.ManifestItem;
import com.vallatia.banyan.devices.sdk.android.dm.manifest.ManifestRequest;

public class PIKSDownloadItemData {

	private AcquireLicenseItemCallback acquireLicenseItemCallback;
	private DownloadItemCallback downloadItemCallback;
	private PIKSDownloadHttpDelegate downloadHttpDelegate;
	
	/**
	 * Lets PIKSDownloadItem choose between a fresh download and a resume. RESUME only resumes when
	 * the file at itemPath already has bytes.
	 */
	private PIKSDownloadItemI.Command command;
	private ManifestRequest manifestRequest;
	private ManifestItem manifestItem;
	/**
	 * The file the item is written to, also returned as the success description.
	 */
	private String itemPath;
	private String bundlePath;
	private Context context;
	
	/**
	 * Written from the background download thread after each chunk.
	 */
	private long currentDownloadedBytes;

	public AcquireLicenseItemCallback getAcquireLicenseItemCallback() { return acquireLicenseItemCallback; }

	public String getBundlePath() { return bundlePath; }

	public PIKSDownloadItemI.Command getCommand() { return command; }

	public Context getContext() { return context; }

	/**
	 * Requires the context to be set first; with a null context this call throws a
	 * NullPointerException.
	 */
	public Context getApplicationContext() { return context.getApplicationContext(); }

	public long getCurrentDownloadedBytes() { return currentDownloadedBytes; }

	public PIKSDownloadHttpDelegate getDownloadHttpDelegate() { return downloadHttpDelegate; }

	/**
	 * Returns the same delegate as getDownloadHttpDelegate under a second name.
	 */
	public PIKSDownloadHttpDelegate getHttpDelegate() { return downloadHttpDelegate; }

	/**
	 * Hands the outcome of a licence acquisition to the item's AcquireLicenseItemCallback: a
	 * PIKSException among the values is a failure, otherwise the licence (the first value) is.
	 */
	public void notifyDownloadLicenseResult(Object... result) {
		// Requires a callback set through setAcquireLicenseItemCallback. Example: (licence) calls
		// onSucess with the licence, and (licence, exception) calls onError with the exception. No
		// values, or a null array, call onSucess with null.
		Object licence = result != null && result.length > 0 ? result[0] : null;
		if (result != null) {
			for (Object value : result) {
				if (value instanceof PIKSException) {
					// Returns after the first exception found, so the success callback is not
					// called as well and later values are ignored.
					acquireLicenseItemCallback.onError((PIKSException) value);
					return;
				}
			}
		}
		acquireLicenseItemCallback.onSucess(licence);
	}

	public DownloadItemCallback getDownloadItemCallback() { return downloadItemCallback; }

	public String getItemPath() { return itemPath; }

	public ManifestItem getManifestItem() { return manifestItem; }

	public ManifestRequest getManifestRequest() { return manifestRequest; }

	public void setAcquireLicenseItemCallback(
			AcquireLicenseItemCallback acquireLicenseItemCallback) { this.acquireLicenseItemCallback = acquireLicenseItemCallback; }

	public void setBundlePath(String bundlePath) { this.bundlePath = bundlePath; }

	public void setCommand(PIKSDownloadItemI.Command command) { this.command = command; }

	public void setContext(Context context) { this.context = context; }

	public void setCurrentDownloadedBytes(long currentDownloadedBytes) { this.currentDownloadedBytes = currentDownloadedBytes; }

	public void setDownloadHttpDelegate(
			PIKSDownloadHttpDelegate downloadHttpDelegate) { this.downloadHttpDelegate = downloadHttpDelegate; }

	public void setDownloadItemCallback(
			DownloadItemCallback downloadItemCallback) { this.downloadItemCallback = downloadItemCallback; }

	public void setItemPath(String itemPath) { this.itemPath = itemPath; }

	public void setManifestItem(ManifestItem manifestItem) { this.manifestItem = manifestItem; }

	public void setManifestRequest(ManifestRequest manifestRequest) { this.manifestRequest = manifestRequest; }

	static void __scpClassInit() {}

	static {
	   	__scpClassInit();
	   }
}
