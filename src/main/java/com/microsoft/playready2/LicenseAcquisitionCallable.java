package com.microsoft.playready2;

import java.util.concurrent.Callable;

/*
 * This package-private class wraps a Callable to perform a standard license acquisition cycle with an ILicenseAcquisitionPlugin
 */
final class LicenseAcquisitionCallable implements Callable<String>
{
	@Override
	public final String call() throws Exception
	{
		return acquire();
	}

	/*
	 * Create a new LicenseAcquisitionCallable using the provided PlayReadyFactory, ILicenseAcquisitionPlugin, and key id string
	 */
	public LicenseAcquisitionCallable(PlayReadyFactory f, ILicenseAcquisitionPlugin p, String kid)
	{
		factory = f;
		plugin = p;
		keyId = kid;
	}
	
	// key identifier
	private String keyId = null;
	// license acquisition plugin
	private ILicenseAcquisitionPlugin plugin = null;
	// parent factory
	private PlayReadyFactory factory = null;
	
	/**
	 * Builds a challenge, sends it through the plugin and hands the response to p. The checks
	 * between steps stop the cycle once the task is interrupted; Thread.interrupted also clears
	 * the flag.
	 */
	private String acquire() throws Exception
	{
		e p = new e(factory);
		
		if(Thread.interrupted()) throw new InterruptedException();
		
		a challenge = p.a(keyId, plugin.getChallengeCustomData(), plugin.getCurrentDomainInfo());
		
		if(Thread.interrupted()) throw new InterruptedException();

		byte[] response = plugin.doLicenseRequest(challenge.b(), challenge.c());
		
		if(Thread.interrupted()) throw new InterruptedException();
		
		return p.a(response);
	}
}
