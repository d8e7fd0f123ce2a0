/* Stand-in for the PlayReady SDK (first version): the plain plugin, posting the challenge as SOAP over HTTP. */
package com.microsoft.playready;

public class SimpleLicenseAcquisitionPlugin implements ILicenseAcquisitionPlugin {
	@Override
	public byte[] doLicenseRequest(byte[] challenge, String laUrl) throws Exception {
		return new com.microsoft.playready2.SimpleLicenseAcquisitionPlugin().doLicenseRequest(challenge, laUrl);
	}
}
