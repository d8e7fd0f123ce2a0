package com.vallatia.banyan.devices.sdk.android.dm.itemhandler;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.os.PowerManager;

import com.vallatia.banyan.devices.sdk.android.dm.DownloadItemResult;
import com.vallatia.banyan.devices.sdk.android.dm.delegate.PIKSDownloadHttpDelegate;
import com.vallatia.banyan.devices.sdk.android.dm.manifest.ManifestRequest;
import com.vallatia.banyan.devices.sdk.android.dm.service.event.DownloadProgress;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.util.HashMap;
import java.util.Timer;

public class PIKSDownloadItem
		extends PIKSDownloadItemI
{
	
	private static final String TAG = null;

	/**
	 * 6 * 1024 = 6144 bytes per read chunk.
	 */
	private static final int BUFFER_SIZE = 6 * 1024;
	private static final int MAX_RETRIES = 2;
    /**
     * Converts bytes to MiB. For example, 3,145,728 / 1,048,576 = 3.0 MiB.
     */
    private static final double BYTES_PER_MIB = 1024.0 * 1024;
	/**
	 * Converts nanosecond durations to seconds. For example, 2,500,000,000 ns / 1e9 = 2.5 s.
	 */
	private static final double NANOS_PER_SECOND = 1e+9;
	private static final int MILLISECONDS = 1000;
	/**
	 * 3L * 1000 = 3000 ms between progress timer runs. The L keeps the product a long.
	 */
	private static final long PROGRESS_TIMER_PERIOD = 3L * 1000;
	/**
	 * 10 * 1000 = 10,000 ms, so a read that blocks for 10 s fails with a timeout.
	 */
	private static final int READ_TIME_OUT = 10 * 1000;

	private DownloadProgress downloadProgress;
	/**
	 * A java.util.Timer starts its background thread when it is constructed, so every instance
	 * owns one thread from creation onward.
	 */
	private Timer progressTimer = new Timer();
	
	private PowerManager pwmgr;
    private PowerManager.WakeLock wakeLock;
    private WifiManager mWifiManager;
    private WifiManager.WifiLock wifiLock;
	
	private static final long serialVersionUID = 1L;

	private native HttpURLConnection connectionInterceptor(HttpURLConnection connection);

	private native void sendProgress();

	protected native void reloadProgress(double timeFiveSeconds);

	protected native void sendProgressByTime();

	private native HttpURLConnection addHeaders(HttpURLConnection urlConnection, HashMap<String, String> headers);

	@Override
	public native void cancelHandler();

	private native DownloadItemResult downloadUrl(String urlString, HashMap<String,String> headers );

	private native DownloadItemResult resumeUrl(String urlString, HashMap<String,String> headers );

	private native DownloadItemResult doDownload(String urlString);

	private native DownloadItemResult doRequestResume(String urlString);

	@Override
	protected native void onProgressUpdate(DownloadItemResult... values);
	
	private native DownloadItemResult doDownloadWithAuth(
		String urlString,
		PIKSDownloadHttpDelegate authentication,
		Command command );

	private native DownloadItemResult manageItemException(
		Exception e,
		DownloadItemResult itemResult );

	@Override
	protected native DownloadItemResult doInBackground(String... sUrl);

	protected native DownloadItemResult urlProccess(
		int urlIndex,
		String urlString,
		Command command );

	private native DownloadItemResult retryDownload(
		int retries,
		DownloadItemResult isi,
		String urlString,
		Command command );

	private native String storeContent(
		InputStream instream,
		String urlString )
		throws IOException;

	private native void close(HttpURLConnection connection);

	private native void close(InputStream Stream);

	@Override
	public native DownloadProgress getDownloadProgress();

	@Override
	public native void onCreate(PIKSDownloadItemData itemTaskData);

	@Override
	public native void deleteLicense(Context context,
			ManifestRequest manifestRequest);

	static native void __scpClassInit();

    // Accessors used by the progress timer task
    static native DownloadProgress access$000(PIKSDownloadItem item);
    static native String access$100();
    static native void access$200(PIKSDownloadItem item);
    
    static {
    	__scpClassInit();
   }

}
