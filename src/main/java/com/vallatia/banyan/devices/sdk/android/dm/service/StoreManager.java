package com.vallatia.banyan.devices.sdk.android.dm.service;

import android.content.Context;

import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.vallatia.banyan.devices.sdk.android.dm.dao.DatabaseHelper;
import com.vallatia.banyan.devices.sdk.android.dm.dao.Item;
import com.vallatia.banyan.devices.sdk.android.dm.manifest.ManifestRequest;

import java.util.Date;
import java.util.List;

/**
 * Keeps item records through an ORMLite DAO keyed by a String id; almost every operation is
 * implemented natively.
 */
public class StoreManager {

	private DatabaseHelper databaseHelper;
	/**
	 * RuntimeExceptionDao rethrows SQL errors as unchecked exceptions, so calls through it declare
	 * no checked SQLException.
	 */
	private RuntimeExceptionDao<Item, String> itemDao = null;

	private String storePath;
	private Context context;

	static {
		// Runs at class load, before either constructor runs.
		__scpClassInit();
	}
	
	/**
	 * Each constructor opens its own DatabaseHelper and DAO. This one leaves storePath null.
	 */
	public StoreManager(Context context) {
		this.context = context;
		databaseHelper = new DatabaseHelper(context);
		itemDao = databaseHelper.getItemRuntimeDao();
	}

	public StoreManager(Context context, String storePath) {
		databaseHelper = new DatabaseHelper(context);
		itemDao = databaseHelper.getItemRuntimeDao();
		this.storePath = storePath;
	}

	static native void __scpClassInit();
	
	public native List<Item> getAllItems();
	
	public native void initalizeExpireDates();

	public native void addItem(String item, String bundleId);

	public native boolean changeItemState(String itemId, Item.ItemState itemState);
	
	public native void setItemExpiryDate(String itemId, Date expiryDate);
	
	public native void setItemTotalSize(String itemId, long totalSize);
	
	public native void setItemCurrentSize(String itemId, long currSize);
	
	public native void setItemPath(String itemId, String path);
	
	public native Item getItem(String itemId);
	
	public native Item getItem(String bundleId, String itemType);
	
	public native boolean itemExists(String id, String type);
	
	public native boolean itemExists(String itemId);
	
	public native void removeAllBundleItem(String bundleId);
	
	public native boolean removeItem(String itemId);
	
	public native boolean removeItem(String itemId, String bundleId);
	
	public native List<Item> getItems(String itemParent);
	
	private native void checkDirectory(String defDirectory);
	
	public native String getStorePath();

	public native void setStorePath(String storeDir);

	public native boolean fileExists(String fileName, String parentDir);

	public native long getBundleCurrentSize(ManifestRequest manifest);

	public native void deleteStorage();

	public native void closeHandler();
}
