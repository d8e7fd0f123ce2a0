/* Stand-in for the PlayReady SDK: runs the acquisition cycle of one licence request with a plugin. */
package com.microsoft.playready2;

import java.util.concurrent.Callable;

final class A implements Callable<String> {
	private final o.e request;
	private final ILicenseAcquisitionPlugin plugin;

	A(o.e request, ILicenseAcquisitionPlugin plugin) {
		this.request = request;
		this.plugin = plugin;
	}

	@Override
	public String call() throws Exception {
		return new LicenseAcquisitionCallable(null, plugin, request.keyId).call();
	}
}
