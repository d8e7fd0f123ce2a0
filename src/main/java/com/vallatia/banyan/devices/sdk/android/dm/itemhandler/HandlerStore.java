package com.vallatia.banyan.devices.sdk.android.dm.itemhandler;

import java.util.HashMap;

/**
 * Registry of item-handler factories looked up by name.
 */
public final class HandlerStore {
	
	private static final HandlerStore INSTANCE = null;
	
	/**
	 * Static, so every reference shares one map. HashMap does no synchronization of its own.
	 */
	private static HashMap<String, PIKSFactoryItemHandlerI> mHandlers;
	
	private HandlerStore(){}
	
	public static native HandlerStore getInstance();
	
	public native void addHandler(String handlerName, PIKSFactoryItemHandlerI handler);

	public native PIKSFactoryItemHandlerI getHandler(String handlerName);
	
	public native void removeHandler(String handlerName);
	
	static native void __scpClassInit();

	static {
	   	__scpClassInit();
	   }
}
