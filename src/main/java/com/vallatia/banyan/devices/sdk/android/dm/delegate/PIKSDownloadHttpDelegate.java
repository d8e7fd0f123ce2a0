package com.vallatia.banyan.devices.sdk.android.dm.delegate;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Implemented by the host app. A download can then supply basic-auth credentials per URL and
 * adjust the connection, for example its headers, before it is used.
 */
public interface PIKSDownloadHttpDelegate {

	
	/**
	 * Provides the authentication credentials for the given url
	 * 
	 * @param url the url to get the credentials for
	 * @return the credentials
	 */
	public AuthenticationData basicAuthentication(URL url);
	
	/**
	 * Lets the delegate prepare the request connection, e.g. with headers
	 * 
	 * @param connection the connection to prepare
	 * @return the connection to use for the request
	 */
	public HttpURLConnection getRequest(HttpURLConnection connection);

	/**
	 * Reads the answer of a request whose body has been sent
	 * 
	 * @param connection the connection to read
	 * @return the bytes of the answer
	 */
	public byte[] getResponseData(HttpURLConnection connection) throws IOException;
}
