package com.vallatia.banyan.devices.sdk.android.dm;

import android.os.Build;
import android.os.Debug;

import java.io.File;

/**
 * Small checks of the device and the app: a rooted device, a hooking framework loaded into the
 * app's process (its code can then be changed while it runs), or a debugger attached.
 */
public class TamperDetector {

	public enum TAMPER_TYPE {
		NONE, ROOT, INTEGRITY, DEBUG
	}

	private static final String[] SU_PATHS = { "/system/bin/su", "/system/xbin/su", "/sbin/su",
			"/system/app/Superuser.apk" };

	private static final String HOOK_FRAMEWORK_CLASS = "de.robv.android.xposed.XposedBridge";

	public TAMPER_TYPE tamperDetected() {
		if (isRooted()) {
			return TAMPER_TYPE.ROOT;
		}
		try {
			Class.forName(HOOK_FRAMEWORK_CLASS);
			return TAMPER_TYPE.INTEGRITY;
		} catch (ClassNotFoundException e) {
			// no hooking framework in this process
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
}
