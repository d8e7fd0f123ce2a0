/* Stand-in for the PlayReady SDK: told when a licence acquisition ends, whatever its outcome. */
package com.microsoft.playready2;

public interface ILicenseAcquirerListener {
	void onAcquireLicenseCompleted(ILicenseAcquisitionTask task);
}
