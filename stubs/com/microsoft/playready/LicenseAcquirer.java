/* Stand-in for the PlayReady SDK (first version): its licence acquirer, run by the second version's stand-in. */
package com.microsoft.playready;

import android.content.Context;

import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.FutureTask;

/**
 * Forwards each call to a second-version licence acquirer made from the context, converting key
 * ids and the invalid-argument error; an ended acquisition's result is first read into a completed
 * Task, then every registered listener receives that Task.
 */
final class LicenseAcquirer implements ILicenseAcquirer {
	private final com.microsoft.playready2.ILicenseAcquirer acquirer;
	private final List<ILicenseAcquirerListener> listeners = new CopyOnWriteArrayList<ILicenseAcquirerListener>();

	LicenseAcquirer(Context context) {
		acquirer = com.microsoft.playready2.PlayReadySuperFactory.createFactory(context).createLicenseAcquirer();
		acquirer.addLicenseAcquirerListener(new com.microsoft.playready2.ILicenseAcquirerListener() {
			@Override
			public void onAcquireLicenseCompleted(final com.microsoft.playready2.ILicenseAcquisitionTask task) {
				Task ended = new Task(task::get);
				ended.run();
				for (ILicenseAcquirerListener listener : listeners) listener.onAcquireLicenseCompleted(ended);
			}
		});
	}

	@Override
	public void addLicenseAcquisitionPlugin(final ILicenseAcquisitionPlugin plugin, ApplicationAuthenticationData authData) {
		acquirer.addLicenseAcquisitionPlugin(new com.microsoft.playready2.SimpleLicenseAcquisitionPlugin() {
			@Override
			public byte[] doLicenseRequest(byte[] challenge, String laUrl) throws Exception {
				return plugin.doLicenseRequest(challenge, laUrl);
			}
		}, null);
	}

	@Override
	public void addLicenseAcquirerListener(ILicenseAcquirerListener listener) {
		listeners.add(listener);
	}

	@Override
	public void acquireLicense(CHARTYPE keyId, String laUrl, String domainInfo, String customData) {
		try {
			acquirer.acquireLicense(keyId == null ? null : new com.microsoft.playready2.CHARTYPE(keyId.toString()), laUrl, domainInfo, customData);
		} catch (com.microsoft.playready2.ErrorCodeInvalidArgException ex) {
			throw new ErrorCodeInvalidArgException(ex.getMessage());
		}
	}

	@Override
	public void deleteAllLicenses() {
		acquirer.deleteAllLicenses();
	}

	private static final class Task extends FutureTask<String> implements ILicenseAcquisitionTask {
		Task(Callable<String> callable) {
			super(callable);
		}
	}
}
