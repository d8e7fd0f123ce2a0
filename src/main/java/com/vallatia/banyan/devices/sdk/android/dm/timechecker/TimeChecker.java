package com.vallatia.banyan.devices.sdk.android.dm.timechecker;

import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

/**
 * Checks the device clock against the last server time that TimeCheckerService stored, carried
 * forward by the elapsed real time since it was stored.
 */
public class TimeChecker {

	/**
	 * The device clock may differ this much from the carried server time and still be good.
	 */
	private static final long TOLERANCE = 10 * 60 * 1000L;

	public enum Result {
		GOOD, BAD, UNKNOWN
	}

	/**
	 * Starts the service that asks the server's time from the given url, now and periodically.
	 */
	public void refreshTime(Context context, String url) {
		Intent intent = new Intent(context, TimeCheckerService.class);
		intent.putExtra(TimeCheckerService.URL_STRING, url);
		context.startService(intent);
	}

	/**
	 * @return UNKNOWN when no server time is stored, or when the elapsed time went back (a reboot)
	 *         and the device clock is not behind the stored server time (else BAD);
	 *         GOOD when the device clock is within TOLERANCE of the carried server time; else BAD.
	 */
	public Result validateTime(Context context) {
		SystemTime systemTime = new SystemTime();
		long serverTime = systemTime.getServerTime(context);
		long elapsedTime = systemTime.getElapsedTime(context);
		long elapsedNow = SystemClock.elapsedRealtime();
		if (serverTime <= 0) {
			return Result.UNKNOWN;
		}
		if (elapsedNow < elapsedTime) {
			// rebooted since: the real time is only known to be past the stored server time
			return System.currentTimeMillis() < serverTime - TOLERANCE ? Result.BAD : Result.UNKNOWN;
		}
		long expected = serverTime + (elapsedNow - elapsedTime);
		return Math.abs(System.currentTimeMillis() - expected) <= TOLERANCE ? Result.GOOD : Result.BAD;
	}
}
