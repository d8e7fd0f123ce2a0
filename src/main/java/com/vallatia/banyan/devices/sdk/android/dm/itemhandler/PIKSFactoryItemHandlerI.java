/*
 * Creates item handlers; HandlerStore keeps these factories under handler names.
 */
package com.vallatia.banyan.devices.sdk.android.dm.itemhandler;

public interface PIKSFactoryItemHandlerI {

	public PIKSDownloadItemI createItemHandler();
	
}
