package com.vallatia.banyan.devices.sdk.android.dm;

import android.content.Context;
import android.net.Uri;

import com.vallatia.banyan.devices.sdk.android.dm.dao.Item;
import com.vallatia.banyan.devices.sdk.android.dm.delegate.HttpDelegateStore;
import com.vallatia.banyan.devices.sdk.android.dm.delegate.PIKSDownloadHttpDelegate;
import com.vallatia.banyan.devices.sdk.android.dm.itemhandler.HandlerStore;
import com.vallatia.banyan.devices.sdk.android.dm.itemhandler.PIKSFactoryItemHandlerI;
import com.vallatia.banyan.devices.sdk.android.dm.manifest.ManifestRequest;
import com.vallatia.banyan.devices.sdk.android.dm.service.StoreManager;
import com.vallatia.banyan.devices.sdk.android.dm.service.notification.DownloadManagerNotification;
import com.vallatia.banyan.devices.sdk.android.dm.util.FileUtil;

import java.util.List;

/**
 * 
 * This is download manager facade class. All the apis to the download module is provided by this class.
 *
 */
public class DownloadManager {
	
	private Context context;
	
	private HandlerStore mHandlerStore;
	
	private ServiceCaller serviceCaller;
	
	private HttpDelegateStore mHttpDelegateStore;
	
	private static final String TAG = null;

	private DownloadReceiver receiver;

	static {
		__scpClassInit();
	}
	
	/**
	 * Steps run in this order: build the service caller and fetch the shared stores, set expiry
	 * dates on stored items, read the items, empty the bundle root if none remain, and start the
	 * receiver last.
	 */
	public DownloadManager(Context context) {
		this.context =  context;
		serviceCaller = new ServiceCaller(context);
		// Both stores come from getInstance rather than being created here, so handlers and
		// delegates are not owned by this object.
		mHandlerStore = HandlerStore.getInstance();
		mHttpDelegateStore = HttpDelegateStore.getInstance();
    	StoreManager storeManager = new StoreManager(context);
    	// Runs before getAllItems, so the list is read after expiry setup.
    	storeManager.initalizeExpireDates();
    	List<Item> itemsLst = storeManager.getAllItems();
    	// no stored items left: clear the bundle root folder
    	if(itemsLst == null || itemsLst.isEmpty()){
			// A null list and an empty list both count as no items, so the content of the root
			// folder is removed.
			FileUtil.removeContent(BundleManager.getRootFolder(context));
    	}
		
		// Called from both constructors, so every DownloadManager has a running receiver once
		// built.
		startReceiver();
	}

	/**
	 * Same steps as the other constructor, except that the service caller also gets the
	 * notification handler.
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

	static native void __scpClassInit();

	public native void downloadBundleForManifestURL(Uri manifestURL);
	
	public native void resumeBundleForManifestURL(Uri manifestURL);
	
	public native void cancelBundle(String id);
	
	public native void pauseBundle(String manifestURL);
	
	public native void pauseBundles();
	
	public native void cancelBundleForManifestURL(Uri manifestURL);
	
	private native void startReceiver();

	public native void addItemHandler(String handlerName, PIKSFactoryItemHandlerI itemHandler);

	public native void removeItemHandler(String handLerName);
	
	public native void setHttpDelegate(PIKSDownloadHttpDelegate httpDelegate);

	public native void requestStatus();

	public native void stop();

	private native void stopReceiver();

	public native void deleteItemForItemURL(String ItemURL);
	
	public native void deleteItemForItemURL(String ItemURL,String identifier);

	public native void downloadBundleForManifest(ManifestRequest manifestRequest);
	
	public native void refereshLicense(String ItemURL);

	public native void resumeBundle(Uri manifestUrl);
	
	public native void resumeBundle(String bundleId);

	public native void reorderBundlePosition(Uri manifestURL, int position);
	
	/**
	 * @param path
	 *            Path of the external storage.
	 */
	public native boolean setExternalStorage(String path);
	
	/**
	 * @return list of available external storage.
	 */
	public native List<ExternalStorageInfo> getExternalStorages();
	
	public native void configureActiveBundleCount(int maxBundleCount);

	public native void configureWiFiOnly(boolean wiFiOnly);

	/**
	 * This method will check if the requested bytes of space is available in the storage or not.
	 * @param requestedStorageSizeInBytes
	 * @return true if the space is available.
	 */
	public native boolean checkIfStorageSpaceAvailable(long requestedStorageSizeInBytes);

	public native ServiceCaller getServiceCaller();

	public native void setServiceCaller(ServiceCaller serviceCaller);
	

}
