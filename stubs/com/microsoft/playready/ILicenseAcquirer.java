/* Stand-in for the PlayReady SDK (first version): acquires and deletes licences in the stand-in's licence store. */
package com.microsoft.playready;

public interface ILicenseAcquirer {
	void addLicenseAcquisitionPlugin(ILicenseAcquisitionPlugin plugin, ApplicationAuthenticationData authData);

	void addLicenseAcquirerListener(ILicenseAcquirerListener listener);

	/** Acquires the licence of keyId from the licence server at laUrl; listeners hear the end. */
	void acquireLicense(CHARTYPE keyId, String laUrl, String domainInfo, String customData);

	void deleteAllLicenses();
}
