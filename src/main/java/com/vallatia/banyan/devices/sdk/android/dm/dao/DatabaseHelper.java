package com.vallatia.banyan.devices.sdk.android.dm.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.j256.ormlite.support.ConnectionSource;

import java.sql.SQLException;

public class DatabaseHelper
	extends OrmLiteSqliteOpenHelper 
{
	private static final String TAG =
			null;

	/**
	 * Renaming the file points the helper at a new, empty database. Existing rows stay in the old
	 * file.
	 */
	private static final String DATABASE_NAME =
		"download_manager.db";

	/**
	 * Raising this number makes the open helper call onUpgrade with the old and new versions the
	 * next time the database is opened.
	 */
	private static final int DATABASE_VERSION = 1;
	
	static native void __scpClassInit();
    
    static {
    	__scpClassInit();
    }
    
	private Dao<BundleData, String> bundleDao = null;
	private RuntimeExceptionDao<BundleData, String> bundleRuntimeDao = null;

	private Dao<BundleQueueData, String> bundleQueueDao = null;
	private RuntimeExceptionDao<BundleQueueData, String> bundleQueueRuntimeDao = null;

	private Dao<Item, String> itemDao = null;
	private RuntimeExceptionDao<Item, String> itemRuntimeDao = null;

	/**
	 * Uses the default cursor factory (null) with the fixed name and version above.
	 */
	public DatabaseHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	@Override
	public native void onCreate(
		SQLiteDatabase database,
		ConnectionSource connectionSource );

	@Override
	public native void onUpgrade(
		SQLiteDatabase database,
		ConnectionSource connectionSource,
		int oldVersion,
		int newVersion );

	@Override
	public native void close();

	/**
	 * The plain Dao getters throw SQLException. The RuntimeExceptionDao getters report failures as
	 * unchecked exceptions instead.
	 */
	public native Dao<Item, String> getItemDao()
		throws SQLException;

	public native RuntimeExceptionDao<Item, String>
	getItemRuntimeDao();

	public native Dao<BundleData, String> getDao()
		throws SQLException;

	public native RuntimeExceptionDao<BundleData, String>
	getBundleDataDao();

	public native Dao<BundleQueueData, String> getQueueDao()
		throws SQLException;

	public native RuntimeExceptionDao<BundleQueueData, String>
	getBundleQueueDataDao();

	public native void logBunleDataDao();

}
