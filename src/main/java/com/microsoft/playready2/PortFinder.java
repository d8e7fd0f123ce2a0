package com.microsoft.playready2;

import java.io.IOException;
import java.net.ServerSocket;
import java.util.Random;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/*
 * Finds an open local port by probing random ports in the private range.
 * The first port found is cached and returned on later calls.
 */
final class PortFinder
{
	/**
	 * Each search makes at most maxRetries + 1 = 21 probes, because it gives up only once retry
	 * exceeds 20.
	 */
	private static int maxRetries = 20;
	private static int port = 0;

	private static Future<Integer> submitPortSearch(ExecutorService environment)
	{
		return environment.submit
		(
			new Callable<Integer>()
			{
				@Override
				public Integer call() throws Exception 
				{
					int retry = 0;
					Random rnd = new Random();
					
					// Candidates run from 49152 to 65534, since nextInt(16383) yields 0 to 16382.
					while(true)
					{
						// random candidate starting at 49152, the beginning of the private port range
						Integer portToTest = 49152+rnd.nextInt(16383);
						try
						{ 
							// Initialize the socket... this will throw if the port is in use
							ServerSocket s = new ServerSocket(portToTest);
							// close the socket so that the port is free again for its real user
							s.close();
							// Cached so later getPort calls skip the search; 0 means no port has
							// been found yet.
							port = portToTest.intValue();
							return port;
						}
						catch(Exception e)
						{
							retry++;
							// if we've made too many attempts, give up
							if(retry > maxRetries)
							{ 
								// Rethrows the last bind failure, which reaches getPort through
								// Future.get and starts another search.
								throw e; 
							}
						}
					}
				}
			}
		);
	}
	
	/**
	 * Returns the cached port if set. Otherwise it runs up to 20 searches on one worker thread,
	 * each of up to 21 probes, and then throws IOException.
	 */
	static int getPort() throws IOException
	{
		if (port == 0)
		{
			ExecutorService pool = Executors.newSingleThreadExecutor();  
			int tries = 1;
			while(true)
			{
				try
				{
					Future<Integer> portFuture = submitPortSearch(pool);
					int p = portFuture.get().intValue();
					pool.shutdown();
					return p;
				}
				catch(Exception e)
				{
					tries += 1;
					
					if(tries>20)
					{
						pool.shutdown();
						throw new IOException("Failed to find an open http port...");
					}
				}
			}
		}
		else
		{
			return port;
		}
	}
}
