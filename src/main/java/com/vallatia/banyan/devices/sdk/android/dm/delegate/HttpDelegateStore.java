/*
 * Process-wide holder for a single PIKSDownloadHttpDelegate, reached through getInstance. Setting
 * a delegate replaces the previous one, and getDelegate returns null until one is set.
 */
package com.vallatia.banyan.devices.sdk.android.dm.delegate;

public final class HttpDelegateStore {
	
	private static final HttpDelegateStore INSTANCE = new HttpDelegateStore();
	
	private PIKSDownloadHttpDelegate delegate;
	
	private HttpDelegateStore(){}
	
	public static HttpDelegateStore getInstance() { return INSTANCE; }
	
	public PIKSDownloadHttpDelegate getDelegate() { return delegate; }

	public void setDelegate(PIKSDownloadHttpDelegate delegate) { this.delegate = delegate; }

	static void __scpClassInit() {}

	static {
	   	__scpClassInit();
	   }
}
