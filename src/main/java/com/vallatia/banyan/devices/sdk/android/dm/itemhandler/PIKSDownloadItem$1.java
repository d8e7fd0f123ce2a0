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
	public native void run();

	static native void __scpClassInit();
	   
    static {
    	__scpClassInit();
   }

}
