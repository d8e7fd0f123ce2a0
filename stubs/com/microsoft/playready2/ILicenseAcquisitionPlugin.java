/* Stand-in for the PlayReady SDK: the plugin that carries a challenge to the licence server. */
package com.microsoft.playready2;

public interface ILicenseAcquisitionPlugin {
	String getChallengeCustomData();

	void setChallengeCustomData(String customData);

	String getCurrentDomainInfo();

	void setCurrentDomainInfo(String domainInfo);

	/** Sends the challenge to the licence server at laUrl and returns its answer. */
	byte[] doLicenseRequest(byte[] challenge, String laUrl) throws Exception;
}
