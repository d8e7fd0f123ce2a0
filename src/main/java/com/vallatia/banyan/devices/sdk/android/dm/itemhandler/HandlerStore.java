/*
 * Registry that maps handler names to the factories that create item handlers, reached through one
 * shared instance. The map is static, so every caller sees the same registrations. Adding a name
 * that already exists replaces its factory, and getHandler returns null for an unknown name.
 */
package com.vallatia.banyan.devices.sdk.android.dm.itemhandler;

import java.util.HashMap;

public final class HandlerStore {
	
	private static final HandlerStore INSTANCE = new HandlerStore();
	
	private static HashMap<String, PIKSFactoryItemHandlerI> mHandlers = new HashMap<>();
	
	private HandlerStore(){}
	
	public static HandlerStore getInstance() { return INSTANCE; }
	
	public void addHandler(String handlerName, PIKSFactoryItemHandlerI handler) { mHandlers.put(handlerName, handler); }

	public PIKSFactoryItemHandlerI getHandler(String handlerName) { return mHandlers.get(handlerName); }
	
	public void removeHandler(String handlerName) { mHandlers.remove(handlerName); }
	
	static void __scpClassInit() {}

	static {
	   	__scpClassInit();
	   }
}
