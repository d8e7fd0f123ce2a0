/*
 * Acquires and deletes licenses by key id on behalf of the owning factory. acquireLicense checks
 * its inputs, wraps a LicenseAcquisitionCallable for this factory, plugin and key id in a task,
 * registers this object as the task's listener, submits it to this instance's cached thread pool
 * and returns the task without waiting for the result.
 */
package com.microsoft.playready2;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/*
 * This package-private implementation of the ILicenseAcquirer works on behalf of a PlayReadyFactory
 */
final class FactoryLicenseAcquirer extends l implements ILicenseAcquirer
{
	// the owning factory object
	private PlayReadyFactory factory = null;

	/*
	 * Create a new FactoryLicenseAcquirer with the provided PlayReadyFactory.
	 */
	FactoryLicenseAcquirer(PlayReadyFactory f)
	{
		factory = f;
	}
	
	// ExecutorService to handle background unblocking tasks
	private final ExecutorService executor = Executors.newCachedThreadPool();
	
	@Override
	protected final void finalize() throws Throwable 
	{
		try
		{
			// shutdown only refuses new submissions; tasks already submitted still run to
			// completion.
			executor.shutdown();
		}
        finally
		{
        	super.finalize();
        }
	}
	
	@Override
	public final void deleteLicense(String keyid) throws NullPointerException
	{
		if (keyid == null) throw new NullPointerException("Invalid argument to deleteLicense, key id must not be null");
		e p = new e(factory);
		p.a(keyid);
	}

	@Override
	public final ILicenseAcquisitionTask acquireLicense(String keyId)
	{
		if (keyId == null) throw new NullPointerException("Invalid argument to acquireLicense, key id must not be null");
		ILicenseAcquisitionPlugin plugin = getLicenseAcquisitionPlugin();
		// Checked here so that a missing plugin fails at once on the caller's thread instead of
		// inside the background task.
		if (plugin == null) throw new IllegalStateException("No ILicenseAquisionPlugin has been set for this LicenseAcquirer, please call setLicenseAcquisitionPlugin with a valid plugin before calling AcquireLicense");
		LicenseAcquisitionCallable callable = new LicenseAcquisitionCallable(factory, plugin, keyId);
		m task = new m(callable);
		task.addLicenseAcquirerListener(this);
		executor.submit(task);
		return task;
	}
}
