package com.vallatia.banyan.devices.sdk.android.dm.delegate;

/**
 * Holds a single PIKSDownloadHttpDelegate. The constructor is private, so callers reach it only
 * through getInstance.
 */
public final class HttpDelegateStore {
	
	private static final HttpDelegateStore INSTANCE = null;
	
	private PIKSDownloadHttpDelegate delegate;
	
	private HttpDelegateStore(){}
	
	public static native HttpDelegateStore getInstance();
	
	public native PIKSDownloadHttpDelegate getDelegate();

	public native void setDelegate(PIKSDownloadHttpDelegate delegate);

	static native void __scpClassInit();

	static {
	   	__scpClassInit();
	   }
}
