package com.vallatia.banyan.devices.sdk.android.dm;

import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;

import com.vallatia.banyan.devices.sdk.android.dm.manifest.ManifestManagerRequest;

import java.io.InputStream;
import java.net.HttpURLConnection;

/**
 * 
 * This class process the manifest urls and provides the bundle from it.
 * 
 */
public class ManifestManager extends AsyncTask {

	static {
		__scpClassInit();
	}

	/**
	 * The context argument is not kept.
	 */
	public ManifestManager(Context context) {
	}

	private DownloadItemCallback downloadItemCallback;
	private static final int READ_TIME_OUT = 10000;
	private static final String TAG = null;

	static native void __scpClassInit();

	/**
	 * @param manifestURL
	 *            The manifest url
	 * @param downloadItemCallback
	 *            the callback which will get invoked.
	 */
	public native void getManifestRequest(Uri manifestURL, DownloadItemCallback downloadItemCallback);

	/**
	 * This method closes the inputstream.
	 */
	private native void close(InputStream inputStreamObj);

	/**
	 * this method is used to close the http urlconnection.
	 */
	private native void close(HttpURLConnection urlConnection);

	/**
	 * AsyncTask is extended as a raw type, so the Object overloads are the overrides AsyncTask
	 * calls. The typed versions sit beside them.
	 */
	protected native ManifestManagerRequest doInBackground(Uri... uris);

	@Override
	protected native Object doInBackground(Object[] params);

	protected native void onProgressUpdate(DownloadItemResult... progress);

	@Override
	protected native void onProgressUpdate(Object[] progress);

	protected native void onPostExecute(ManifestManagerRequest result);

	@Override
	protected native void onPostExecute(Object result);

}
