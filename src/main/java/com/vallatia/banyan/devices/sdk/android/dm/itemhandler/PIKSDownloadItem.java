/*
 * Downloads one item's URLs into a single file in the background; when the command is RESUME and
 * bytes are already on disk, it continues the file with an HTTP Range request. doInBackground
 * holds a wake lock and a Wi-Fi lock, starts a timer that reports progress every three seconds,
 * and processes the URLs in order until one fails. Each URL goes through doDownloadWithAuth, which
 * picks a fresh or resumed download, and then retryDownload, which repeats connect and timeout
 * failures as resumes. The final result reaches the item callback through publishProgress, either
 * as success or wrapped in a PIKSException. onCreate must run first, because it sets the item
 * data, the progress object and the locks that every later step uses.
 */
package com.vallatia.banyan.devices.sdk.android.dm.itemhandler;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.os.PowerManager;
import android.util.Base64;
import android.util.Log;

import com.vallatia.banyan.devices.sdk.android.dm.DownloadItemResult;
import com.vallatia.banyan.devices.sdk.android.dm.delegate.AuthenticationData;
import com.vallatia.banyan.devices.sdk.android.dm.delegate.PIKSDownloadHttpDelegate;
import com.vallatia.banyan.devices.sdk.android.dm.exception.PIKSException;
import com.vallatia.banyan.devices.sdk.android.dm.manifest.ManifestRequest;
import com.vallatia.banyan.devices.sdk.android.dm.service.event.DownloadProgress;
import com.vallatia.banyan.devices.sdk.android.dm.util.CheckResumeHttpRequest;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;

public class PIKSDownloadItem
		extends PIKSDownloadItemI
{
	
	private static final String TAG = null;

	/**
	 * Each read fills at most 6 KiB before it is written to the file.
	 */
	private static final int BUFFER_SIZE = 6 * 1024;
	/**
	 * Number of retries after the first attempt. With 2, an item gets at most three attempts
	 * before it fails with ITEM_DOWNLOAD_TOO_MANY_RETRIES.
	 */
	private static final int MAX_RETRIES = 2;
    private static final double BYTES_PER_MIB = 1024.0 * 1024;
	private static final double NANOS_PER_SECOND = 1e+9;
	private static final int MILLISECONDS = 1000;
	/**
	 * The progress timer's delay and period are both 3000 ms. READ_TIME_OUT is used as both the
	 * connect timeout and the read timeout.
	 */
	private static final long PROGRESS_TIMER_PERIOD = 3L * 1000;
	private static final int READ_TIME_OUT = 10 * 1000;

	private DownloadProgress downloadProgress;
	/**
	 * Created together with the object. A java.util.Timer cannot be scheduled again once
	 * cancelled, so each instance can run only one download.
	 */
	private Timer progressTimer = new Timer();
	
	private PowerManager pwmgr;
    private PowerManager.WakeLock wakeLock;
    private WifiManager mWifiManager;
    private WifiManager.WifiLock wifiLock;
	
	private static final long serialVersionUID = 1L;

	/**
	 * startNanos is set once per run, while startBytes is the file size when the current request
	 * begins. The bytes fetched by this request, divided by the time elapsed, give the speed used
	 * for the time estimate.
	 */
	private long startNanos;
	private long startBytes;

	/**
	 * Sets 10-second connect and read timeouts. If a delegate is present, it may add Basic
	 * credentials and then adjust the connection, and whatever connection it returns is the one
	 * used from then on.
	 */
	private HttpURLConnection connectionInterceptor(HttpURLConnection connection) {
		connection.setConnectTimeout(READ_TIME_OUT);
		connection.setReadTimeout(READ_TIME_OUT);
		PIKSDownloadHttpDelegate delegate = downloadItemData.getDownloadHttpDelegate();
		if (delegate == null) {
			return connection;
		}
		AuthenticationData authentication = delegate.basicAuthentication(connection.getURL());
		if (authentication != null) {
			String credentials = authentication.getUser() + ":" + authentication.getPassword();
			// NO_WRAP keeps a line break out of the header value. For example, user a and password
			// b give the value Basic YTpi.
			connection.setRequestProperty("Authorization", "Basic " + Base64.encodeToString(credentials.getBytes(), Base64.NO_WRAP));
		}
		return delegate.getRequest(connection);
	}

	void sendProgress() {
		// The estimate uses the seconds elapsed since doInBackground started and is refreshed
		// before the callback receives the same progress object.
		reloadProgress((System.nanoTime() - startNanos) / NANOS_PER_SECOND);
		Log.v(TAG, "MiB: " + downloadProgress.getDownloadedBytes() / BYTES_PER_MIB);
		downloadItemData.getDownloadItemCallback().onSucess(downloadProgress);
	}

	protected void reloadProgress(double elapsedSeconds) {
		// Example: 2 MiB fetched over 4 s gives 524288 B/s, so with 6 MiB still missing the
		// estimate is 12000 ms. A speed of zero, or NaN when no time and no bytes have passed,
		// keeps the previous estimate.
		double speed = (downloadProgress.getDownloadedBytes() - startBytes) / elapsedSeconds;
		if (speed > 0) {
			downloadProgress.setStimatedTimeMillis((downloadProgress.getTotalBytes() - downloadProgress.getDownloadedBytes()) / speed * MILLISECONDS);
		}
	}

	protected void sendProgressByTime() {
		// Runs the progress task on the timer's own thread, first after 3 s and then every 3 s
		// until the timer is cancelled. Those callbacks therefore arrive off the main thread.
		progressTimer.schedule(new PIKSDownloadItemProgressTask(this), PROGRESS_TIMER_PERIOD, PROGRESS_TIMER_PERIOD);
	}

	private HttpURLConnection addHeaders(HttpURLConnection urlConnection, HashMap<String, String> headers) {
		for (Map.Entry<String, String> header : headers.entrySet()) {
			urlConnection.setRequestProperty(header.getKey(), header.getValue());
		}
		return urlConnection;
	}

	@Override
	public void cancelHandler() {
		// The timer stops first so that no progress report follows a cancel. cancel(true)
		// interrupts the worker, and storeContent's read loop stops at its next check.
		progressTimer.cancel();
		cancel(true);
	}

	/**
	 * Opens the connection with timeouts, credentials and extra headers, and treats any status
	 * from 400 up as a failure. Otherwise it appends the body to the item file and returns the
	 * file's absolute path as the success description. Any exception becomes an item code through
	 * manageItemException, and the stream and connection are closed in every case.
	 */
	private DownloadItemResult downloadUrl(String urlString, HashMap<String,String> headers ) {
		DownloadItemResult itemResult = new DownloadItemResult();
		HttpURLConnection connection = null;
		InputStream stream = null;
		try {
			connection = addHeaders(connectionInterceptor((HttpURLConnection) new URL(urlString).openConnection()), headers);
			int code = connection.getResponseCode();
			if (code >= HttpURLConnection.HTTP_BAD_REQUEST) {
				// A 404 maps to ITEM_URL_DOES_NOT_EXIST and any other status from 400 up to
				// ITEM_HTTP_REQUEST_ERROR. The description keeps the status line, for example 404
				// Not Found.
				itemResult.setErrorCode(code == HttpURLConnection.HTTP_NOT_FOUND ? PIKSException.ITEM_URL_DOES_NOT_EXIST : PIKSException.ITEM_HTTP_REQUEST_ERROR);
				itemResult.setErrorDesc(code + " " + connection.getResponseMessage());
				return itemResult;
			}
			File file = new File(downloadItemData.getItemPath());
			// Only a 206 answer continues the existing bytes. A 200 answer to a Range request
			// carries the whole body, so keeping the old bytes would duplicate them.
			if (code != HttpURLConnection.HTTP_PARTIAL) {
				// a whole answer: the file starts again
				file.delete();
			}
			// After the delete this is 0 for a full answer. For a 206 answer on a 4096-byte
			// partial file it is 4096, and the total becomes 4096 plus the remaining content
			// length.
			startBytes = file.length();
			downloadProgress.setDownloadedBytes(startBytes);
			downloadProgress.setTotalBytes(startBytes + connection.getContentLengthLong());
			stream = connection.getInputStream();
			itemResult.setSuccessDesc(storeContent(stream, urlString));
		} catch (Exception e) {
			manageItemException(e, itemResult);
		} finally {
			close(stream);
			close(connection);
		}
		return itemResult;
	}

	private DownloadItemResult resumeUrl(String urlString, HashMap<String,String> headers ) {
		return downloadUrl(urlString, headers);
	}

	/**
	 * Fresh download with no extra headers.
	 */
	private DownloadItemResult doDownload(String urlString) {
		return downloadUrl(urlString, new HashMap<String, String>());
	}

	/**
	 * Runs CheckResumeHttpRequest on the thread pool and blocks until it finishes. A non-zero
	 * error code falls back to a full download, and an exception from the check or the wait
	 * becomes an error result.
	 */
	private DownloadItemResult doRequestResume(String urlString) {
		try {
			// the server must answer a small Range request before the file is continued
			DownloadItemResult check = new CheckResumeHttpRequest().executeOnExecutor(THREAD_POOL_EXECUTOR, urlString).get();
			if (check.getErrorCode() != 0) {
				return doDownload(urlString);
			}
		} catch (Exception e) {
			return manageItemException(e, new DownloadItemResult());
		}
		HashMap<String, String> headers = new HashMap<String, String>();
		// Example: a 1048576-byte partial file sends Range: bytes=1048576-, which asks for
		// everything from that offset on.
		headers.put("Range", "bytes=" + new File(downloadItemData.getItemPath()).length() + "-");
		return resumeUrl(urlString, headers);
	}

	@Override
	protected void onProgressUpdate(DownloadItemResult... values) {
		DownloadItemResult result = values[0];
		if (result.getErrorCode() == 0) {
			downloadItemData.getDownloadItemCallback().onSucess(result);
		} else {
			ManifestRequest request = downloadItemData.getManifestRequest();
			downloadItemData.getDownloadItemCallback().onError(new PIKSException(result.getErrorDesc(), result.getErrorCode(), request, request.getIdentifier()));
		}
	}
	
	private DownloadItemResult doDownloadWithAuth(
		String urlString,
		PIKSDownloadHttpDelegate authentication,
		Command command ) {
		// A resume needs bytes on disk. RESUME with an empty or missing file, and every other
		// command, starts from scratch.
		if (command == Command.RESUME && new File(downloadItemData.getItemPath()).length() > 0) {
			return doRequestResume(urlString);
		}
		return doDownload(urlString);
	}

	/**
	 * Maps the exception type to an item code. Any other exception, including an I/O error while
	 * writing the file, becomes ITEM_HTTP_REQUEST_ERROR, and the description is the exception's
	 * toString.
	 */
	private DownloadItemResult manageItemException(
		Exception e,
		DownloadItemResult itemResult ) {
		int code = PIKSException.ITEM_HTTP_REQUEST_ERROR;
		if (e instanceof UnknownHostException) {
			code = PIKSException.ITEM_CANNOT_FIND_HOST;
		} else if (e instanceof SocketTimeoutException) {
			code = PIKSException.ITEM_SOCKET_TIME_OUT;
		} else if (e instanceof ConnectException) {
			code = PIKSException.ITEM_CANNOT_CONNECT_TO_HOST;
		}
		itemResult.setErrorCode(code);
		itemResult.setErrorDesc(String.valueOf(e));
		return itemResult;
	}

	@Override
	protected DownloadItemResult doInBackground(String... urls) {
		// Both locks are taken before any network work and released in the finally block, so they
		// are freed even when processing throws.
		wakeLock.acquire();
		wifiLock.acquire();
		startNanos = System.nanoTime();
		sendProgressByTime();
		DownloadItemResult result = null;
		try {
			// Stops at the first URL whose result has a non-zero code. Later URLs are skipped, and
			// that failure is the one reported.
			for (int i = 0; i < urls.length && (result == null || result.getErrorCode() == 0); i++) {
				result = urlProccess(i, urls[i], downloadItemData.getCommand());
			}
		} finally {
			// Stopping the timer before the final sendProgress keeps a late timer report from
			// arriving after the last one.
			progressTimer.cancel();
			wakeLock.release();
			wifiLock.release();
		}
		// The final report on success gives the callback the finished byte count.
		if (result.getErrorCode() == 0) {
			sendProgress();
		}
		// Hands the outcome to onProgressUpdate on the main thread; the result is also returned
		// from the task.
		publishProgress(result);
		return result;
	}

	protected DownloadItemResult urlProccess(
		int urlIndex,
		String urlString,
		Command command ) {
		Log.d(TAG, "item " + urlIndex + ": " + urlString);
		// The first attempt uses the item's own command, and retryDownload decides whether to
		// repeat it.
		return retryDownload(0, doDownloadWithAuth(urlString, downloadItemData.getDownloadHttpDelegate(), command), urlString, command);
	}

	private DownloadItemResult retryDownload(
		int retries,
		DownloadItemResult isi,
		String urlString,
		Command command ) {
		int code = isi.getErrorCode();
		// Only connect failures and socket timeouts are retried. Success, HTTP errors and unknown
		// hosts return at once, and so does any result after cancellation.
		if (isCancelled() || (code != PIKSException.ITEM_CANNOT_CONNECT_TO_HOST && code != PIKSException.ITEM_SOCKET_TIME_OUT)) {
			return isi;
		}
		if (retries >= MAX_RETRIES) {
			// Only the code changes here; the last failure's description is kept.
			isi.setErrorCode(PIKSException.ITEM_DOWNLOAD_TOO_MANY_RETRIES);
			return isi;
		}
		// a retry continues the partial file
		return retryDownload(retries + 1, doDownloadWithAuth(urlString, downloadItemData.getDownloadHttpDelegate(), Command.RESUME), urlString, command);
	}

	/**
	 * Appends rather than overwrites, since downloadUrl has already deleted the file for a full
	 * answer. After each chunk, both the progress object and the item data receive the running
	 * byte count.
	 */
	private String storeContent(
		InputStream instream,
		String urlString )
		throws IOException {
		File file = new File(downloadItemData.getItemPath());
		long done = file.length();
		OutputStream out = new FileOutputStream(file, true);
		try {
			byte[] buffer = new byte[BUFFER_SIZE];
			int read;
			// Cancellation is checked after each read, so a chunk that has already been read is
			// dropped instead of written.
			while ((read = instream.read(buffer)) != -1 && !isCancelled()) {
				out.write(buffer, 0, read);
				done += read;
				downloadProgress.setDownloadedBytes(done);
				downloadItemData.setCurrentDownloadedBytes(done);
			}
		} finally {
			out.close();
		}
		return file.getAbsolutePath();
	}

	private void close(HttpURLConnection connection) {
		if (connection != null) {
			connection.disconnect();
		}
	}

	private void close(InputStream stream) {
		try {
			if (stream != null) {
				stream.close();
			}
		} catch (IOException e) {
			Log.w(TAG, e);
		}
	}

	@Override
	public DownloadProgress getDownloadProgress() {
		return downloadProgress;
	}

	@Override
	public void onCreate(PIKSDownloadItemData itemTaskData) {
		downloadItemData = itemTaskData;
		downloadProgress = new DownloadProgress();
		// Ties the progress to the manifest identifier so listeners can tell which manifest it
		// belongs to.
		downloadProgress.setManifestId(itemTaskData.getManifestRequest().getIdentifier());
		Context context = itemTaskData.getContext();
		pwmgr = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
		// The partial wake lock keeps the CPU running with the screen off. The high-performance
		// Wi-Fi lock, built from the application context, keeps the radio active. Both are only
		// created here and are taken in doInBackground.
		wakeLock = pwmgr.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, PIKSDownloadItem.class.getName());
		mWifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
		wifiLock = mWifiManager.createWifiLock(WifiManager.WIFI_MODE_FULL_HIGH_PERF, PIKSDownloadItem.class.getName());
	}

	@Override
	public void deleteLicense(Context context,
			ManifestRequest manifestRequest) {}

	static void __scpClassInit() {}

    
    static {
    	__scpClassInit();
   }

}
