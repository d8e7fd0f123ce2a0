/*
 * Persists per-item download records (state, type, sizes, expiry date, file path) in an ORMLite
 * table keyed by item id, and manages a store directory on disk. Both constructors open a
 * DatabaseHelper and take its item DAO, which every record method uses; closeHandler closes that
 * helper, so it belongs at the end of the manager's use. An item's type is looked up in the owning
 * bundle's stored manifest when the item is added. Two-column filters go through query, and the
 * RuntimeExceptionDao reports database failures as unchecked exceptions.
 */
package com.vallatia.banyan.devices.sdk.android.dm.service;

import android.content.Context;
import android.util.Log;


import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.j256.ormlite.stmt.SelectArg;
import com.vallatia.banyan.devices.sdk.android.dm.dao.BundleData;
import com.vallatia.banyan.devices.sdk.android.dm.dao.DatabaseHelper;
import com.vallatia.banyan.devices.sdk.android.dm.dao.Item;
import com.vallatia.banyan.devices.sdk.android.dm.manifest.ManifestItem;
import com.vallatia.banyan.devices.sdk.android.dm.manifest.ManifestRequest;
import com.vallatia.banyan.devices.sdk.android.dm.util.FileUtil;

import org.json.JSONException;

import java.io.File;
import java.sql.SQLException;
import java.util.Date;

import java.util.List;

/**
 * Keeps item records through an ORMLite DAO keyed by a String id.
 */
public class StoreManager {

	private DatabaseHelper databaseHelper;
	private RuntimeExceptionDao<Item, String> itemDao = null;

	/**
	 * Null unless set by the two-argument constructor or setStorePath; while null, deleteStorage
	 * does nothing.
	 */
	private String storePath;
	private Context context;

	static {
		__scpClassInit();
	}
	
	public StoreManager(Context context) {
		this.context = context;
		databaseHelper = new DatabaseHelper(context);
		itemDao = databaseHelper.getItemRuntimeDao();
	}

	/**
	 * Unlike setStorePath, this constructor stores the path without creating the directory.
	 */
	public StoreManager(Context context, String storePath) {
		databaseHelper = new DatabaseHelper(context);
		itemDao = databaseHelper.getItemRuntimeDao();
		this.storePath = storePath;
	}

	static void __scpClassInit() {}
	
	public List<Item> getAllItems() {
		return itemDao.queryForAll();
	}
	
	/**
	 * Items whose expiry date has passed are marked EXPIRED.
	 */
	public void initalizeExpireDates() {
		// One timestamp serves the whole pass. Example: an item that expired one second before now
		// becomes EXPIRED, one expiring exactly at now does not (before is strict), and a null
		// expiry never expires.
		Date now = new Date();
		for (Item item : getAllItems()) {
			if (item.getExpiryDate() != null && item.getExpiryDate().before(now)) {
				// changeItemState looks the item up again by id, so each expired item costs one
				// extra query.
				changeItemState(item.getItemID(), Item.ItemState.EXPIRED);
			}
		}
	}

	/**
	 * Stores a PENDING item (its id is the item's url) of the bundle; its type and mime type are
	 * taken from the bundle's stored manifest when the bundle is stored.
	 */
	public void addItem(String itemId, String bundleId) {
		// createOrUpdate means adding an existing id overwrites that row with this new item's
		// values, so its state goes back to PENDING.
		Item newItem = new Item();
		newItem.setItemID(itemId);
		newItem.setBundleId(bundleId);
		newItem.setState(Item.ItemState.PENDING);
		BundleData bundle = databaseHelper.getBundleDataDao().queryForId(bundleId);
		if (bundle != null && bundle.getManifest() != null) {
			try {
				// The loop does not stop at the first match, so if several manifest items share
				// this url the last one's type wins; no match leaves the type unset.
				for (ManifestItem manifestItem : ManifestRequest.parse(bundle.getManifest()).getItems()) {
					if (itemId.equals(manifestItem.getUrl())) {
						newItem.setType(manifestItem.getType());
					}
				}
			} catch (JSONException e) {
				// A manifest that fails to parse is only logged; the item is still stored, without
				// a type.
				Log.w(StoreManager.class.getSimpleName(), e);
			}
		}
		itemDao.createOrUpdate(newItem);
	}

	/**
	 * Returns false for an unknown id, and true only when the update reports exactly one changed
	 * row.
	 */
	public boolean changeItemState(String itemId, Item.ItemState itemState) {
		Item item = getItem(itemId);
		if (item == null) {
			return false;
		}
		item.setState(itemState);
		return itemDao.update(item) == 1;
	}
	
	/**
	 * Like the other setters below, an unknown id is ignored without any error.
	 */
	public void setItemExpiryDate(String itemId, Date expiryDate) {
		Item item = getItem(itemId);
		if (item != null) {
			item.setExpiryDate(expiryDate);
			itemDao.update(item);
		}
	}
	
	public void setItemTotalSize(String itemId, long totalSize) {
		Item item = getItem(itemId);
		if (item != null) {
			item.setTotalSize(totalSize);
			itemDao.update(item);
		}
	}
	
	public void setItemCurrentSize(String itemId, long currSize) {
		Item item = getItem(itemId);
		if (item != null) {
			item.setCurrentSize(currSize);
			itemDao.update(item);
		}
	}
	
	public void setItemPath(String itemId, String path) {
		Item item = getItem(itemId);
		if (item != null) {
			item.setFilePath(path);
			itemDao.update(item);
		}
	}
	
	public Item getItem(String itemId) {
		return itemDao.queryForId(itemId);
	}
	
	public Item getItem(String bundleId, String itemType) {
		List<Item> items = query(Item.BUNDLE_ID_FIELD_NAME, bundleId, Item.TYPE_FIELD_NAME, itemType);
		// Returns the first match in query order, or null when the bundle has no item of that
		// type.
		return items.isEmpty() ? null : items.get(0);
	}

	/**
	 * The items whose two columns hold the two values.
	 */
	private List<Item> query(String column, String value, String otherColumn, String otherValue) {
		try {
			// SelectArg binds each value as a query parameter instead of placing it in the SQL
			// text; both conditions must hold.
			return itemDao.queryBuilder().where().eq(column, new SelectArg(value)).and()
					.eq(otherColumn, new SelectArg(otherValue)).query();
		} catch (SQLException e) {
			// queryBuilder calls throw the checked SQLException, so it is wrapped to match the
			// unchecked behaviour of the other DAO calls.
			throw new RuntimeException(e);
		}
	}
	
	public boolean itemExists(String id, String type) {
		return !query(Item.ITEM_ID_FIELD_NAME, id, Item.TYPE_FIELD_NAME, type).isEmpty();
	}
	
	public boolean itemExists(String itemId) {
		return itemDao.idExists(itemId);
	}
	
	public void removeAllBundleItem(String bundleId) {
		itemDao.delete(getItems(bundleId));
	}
	
	public boolean removeItem(String itemId) {
		return itemDao.deleteById(itemId) == 1;
	}
	
	public boolean removeItem(String itemId, String bundleId) {
		// True when at least one row matched both the item id and the bundle id; a matching id
		// under another bundle is left alone.
		return itemDao.delete(query(Item.ITEM_ID_FIELD_NAME, itemId, Item.BUNDLE_ID_FIELD_NAME, bundleId)) > 0;
	}
	
	public List<Item> getItems(String bundleId) {
		return itemDao.queryForEq(Item.BUNDLE_ID_FIELD_NAME, new SelectArg(bundleId));
	}
	
	private void createDirectory(String directory) {
		// mkdirs also creates missing parent directories; an existing directory is left as is.
		new File(directory).mkdirs();
	}
	
	public String getStorePath() {
		return storePath;
	}

	public void setStorePath(String storeDir) {
		// The directory is created before the path is stored.
		createDirectory(storeDir);
		storePath = storeDir;
	}

	public boolean fileExists(String fileName, String parentDir) {
		return new File(parentDir, fileName).exists();
	}

	/**
	 * The bytes downloaded so far of the bundle's items.
	 */
	public long getBundleCurrentSize(ManifestRequest manifest) {
		// Sums the current sizes of all items whose bundle id equals the manifest identifier, e.g.
		// items at 100 and 250 bytes give 350; a bundle without items gives 0.
		long size = 0;
		for (Item item : getItems(manifest.getIdentifier())) {
			size += item.getCurrentSize();
		}
		return size;
	}

	public void deleteStorage() {
		if (storePath != null) {
			FileUtil.removeDirectory(storePath);
		}
	}

	public void closeHandler() {
		databaseHelper.close();
	}
}
