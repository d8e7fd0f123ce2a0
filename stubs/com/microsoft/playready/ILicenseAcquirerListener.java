/* Stand-in for the PlayReady SDK (first version): told when a licence acquisition ends, whatever its outcome. */
package com.microsoft.playready;

public interface ILicenseAcquirerListener {
	void onAcquireLicenseCompleted(ILicenseAcquisitionTask task);
}
