/* Stand-in for the PlayReady SDK (first version): the plugin that carries a challenge to the licence server. */
package com.microsoft.playready;

public interface ILicenseAcquisitionPlugin {
	/** Sends the challenge to the licence server at laUrl and returns its answer. */
	byte[] doLicenseRequest(byte[] challenge, String laUrl) throws Exception;
}
