package com.vallatia.banyan.devices.sdk.android.dm.itemhandler;

import java.util.TimerTask;

/**
 * As a TimerTask, run executes on the thread of whichever Timer schedules it, not on the caller's
 * thread.
 */
class PIKSDownloadItem$1
		extends TimerTask
{

	final PIKSDownloadItem this$0;

	PIKSDownloadItem$1(PIKSDownloadItem downloadItem)
	{
		this.this$0 = downloadItem;
	}

	@Override
	public void run() {
		if (PIKSDownloadItem.access$000(this$0) != null) {
			PIKSDownloadItem.access$200(this$0);
		}
	}

	static void __scpClassInit() {}
	   
    static {
    	__scpClassInit();
   }

}
