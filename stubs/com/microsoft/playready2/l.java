/* Stand-in for the PlayReady SDK: what its licence acquirers share (plugin, listeners, the licence server of a key id). */
package com.microsoft.playready2;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

abstract class l implements ILicenseAcquirerListener {
	private ILicenseAcquisitionPlugin plugin;
	private final List<ILicenseAcquirerListener> listeners = new CopyOnWriteArrayList<ILicenseAcquirerListener>();

	void setLicenseAcquisitionPlugin(ILicenseAcquisitionPlugin plugin) {
		this.plugin = plugin;
	}

	ILicenseAcquisitionPlugin getLicenseAcquisitionPlugin() {
		return plugin;
	}

	/** The stand-in checks no authentication data. */
	public void addLicenseAcquisitionPlugin(ILicenseAcquisitionPlugin plugin, ApplicationAuthenticationData authData) {
		setLicenseAcquisitionPlugin(plugin);
	}

	public void addLicenseAcquirerListener(ILicenseAcquirerListener listener) {
		listeners.add(listener);
	}

	public void deleteAllLicenses() {
		e.LICENSES.clear();
	}

	/** Names laUrl as keyId's licence server and hands custom data and domain to the plugin. */
	public ILicenseAcquisitionTask acquireLicense(CHARTYPE keyId, String laUrl, String domainInfo, String customData) {
		if (keyId == null || keyId.toString() == null || laUrl == null) throw new ErrorCodeInvalidArgException("key id and licence URL must not be null");
		e.SERVERS.put(keyId.toString(), laUrl);
		if (plugin != null) {
			plugin.setChallengeCustomData(customData);
			plugin.setCurrentDomainInfo(domainInfo);
		}
		return acquireLicense(keyId.toString());
	}

	/** Acquirers that take requests (k) acquire through one; the factory's acquirer overrides this. */
	public ILicenseAcquisitionTask acquireLicense(String keyId) {
		return ((k) this).a(new o.e(keyId));
	}

	/** A task ended: tells this acquirer's listeners. */
	@Override
	public void onAcquireLicenseCompleted(ILicenseAcquisitionTask task) {
		for (ILicenseAcquirerListener listener : listeners) listener.onAcquireLicenseCompleted(task);
	}
}
