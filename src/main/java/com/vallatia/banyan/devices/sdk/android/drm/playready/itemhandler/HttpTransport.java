/*
 * Sends a PlayReady licence challenge as a SOAP POST and returns the server's answer. dispatch
 * picks a plain or TLS connection from the URL, the matching prepare method sets headers, lets the
 * shared PIKSDownloadHttpDelegate adjust the connection, then writes the body; the delegate
 * finally reads the response bytes. The delegate is therefore called twice per request, first to
 * decorate and then to read.
 */
package com.vallatia.banyan.devices.sdk.android.drm.playready.itemhandler;

import com.vallatia.banyan.devices.sdk.android.dm.delegate.PIKSDownloadHttpDelegate;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

import javax.net.ssl.HttpsURLConnection;

public class HttpTransport {

    /**
     * 4 * 1024 gives a 4096-byte buffer size, visible to the rest of the package.
     */
    static final int sBufferSize = 4 * 1024;
    private PIKSDownloadHttpDelegate mHttpDelegate;


    public HttpTransport(PIKSDownloadHttpDelegate delegate) {
        mHttpDelegate = delegate;
    }

    public byte[] dispatch(String laUrl, byte[] licRequest) throws IOException, MalformedURLException {
        HttpURLConnection request;
        if (laUrl.toLowerCase().startsWith("https")) {
            request = prepareHttps(laUrl, licRequest);
        } else {
            request = prepareHttp(laUrl, licRequest);
        }

        return mHttpDelegate.getResponseData(request);
    }

    private HttpURLConnection prepareHttp(String laUrl, byte[] licRequest) throws IOException, MalformedURLException {
        HttpURLConnection httpRequest;

        URL url = new URL(laUrl);
        httpRequest = (HttpURLConnection) url.openConnection();
        httpRequest.setRequestMethod("POST");
        httpRequest.setUseCaches(false);
        httpRequest.setDoOutput(true);
        // Both timeouts are in milliseconds, so connecting and each read may each wait up to 30
        // seconds.
        httpRequest.setConnectTimeout(30000);
        httpRequest.setReadTimeout(30000);

        httpRequest.setRequestProperty("Content-type", "text/xml");

        // The length is the challenge byte count, so it matches exactly what is written to the
        // output stream below.
        httpRequest.setRequestProperty("Content-Length", Integer.toString(licRequest.length));

        httpRequest.setRequestProperty("SOAPAction", "http://schemas.microsoft.com/DRM/2007/03/protocols/AcquireLicense");
        // The delegate adds its headers (cookies and the rest) before the body is sent.
        httpRequest = mHttpDelegate.getRequest(httpRequest);

        // Headers must all be set before this call, because opening the output stream connects and
        // later header changes throw IllegalStateException.
        OutputStream os = httpRequest.getOutputStream();
        os.write(licRequest);
        os.flush();
        os.close();

        return httpRequest;
    }

    private HttpURLConnection prepareHttps(String laUrl, byte[] licRequest) throws IOException, MalformedURLException {
        HttpsURLConnection httpRequest;

        URL url = new URL(laUrl);
        httpRequest = (HttpsURLConnection) url.openConnection();

        httpRequest.setRequestMethod("POST");
        httpRequest.setUseCaches(false);
        httpRequest.setDoOutput(true);
        httpRequest.setConnectTimeout(30000);
        httpRequest.setReadTimeout(30000);

        httpRequest.setRequestProperty("Content-type", "text/xml");

        httpRequest.setRequestProperty("Content-Length", Integer.toString(licRequest.length));

        httpRequest.setRequestProperty("SOAPAction", "http://schemas.microsoft.com/DRM/2007/03/protocols/AcquireLicense");
        // The delegate's result is cast back to HttpsURLConnection, so the delegate must return an
        // HTTPS connection here or a ClassCastException is thrown.
        httpRequest = (HttpsURLConnection) mHttpDelegate.getRequest(httpRequest);

        OutputStream os = httpRequest.getOutputStream();
        os.write(licRequest);
        os.flush();
        os.close();

        return httpRequest;
    }
}
