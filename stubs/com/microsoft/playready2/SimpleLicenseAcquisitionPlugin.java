/* Stand-in for the PlayReady SDK: the plain plugin, posting the challenge as SOAP over HTTP. */
package com.microsoft.playready2;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class SimpleLicenseAcquisitionPlugin implements ILicenseAcquisitionPlugin {
	private String customData;
	private String domainInfo;

	@Override
	public String getChallengeCustomData() {
		return customData;
	}

	@Override
	public void setChallengeCustomData(String customData) {
		this.customData = customData;
	}

	@Override
	public String getCurrentDomainInfo() {
		return domainInfo;
	}

	@Override
	public void setCurrentDomainInfo(String domainInfo) {
		this.domainInfo = domainInfo;
	}

	/** An HTTP error status throws IOException from getInputStream. */
	@Override
	public byte[] doLicenseRequest(byte[] challenge, String laUrl) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL(laUrl).openConnection();
		c.setRequestMethod("POST");
		c.setDoOutput(true);
		c.setRequestProperty("Content-Type", "text/xml; charset=utf-8");
		c.setRequestProperty("SOAPAction", "AcquireLicense");
		try (OutputStream out = c.getOutputStream()) {
			out.write(challenge);
		}
		try (InputStream in = c.getInputStream()) {
			return in.readAllBytes();
		} finally {
			c.disconnect();
		}
	}
}
