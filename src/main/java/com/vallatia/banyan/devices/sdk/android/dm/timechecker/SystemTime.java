package com.vallatia.banyan.devices.sdk.android.dm.timechecker;

import android.content.Context;

/**
 * Class that stores the last server time, and  an elapsed time between the "real world time" and
 * the System time, or relative time.
 */
public class SystemTime {
    /**
     * Preference file name for the Time related Preferences.
     */
    private static final String PIKS_TIME_PREFERENCES = "PIKS_TIME_PREFERENCES";

    /**
     * Field for getting and setting the System Time.
     */
    private static final String PIKS_SYSTEM_TIME_FIELD = "PIKS_SYSTEM_TIME_FIELD";

    /**
     * Field for getting and setting the Elapsed Time.
     */
    private static final String PIKS_ELAPSED_TIME_FIELD = "PIKS_ELAPSED_TIME_FIELD";

    static {
        // Runs on first use of the class, before the empty constructor. No library is loaded here,
        // so the native library must already be loaded, or this throws UnsatisfiedLinkError. Both
        // setters take a long and both getters return one, so server and elapsed time keep the
        // full long range.
        __scpClassInit();
    }

    /**
     * Empty Constructor of SystemTime class.
     */
    public SystemTime() {
    }

    /**
     * Native class initialization.
     */
    static native void __scpClassInit();

    /**
     * Setter for the System Time Preference.
     *
     * @param context Context under which the setter is requested.
     * @param milis   Time that will be saved to Preferences.
     */
    public native void setServerTime(final Context context, final long milis);

    /**
     * Setter for the ELapsed Time Preference.
     *
     * @param context Context under which the setter is requested.
     * @param milis   Time that will be saved to Preferences.
     */
    public native void setElapsedTime(final Context context, final long milis);

    /**
     * Get the Server Time, or "real world time" of the last server connection or setServerTime
     * called value.
     *
     * @param context Context under which the getter is requested.
     * @return Server Time in long format.
     */
    public native long getServerTime(final Context context);

    /**
     * Get the Elapsed Time, or "system time" of the last server connection or setElapsedTime
     * called value.
     *
     * @param context Context under which the getter is requested.
     * @return Elapsed Time in long format.
     */
    public native long getElapsedTime(final Context context);
}
