/*
 * Facade that turns most public calls into intents for the download service through ServiceCaller
 * and does a few things locally: it deletes an item's file and record through StoreManager,
 * chooses storage through BundleManager and checks free space. Both constructors refresh expiry
 * dates, clear the bundle root folder when no items are stored, and register a DownloadReceiver
 * for nine broadcast actions. Commands are asynchronous, and their results come back only as
 * broadcasts. stop() unregisters the receiver and stops the service.
 */
package com.vallatia.banyan.devices.sdk.android.dm;

import android.content.Context;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;

import com.vallatia.banyan.devices.sdk.android.dm.dao.Item;
import com.vallatia.banyan.devices.sdk.android.dm.delegate.HttpDelegateStore;
import com.vallatia.banyan.devices.sdk.android.dm.delegate.PIKSDownloadHttpDelegate;
import com.vallatia.banyan.devices.sdk.android.dm.itemhandler.HandlerStore;
import com.vallatia.banyan.devices.sdk.android.dm.itemhandler.PIKSFactoryItemHandlerI;
import com.vallatia.banyan.devices.sdk.android.dm.manifest.ManifestRequest;
import com.vallatia.banyan.devices.sdk.android.dm.service.StoreManager;
import com.vallatia.banyan.devices.sdk.android.dm.service.constants.DMAction;
import com.vallatia.banyan.devices.sdk.android.dm.service.constants.ServiceConst;
import com.vallatia.banyan.devices.sdk.android.dm.service.notification.DownloadManagerNotification;
import com.vallatia.banyan.devices.sdk.android.dm.util.FileUtil;

import java.io.File;
import java.util.List;

/**
 * 
 * This is download manager facade class. All the apis to the download module is provided by this class.
 *
 */
public class DownloadManager {
	
	/**
	 * Used for every service intent, for registering and unregistering the receiver, and for each
	 * storage lookup.
	 */
	private Context context;
	
	private HandlerStore mHandlerStore;
	
	/**
	 * Replaceable through setServiceCaller; each command method reads it at call time, so a
	 * replacement affects only later calls.
	 */
	private ServiceCaller serviceCaller;
	
	private HttpDelegateStore mHttpDelegateStore;
	
	private static final String TAG = null;

	/**
	 * Registered in the constructor and unregistered in stop(); a second stop() makes
	 * unregisterReceiver throw IllegalArgumentException.
	 */
	private DownloadReceiver receiver;

	static {
		__scpClassInit();
	}
	
	/**
	 * Builds a ServiceCaller with no notification config, so the intents it sends carry no
	 * NOTIFICATION_CONFIG extra.
	 */
	public DownloadManager(Context context) {
		this.context =  context;
		serviceCaller = new ServiceCaller(context);
		mHandlerStore = HandlerStore.getInstance();
		mHttpDelegateStore = HttpDelegateStore.getInstance();
    	StoreManager storeManager = new StoreManager(context);
    	storeManager.initalizeExpireDates();
    	List<Item> itemsLst = storeManager.getAllItems();
    	// no stored items left: clear the bundle root folder
    	if(itemsLst == null || itemsLst.isEmpty()){
			// getRootFolder creates the root if it is missing, so removeContent always gets an
			// existing folder; a null item list counts as empty.
			FileUtil.removeContent(BundleManager.getRootFolder(context));
    	}
		
		// Registered last, after the storage cleanup, so this instance receives service broadcasts
		// from here until stop().
		startReceiver();
	}

	/**
	 * Same setup as the other constructor, but ServiceCaller attaches the notification config to
	 * every intent it sends.
	 */
	public DownloadManager(Context context, DownloadManagerNotification downloadManagerNotification) {
		this.context =  context;
		serviceCaller = new ServiceCaller(context, downloadManagerNotification);
		mHandlerStore = HandlerStore.getInstance();
		mHttpDelegateStore = HttpDelegateStore.getInstance();
		StoreManager storeManager = new StoreManager(context);
    	storeManager.initalizeExpireDates();
    	List<Item> itemsLst = storeManager.getAllItems();
    	if(itemsLst == null || itemsLst.isEmpty()){
			FileUtil.removeContent(BundleManager.getRootFolder(context));
    	}
		startReceiver();
	}

	static void __scpClassInit() {}

	public void downloadBundleForManifestURL(Uri manifestURL) {
		// This only starts the service with the command; the outcome arrives later as a broadcast
		// handled by DownloadReceiver.
		serviceCaller.callDownloadService(context, manifestURL, ServiceConst.COMMAND_DOWNLOAD_DATA);
	}
	
	public void resumeBundleForManifestURL(Uri manifestURL) {
		serviceCaller.callDownloadService(context, manifestURL, ServiceConst.COMMAND_RESUME_DOWNLOAD_DATA);
	}
	
	public void cancelBundle(String id) {
		// Addresses the bundle by identifier, where cancelBundleForManifestURL addresses it by
		// manifest URI.
		serviceCaller.callDownloadServiceUsingIdentifier(context, id, ServiceConst.COMMAND_CANCEL_DOWNLOAD_DATA_BY_ID);
	}
	
	public void pauseBundle(String bundleId) {
		serviceCaller.callDownloadServiceUsingIdentifier(context, bundleId, ServiceConst.COMMAND_PAUSE_DOWNLOAD_DATA);
	}
	
	/**
	 * Sends the same pause command as pauseBundle, but without an identifier extra.
	 */
	public void pauseBundles() {
		serviceCaller.callDownloadService(context, ServiceConst.COMMAND_PAUSE_DOWNLOAD_DATA);
	}
	
	public void cancelBundleForManifestURL(Uri manifestURL) {
		serviceCaller.callDownloadService(context, manifestURL, ServiceConst.COMMAND_CANCEL_DOWNLOAD_DATA);
	}
	
	private void startReceiver() {
		receiver = new DownloadReceiver();
		IntentFilter filter = new IntentFilter();
		for (String action : new String[] {DMAction.DOWNLOAD_STATUS, DMAction.DOWNLOAD_PROGRESS, DMAction.DOWNLOAD_PAUSE,
				DMAction.DOWNLOAD_DELETE, DMAction.BUNDLE_CHECK, DMAction.WIFI_PREFERENCE, DMAction.MAX_ACTIVE_BUNDLE,
				DMAction.LICENSE_COPY, DMAction.DOWNLOAD_COMPLETE}) {
			filter.addAction(action);
		}
		// From API 33 a runtime receiver must declare whether it is exported;
		// RECEIVER_NOT_EXPORTED keeps other apps from delivering these actions to it.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			context.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			context.registerReceiver(receiver, filter);
		}
	}

	/**
	 * The handler is stored under handlerName in the store obtained from
	 * HandlerStore.getInstance(), not in this object; removeItemHandler takes the same name.
	 */
	public void addItemHandler(String handlerName, PIKSFactoryItemHandlerI itemHandler) {
		mHandlerStore.addHandler(handlerName, itemHandler);
	}

	public void removeItemHandler(String handlerName) {
		mHandlerStore.removeHandler(handlerName);
	}
	
	public void setHttpDelegate(PIKSDownloadHttpDelegate httpDelegate) {
		mHttpDelegateStore.setDelegate(httpDelegate);
	}

	public void requestStatus() {
		serviceCaller.callDownloadService(context, ServiceConst.COMMAND_GET_STATUS);
	}

	public void stop() {
		// The receiver is unregistered before the service is told to stop, so broadcasts sent
		// while the service shuts down are not delivered here.
		stopReceiver();
		serviceCaller.stopDownloadService(context);
	}

	private void stopReceiver() {
		context.unregisterReceiver(receiver);
	}

	public void deleteItemForItemURL(String itemURL) {
		deleteItemForItemURL(itemURL, null);
	}
	
	public void deleteItemForItemURL(String itemURL,String identifier) {
		StoreManager storeManager = new StoreManager(context);
		Item item = storeManager.getItem(itemURL);
		// Deletes only when the item exists and either no identifier is given or the identifier
		// matches the item's bundle id; for example, identifier "b1" against an item of bundle
		// "b2" leaves both the file and the record in place.
		if (item != null && (identifier == null || identifier.equals(item.getBundleId()))) {
			if (item.getFilePath() != null) {
				FileUtil.removeFile(item.getFilePath());
			}
			// The record is removed even when no file path was stored for the item.
			storeManager.removeItem(itemURL);
		}
	}

	public void downloadBundleForManifest(ManifestRequest manifestRequest) {
		serviceCaller.callDownloadService(context, manifestRequest, ServiceConst.COMMAND_DOWNLOAD_DATA);
	}
	
	public void refereshLicense(String bundleId) {
		serviceCaller.callDownloadServiceUsingIdentifier(context, bundleId, ServiceConst.COMMAND_REFRESH_LICENSE);
	}

	public void resumeBundle(Uri manifestUrl) {
		serviceCaller.callDownloadService(context, manifestUrl, ServiceConst.COMMAND_RESUME_DOWNLOAD_DATA);
	}
	
	public void resumeBundle(String bundleId) {
		serviceCaller.callDownloadServiceUsingIdentifier(context, bundleId, ServiceConst.COMMAND_RESUME_DOWNLOAD_DATA_BY_ID);
	}

	public void reorderBundlePosition(Uri manifestURL, int position) {
		// The queue position travels as DATA_QUEUE_POS next to the manifest URI and is not
		// range-checked here.
		serviceCaller.callDownloadServiceQueue(context, manifestURL, position, ServiceConst.COMMAND_BUNDLE_CHANGE_POS);
	}
	
	/**
	 * @param path
	 *            Path of the external storage.
	 */
	public boolean setExternalStorage(String path) {
		// Returns false and stores nothing when path is not an existing directory or the
		// preference commit fails; getRootFolder later appends the bundle subfolder to the stored
		// path.
		return BundleManager.setRootPreferences(context, path);
	}
	
	/**
	 * @return list of available external storage.
	 */
	public List<ExternalStorageInfo> getExternalStorages() {
		// An entry is marked selected when its path plus the bundle subfolder equals the current
		// root folder.
		return BundleManager.getExternalStorages(context);
	}
	
	public void configureActiveBundleCount(int maxBundleCount) {
		// Passed to the service unchecked, so zero or negative counts reach it as given.
		serviceCaller.callMaxActiveBunle(context, maxBundleCount, ServiceConst.COMMAND_SET_MAX_ACTIVE_BUNDLE);
	}

	public void configureWiFiOnly(boolean wiFiOnly) {
		serviceCaller.callDownloadService(context, wiFiOnly, ServiceConst.COMMAND_SET_WIFI_PREFERENCE);
	}

	/**
	 * This method will check if the requested bytes of space is available in the storage or not.
	 * @param requestedStorageSizeInBytes
	 * @return true if the space is available.
	 */
	public boolean checkIfStorageSpaceAvailable(long requestedStorageSizeInBytes) {
		// Measures usable space on the volume that holds the root folder, creating the folder if
		// it is missing; for example, 500 MB free against a 600 MB request gives false, and equal
		// values give true.
		return new File(BundleManager.getRootFolder(context)).getUsableSpace() >= requestedStorageSizeInBytes;
	}

	public ServiceCaller getServiceCaller() {
		return serviceCaller;
	}

	public void setServiceCaller(ServiceCaller serviceCaller) {
		this.serviceCaller = serviceCaller;
	}
	

}
