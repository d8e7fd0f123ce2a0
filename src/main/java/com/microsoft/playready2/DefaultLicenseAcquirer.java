package com.microsoft.playready2;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/*
 * License acquirer preset with a SimpleLicenseAcquisitionPlugin; requests run on a background pool
 */
final class DefaultLicenseAcquirer extends l implements k
{
	// ExecutorService to handle background unblocking tasks
	private final ExecutorService executor = Executors.newCachedThreadPool();
	
	/**
	 * Shuts the pool down on collection, as the factory acquirer does.
	 */
	@Override
	protected final void finalize() throws Throwable 
	{
		try
		{
			executor.shutdown();
		}
        finally
		{
        	super.finalize();
        }
	}
	
	/**
	 * Sets a plugin from construction on.
	 */
	DefaultLicenseAcquirer()
	{
		setLicenseAcquisitionPlugin(new SimpleLicenseAcquisitionPlugin());
	}

	/**
	 * Does no null checks; the request and current plugin go straight into the task.
	 */
	@Override
	public final ILicenseAcquisitionTask a(o.e request)
	{
		A callable = new A(request, getLicenseAcquisitionPlugin());
		m task = new m(callable);
		task.addLicenseAcquirerListener(this);
		executor.submit(task);
		return task;
	}
}
