/*
 * Sends an HTTP request for bytes 10 to 20 of a URL on a background thread, to learn whether the
 * server can serve part of a file so a paused download can continue. doInBackground runs the
 * request and passes its single result to publishProgress, so onProgressUpdate hands it to the
 * callback set with setCallback. The callback gets onSucess when the result's error code is 0, and
 * otherwise onError with a PIKSException built from the error description and code. A 206 reply
 * carries the Content-Range header as its success text; any other status or an IOException fills
 * the error fields.
 */
package com.vallatia.banyan.devices.sdk.android.dm.util;

import android.os.AsyncTask;

import com.vallatia.banyan.devices.sdk.android.dm.DownloadItemResult;
import com.vallatia.banyan.devices.sdk.android.dm.exception.PIKSException;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

/**
 * Checks if the partial manifest can be download either pause or resume.
 */
public class CheckResumeHttpRequest extends AsyncTask<String, DownloadItemResult, DownloadItemResult> {

    static final private int READ_TIME_OUT = 10000;
    /**
     * These make the header "Range: bytes=10-20", which asks for 11 bytes; only whether the server
     * honours the range matters here.
     */
    static final private int START_BYTE = 10;
    static final private int END_BYTE = 20;

    private CheckResumeHttpRequestCallBack callback;

    static {
        __scpClassInit();
    }

    /**
     * Native class initialization.
     */
    static void __scpClassInit() {}

    protected DownloadItemResult doInBackground(String... urls) {
        DownloadItemResult result = doRequestResume(urls[0]);
        // The result reaches the callback through onProgressUpdate, which runs on the UI thread.
        publishProgress(result);
        return result;
    }

    private DownloadItemResult doRequestResume(String url) {
        HashMap<String, String> headers = new HashMap<String, String>();
        headers.put("Range", "bytes=" + START_BYTE + "-" + END_BYTE);
        return resumeUrl(url, headers);
    }

    private DownloadItemResult resumeUrl(String url, HashMap<String, String> headers) {
        DownloadItemResult result = new DownloadItemResult();
        HttpURLConnection connection = null;
        InputStream stream = null;
        try {
            connection = addHeaders((HttpURLConnection) new URL(url).openConnection(), headers);
            int code = connection.getResponseCode();
            if (code == HttpURLConnection.HTTP_PARTIAL) {
                // The stream is opened only so the finally block can close it; the body is never
                // read.
                stream = connection.getInputStream();
                result.setSuccessDesc(connection.getHeaderField("Content-Range"));
            } else {
                // the server sends the whole file again: a partial file cannot be continued
                result.setErrorCode(PIKSException.ITEM_HTTP_REQUEST_ERROR);
                result.setErrorDesc(code + " " + connection.getResponseMessage());
            }
        } catch (IOException e) {
            result.setErrorCode(PIKSException.ITEM_HTTP_REQUEST_ERROR);
            result.setErrorDesc(String.valueOf(e));
        } finally {
            // The stream is closed before the connection is disconnected, and both helpers skip
            // null, so a failure before openConnection returns still passes through here.
            close(stream);
            close(connection);
        }
        return result;
    }

    private void close(HttpURLConnection connection) {
        if (connection != null) {
            connection.disconnect();
        }
    }

    private void close(InputStream inputStream) {
        try {
            if (inputStream != null) {
                inputStream.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private HttpURLConnection addHeaders(HttpURLConnection connection, HashMap<String, String> headers) {
        // The same 10000 ms limit covers both connecting and reading, so a server that does not
        // answer ends as an IOException.
        connection.setConnectTimeout(READ_TIME_OUT);
        connection.setReadTimeout(READ_TIME_OUT);
        for (Map.Entry<String, String> header : headers.entrySet()) {
            connection.setRequestProperty(header.getKey(), header.getValue());
        }
        return connection;
    }

    protected void onProgressUpdate(DownloadItemResult... values) {
        // With no callback set, the result is dropped.
        if (callback == null) {
            return;
        }
        if (values[0].getErrorCode() == 0) {
            callback.onSucess(values[0]);
        } else {
            callback.onError(new PIKSException(values[0].getErrorDesc(), values[0].getErrorCode(), null, null));
        }
    }

    public CheckResumeHttpRequestCallBack getCallback() {
        return callback;
    }

    public void setCallback(CheckResumeHttpRequestCallBack callback) {
        this.callback = callback;
    }
}
