/* Stand-in for the PlayReady SDK: a licence acquisition task; tells its listeners when it ends, whatever the outcome. */
package com.microsoft.playready2;

import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.FutureTask;

final class m extends FutureTask<String> implements ILicenseAcquisitionTask {
	private final List<ILicenseAcquirerListener> listeners = new CopyOnWriteArrayList<ILicenseAcquirerListener>();

	m(Callable<String> callable) {
		super(callable);
	}

	void addLicenseAcquirerListener(ILicenseAcquirerListener listener) {
		listeners.add(listener);
	}

	@Override
	protected void done() {
		for (ILicenseAcquirerListener listener : listeners) listener.onAcquireLicenseCompleted(this);
	}
}
