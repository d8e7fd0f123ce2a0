package com.vallatia.banyan.devices.sdk.android.dm;

import android.os.Build;
import android.os.Debug;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;

/**
 * Small checks of the device and the app: a rooted device, a hooking framework mapped into the
 * app's process (its code can then be changed while it runs), or a debugger attached.
 */
public class TamperDetector {

	public enum TAMPER_TYPE {
		NONE, ROOT, INTEGRITY, DEBUG
	}

	private static final String[] SU_PATHS = { "/system/bin/su", "/system/xbin/su", "/sbin/su",
			"/system/app/Superuser.apk" };

	private static final String[] HOOK_LIBRARIES = { "XposedBridge", "frida-agent", "libsubstrate" };

	public TAMPER_TYPE tamperDetected() {
		if (isRooted()) {
			return TAMPER_TYPE.ROOT;
		}
		if (isHooked()) {
			return TAMPER_TYPE.INTEGRITY;
		}
		if (Debug.isDebuggerConnected()) {
			return TAMPER_TYPE.DEBUG;
		}
		return TAMPER_TYPE.NONE;
	}

	private boolean isRooted() {
		if (Build.TAGS != null && Build.TAGS.contains("test-keys")) {
			return true;
		}
		for (String path : SU_PATHS) {
			if (new File(path).exists()) {
				return true;
			}
		}
		return false;
	}

	/** A hooking library among the files mapped into this process. */
	private boolean isHooked() {
		try (BufferedReader maps = new BufferedReader(new FileReader("/proc/self/maps"))) {
			for (String line; (line = maps.readLine()) != null;) {
				for (String library : HOOK_LIBRARIES) {
					if (line.contains(library)) {
						return true;
					}
				}
			}
		} catch (IOException e) {
			// no maps to read: nothing found
		}
		return false;
	}
}
