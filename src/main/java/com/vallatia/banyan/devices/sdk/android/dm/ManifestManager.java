/*
 * Fetches a manifest over HTTP on an AsyncTask and reports the outcome to a DownloadItemCallback.
 * The background step reads the whole response body into a string, or records an exception if I/O
 * or the connection cast fails. onPostExecute then calls the callback on the main thread. The
 * Object-typed overrides are needed because the class extends the raw AsyncTask type; they forward
 * to the typed overloads.
 */
package com.vallatia.banyan.devices.sdk.android.dm;

import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.Log;

import com.vallatia.banyan.devices.sdk.android.dm.exception.PIKSException;
import com.vallatia.banyan.devices.sdk.android.dm.manifest.ManifestManagerRequest;
import com.vallatia.banyan.devices.sdk.android.dm.util.FileUtil;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Arrays;


/**
 * 
 * This class process the manifest urls and provides the bundle from it.
 * 
 */
public class ManifestManager extends AsyncTask {

	static {
		__scpClassInit();
	}

	public ManifestManager(Context context) {
	}

	private DownloadItemCallback downloadItemCallback;
	private static final int READ_TIME_OUT = 10000;
	private static final String TAG = null;

	static void __scpClassInit() {}

	/**
	 * @param manifestURL
	 *            The manifest url
	 * @param downloadItemCallback
	 *            the callback which will get invoked.
	 */
	public void getManifestRequest(Uri manifestURL, DownloadItemCallback downloadItemCallback) {
		this.downloadItemCallback = downloadItemCallback;
		// AsyncTask throws IllegalStateException on a second execute, so each instance can fetch
		// only one manifest.
		execute(manifestURL);
	}

	/**
	 * This method closes the inputstream.
	 */
	private void close(InputStream inputStream) {
		if (inputStream != null) {
			try {
				inputStream.close();
			} catch (IOException e) {
				Log.w(TAG, e);
			}
		}
	}

	/**
	 * this method is used to close the http urlconnection.
	 */
	private void close(HttpURLConnection urlConnection) {
		if (urlConnection != null) {
			urlConnection.disconnect();
		}
	}

	protected ManifestManagerRequest doInBackground(Uri... uris) {
		HttpURLConnection urlConnection = null;
		InputStream inputStream = null;
		try {
			// A ClassCastException here means a URI whose connection is not HTTP, such as file:,
			// and it is reported the same way as an I/O failure.
			urlConnection = (HttpURLConnection) new URL(uris[0].toString()).openConnection();
			// Connect and read share one limit of 10000 ms, which is 10 seconds each.
			urlConnection.setConnectTimeout(READ_TIME_OUT);
			urlConnection.setReadTimeout(READ_TIME_OUT);
			inputStream = urlConnection.getInputStream();
			return new ManifestManagerRequest(FileUtil.convertStreamToString(inputStream), null);
		} catch (IOException | ClassCastException e) {
			Log.w(TAG, e);
			return new ManifestManagerRequest(null, new PIKSException(PIKSException.INVALID_MANIFEST_URL,
					PIKSException.INVALID_MANIFESTFILE, null, null));
		} finally {
			// Runs on both success and failure; the stream is closed before the connection is
			// disconnected.
			close(inputStream);
			close(urlConnection);
		}
	}

	@Override
	protected Object doInBackground(Object[] params) {
		// Arrays.copyOf into Uri[] throws ArrayStoreException if any parameter is not a Uri.
		return doInBackground(Arrays.copyOf(params, params.length, Uri[].class));
	}

	protected void onProgressUpdate(DownloadItemResult... progress) {
	}

	@Override
	protected void onProgressUpdate(Object[] progress) {
		onProgressUpdate(Arrays.copyOf(progress, progress.length, DownloadItemResult[].class));
	}

	/**
	 * Hands the manifest's JSON text to the callback's onSucess, or the failure to its onError.
	 */
	protected void onPostExecute(ManifestManagerRequest result) {
		if (result.getException() != null) {
			downloadItemCallback.onError(result.getException());
		} else {
			downloadItemCallback.onSucess(result.getManifest());
		}
	}

	@Override
	protected void onPostExecute(Object result) {
		onPostExecute((ManifestManagerRequest) result);
	}

}
