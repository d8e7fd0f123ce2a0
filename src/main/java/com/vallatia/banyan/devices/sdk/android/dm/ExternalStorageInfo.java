/*
 * Describes one storage directory returned by BundleManager.getExternalStorages: its absolute
 * path, its usable bytes when it was queried, and whether it currently holds the bundle root.
 */
package com.vallatia.banyan.devices.sdk.android.dm;

public class ExternalStorageInfo {

	private String path;
	private long freeSize;
	private boolean selected;

	static {
		__scpClassInit();
	}

	static void __scpClassInit() {}
	
	public String getPath() { return path; }
	public void setPath(String path) { this.path = path; }
	public long getFreeSize() { return freeSize; }
	public void setFreeSize(long freeSize) { this.freeSize = freeSize; }
	public boolean isSelected() { return selected; }
	public void setSelected(boolean isSelected) { this.selected = isSelected; }
	
}
