/* Stand-in for the PlayReady SDK: acquires and deletes licences in the stand-in's licence store. */
package com.microsoft.playready2;

public interface ILicenseAcquirer {
	void addLicenseAcquisitionPlugin(ILicenseAcquisitionPlugin plugin, ApplicationAuthenticationData authData);

	void addLicenseAcquirerListener(ILicenseAcquirerListener listener);

	/** Acquires the licence of keyId from the licence server at laUrl; listeners hear the end. */
	ILicenseAcquisitionTask acquireLicense(CHARTYPE keyId, String laUrl, String domainInfo, String customData);

	/** Acquires the licence of keyId from the licence server last named for it. */
	ILicenseAcquisitionTask acquireLicense(String keyId);

	void deleteLicense(String keyId);

	void deleteAllLicenses();
}
