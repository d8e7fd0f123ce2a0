/*
 * Timer task that asks a PIKSDownloadItem to report its progress on each tick. Until onCreate has
 * created the item's progress object, the tick does nothing.
 */
package com.vallatia.banyan.devices.sdk.android.dm.itemhandler;

import java.util.TimerTask;

class PIKSDownloadItemProgressTask
		extends TimerTask
{

	final PIKSDownloadItem item;

	PIKSDownloadItemProgressTask(PIKSDownloadItem downloadItem)
	{
		this.item = downloadItem;
	}

	@Override
	public void run() {
		if (item.getDownloadProgress() != null) {
			item.sendProgress();
		}
	}

	static void __scpClassInit() {}
	   
    static {
    	__scpClassInit();
   }

}
