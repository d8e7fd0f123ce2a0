package com.vallatia.banyan.devices.sdk.android.dm;

/**
 * Describes one storage location: its path, free space and whether it is the selected one.
 */
public class ExternalStorageInfo {

	private String path;
	private long freeSize;
	private boolean selected;

	static {
		__scpClassInit();
	}

	static native void __scpClassInit();
	
	public native String getPath();
	public native void setPath(String path);
	public native long getFreeSize();
	public native void setFreeSize(long freeSize);
	public native boolean isSelected();
	public native void setSelected(boolean isSelected);
	
}
