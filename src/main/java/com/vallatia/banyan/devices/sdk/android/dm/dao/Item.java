/*
 * Holds one ORMLite row per downloaded item: its URL as primary key, owning bundle, handler type,
 * download state, file path, byte counts and expiry date. DownloadService reads state and
 * totalSize from it to pass over finished items.
 */
package com.vallatia.banyan.devices.sdk.android.dm.dao;

import com.j256.ormlite.field.DatabaseField;

import java.io.Serializable;
import java.util.Date;

/**
 * Persisted by ORMLite: one downloaded item of a bundle. itemID (the item's URL) is the id column.
 */
public class Item implements Serializable {

	private static final long serialVersionUID = 1L;

	/** Where an item is in its download. */
	public enum ItemState { PENDING, DOWNLOADING, COMPLETED, FAILED, EXPIRED }

	/** Column names for ORMLite queries; they match the field names. */
	public static final String ITEM_ID_FIELD_NAME = "itemID";
	public static final String BUNDLE_ID_FIELD_NAME = "bundleId";
	public static final String TYPE_FIELD_NAME = "type";

	/**
	 * As the id column, itemID is the primary key, so two bundles naming the same URL map to a
	 * single row rather than two.
	 */
	@DatabaseField(id = true)
	private String itemID;

	@DatabaseField
	private String bundleId;

	@DatabaseField
	private String type;

	/**
	 * ORMLite stores enums by constant name by default, so renaming a constant leaves existing
	 * rows with a value that no longer maps.
	 */
	@DatabaseField
	private ItemState state;

	@DatabaseField
	private String filePath;

	/**
	 * Bytes; DownloadService adds the totalSize of each COMPLETED item to its bundle's done bytes
	 * when it passes over that item.
	 */
	@DatabaseField
	private long totalSize;

	@DatabaseField
	private long currentSize;

	@DatabaseField
	private Date expiryDate;

	public String getItemID() {
		return itemID;
	}

	public void setItemID(String itemID) {
		this.itemID = itemID;
	}

	public String getBundleId() {
		return bundleId;
	}

	public void setBundleId(String bundleId) {
		this.bundleId = bundleId;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public ItemState getState() {
		return state;
	}

	public void setState(ItemState state) {
		this.state = state;
	}

	public String getFilePath() {
		return filePath;
	}

	public void setFilePath(String filePath) {
		this.filePath = filePath;
	}

	public long getTotalSize() {
		return totalSize;
	}

	public void setTotalSize(long totalSize) {
		this.totalSize = totalSize;
	}

	public long getCurrentSize() {
		return currentSize;
	}

	public void setCurrentSize(long currentSize) {
		this.currentSize = currentSize;
	}

	public Date getExpiryDate() {
		return expiryDate;
	}

	public void setExpiryDate(Date expiryDate) {
		this.expiryDate = expiryDate;
	}
}
