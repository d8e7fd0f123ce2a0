package com.vallatia.banyan.devices.sdk.android.drm.playready.itemhandler;

import com.vallatia.banyan.devices.sdk.android.dm.exception.PIKSException;

import java.util.concurrent.CountDownLatch;

/**
 * Releases the latch that LicenseAcquireTask waits on. Both outcomes count it down once, so the
 * waiting thread resumes on success and on failure alike.
 */
class LicenseAcquireTaskCallback implements LicenseAdquisitionCallback {
    final LicenseAcquireTask task;
    final CountDownLatch signal;

    LicenseAcquireTaskCallback(LicenseAcquireTask task, CountDownLatch signal) {
        this.task = task;
        this.signal = signal;
    }

    @Override
    public void onSucess(byte[] license) {
        // Hands the licence on, then releases the waiting task
        task.publishLicenseCopy(license, null);
        signal.countDown();

    }

    @Override
    public void onError(PIKSException exception) {
        // Hands the failure on, then releases the waiting task
        exception.printStackTrace();
        task.publishLicenseCopy(null, exception);
        signal.countDown();

    }

}
