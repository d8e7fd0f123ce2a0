package com.vallatia.banyan.devices.sdk.android.dm.util;

import android.os.AsyncTask;

import com.vallatia.banyan.devices.sdk.android.dm.DownloadItemResult;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.util.HashMap;

/**
 * Checks if the partial manifest can be download either pause or resume.
 */
public class CheckResumeHttpRequest extends AsyncTask<String, DownloadItemResult, DownloadItemResult> {

    static final private int READ_TIME_OUT = 10000;
    static final private int START_BYTE = 10;
    static final private int END_BYTE = 20;

    /**
     * Null until setCallback is called.
     */
    private CheckResumeHttpRequestCallBack callback;

    static {
        __scpClassInit();
    }

    /**
     * Native class initialization.
     */
    static native void __scpClassInit();

    /**
     * Runs on an AsyncTask worker thread. The type parameters make the inputs URL strings, and
     * make both progress and result DownloadItemResult. An AsyncTask instance can be executed only
     * once, so each check needs a new instance.
     */
    protected native DownloadItemResult doInBackground(String... urls);

    private native DownloadItemResult doRequestResume(String url);

    private native DownloadItemResult resumeUrl(String url, HashMap<String, String> headers);

    private native void close(HttpURLConnection mConnection);

    private native void close(InputStream mInputStream);

    private native HttpURLConnection addHeaders(HttpURLConnection connection, HashMap<String, String> headers);

    /**
     * AsyncTask calls this on the main thread with the values passed to publishProgress.
     */
    protected native void onProgressUpdate(DownloadItemResult... values);

    public native CheckResumeHttpRequestCallBack getCallback();

    public native void setCallback(CheckResumeHttpRequestCallBack callback);
}
