/*
 * Opens the download manager's SQLite database through ORMLite and hands out DAOs for its three
 * tables: bundles, queue entries and items. onCreate builds the tables. onUpgrade drops all three
 * and builds them again, so any version change discards every stored row. Each DAO getter creates
 * its DAO on the first call and keeps it until close, which clears every cached DAO so the next
 * call fetches a fresh one. The plain Dao getters throw SQLException, while the
 * RuntimeExceptionDao getters report failures as runtime exceptions.
 */
package com.vallatia.banyan.devices.sdk.android.dm.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;


import java.sql.SQLException;

public class DatabaseHelper
	extends OrmLiteSqliteOpenHelper 
{
	private static final String TAG =
			null;

	private static final String DATABASE_NAME =
		"download_manager.db";

	/**
	 * Raising this value makes onUpgrade run on existing installs, which wipes all stored data.
	 */
	private static final int DATABASE_VERSION = 1;
	
	static void __scpClassInit() {}
    
    static {
    	__scpClassInit();
    }
    
	/**
	 * Lazily filled caches. Null means the DAO has not been fetched yet or was cleared by close.
	 */
	private Dao<BundleData, String> bundleDao = null;
	private RuntimeExceptionDao<BundleData, String> bundleRuntimeDao = null;

	private Dao<BundleQueueData, String> bundleQueueDao = null;
	private RuntimeExceptionDao<BundleQueueData, String> bundleQueueRuntimeDao = null;

	private Dao<Item, String> itemDao = null;
	private RuntimeExceptionDao<Item, String> itemRuntimeDao = null;

	public DatabaseHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(
		SQLiteDatabase database,
		ConnectionSource connectionSource ) {
		try {
			// A failure here becomes a RuntimeException, because this open-helper callback cannot
			// throw SQLException.
			TableUtils.createTable(connectionSource, BundleData.class);
			TableUtils.createTable(connectionSource, BundleQueueData.class);
			TableUtils.createTable(connectionSource, Item.class);
		} catch (SQLException e) {
			throw new RuntimeException(e);
		}
	}

	@Override
	public void onUpgrade(
		SQLiteDatabase database,
		ConnectionSource connectionSource,
		int oldVersion,
		int newVersion ) {
		try {
			// The true flag tells ORMLite to ignore errors, so the upgrade still goes through when
			// a table does not exist.
			TableUtils.dropTable(connectionSource, BundleData.class, true);
			TableUtils.dropTable(connectionSource, BundleQueueData.class, true);
			TableUtils.dropTable(connectionSource, Item.class, true);
		} catch (SQLException e) {
			throw new RuntimeException(e);
		}
		// Builds empty tables again. Data from the old version is not migrated.
		onCreate(database, connectionSource);
	}

	@Override
	public void close() {
		// The parent closes the connection source first. Clearing the caches afterwards stops
		// later getters from handing out DAOs bound to the closed source.
		super.close();
		bundleDao = null;
		bundleRuntimeDao = null;
		bundleQueueDao = null;
		bundleQueueRuntimeDao = null;
		itemDao = null;
		itemRuntimeDao = null;
	}

	public Dao<Item, String> getItemDao()
		throws SQLException {
		if (itemDao == null) {
			itemDao = getDao(Item.class);
		}
		return itemDao;
	}

	public RuntimeExceptionDao<Item, String>
	getItemRuntimeDao() {
		if (itemRuntimeDao == null) {
			itemRuntimeDao = getRuntimeExceptionDao(Item.class);
		}
		return itemRuntimeDao;
	}

	/**
	 * Returns the checked DAO for BundleData. The runtime-exception form of the same DAO comes
	 * from getBundleDataDao.
	 */
	public Dao<BundleData, String> getDao()
		throws SQLException {
		if (bundleDao == null) {
			bundleDao = getDao(BundleData.class);
		}
		return bundleDao;
	}

	public RuntimeExceptionDao<BundleData, String>
	getBundleDataDao() {
		if (bundleRuntimeDao == null) {
			bundleRuntimeDao = getRuntimeExceptionDao(BundleData.class);
		}
		return bundleRuntimeDao;
	}

	public Dao<BundleQueueData, String> getQueueDao()
		throws SQLException {
		if (bundleQueueDao == null) {
			bundleQueueDao = getDao(BundleQueueData.class);
		}
		return bundleQueueDao;
	}

	public RuntimeExceptionDao<BundleQueueData, String>
	getBundleQueueDataDao() {
		if (bundleQueueRuntimeDao == null) {
			bundleQueueRuntimeDao = getRuntimeExceptionDao(BundleQueueData.class);
		}
		return bundleQueueRuntimeDao;
	}

	/**
	 * Logs every stored bundle through its toString. It queries the whole table, so it reads every
	 * row.
	 */
	public void logBunleDataDao() {
		for (BundleData bundleData : getBundleDataDao().queryForAll()) {
			Log.d(TAG, String.valueOf(bundleData));
		}
	}

}
