package com.vallatia.banyan.devices.sdk.android.dm.timechecker;

import android.content.Context;
import android.content.SharedPreferences;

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
        // Runs on first use of the class, before the empty constructor. Both setters take a long
        // and both getters return one, so server and elapsed time keep the full long range.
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
    static void __scpClassInit() {}

    /**
     * Setter for the System Time Preference.
     *
     * @param context Context under which the setter is requested.
     * @param milis   Time that will be saved to Preferences.
     */
    public void setServerTime(final Context context, final long milis) {
        preferences(context).edit().putLong(PIKS_SYSTEM_TIME_FIELD, milis).commit();
    }

    /**
     * Setter for the ELapsed Time Preference.
     *
     * @param context Context under which the setter is requested.
     * @param milis   Time that will be saved to Preferences.
     */
    public void setElapsedTime(final Context context, final long milis) {
        preferences(context).edit().putLong(PIKS_ELAPSED_TIME_FIELD, milis).commit();
    }

    /**
     * Get the Server Time, or "real world time" of the last server connection or setServerTime
     * called value.
     *
     * @param context Context under which the getter is requested.
     * @return Server Time in long format.
     */
    public long getServerTime(final Context context) {
        return preferences(context).getLong(PIKS_SYSTEM_TIME_FIELD, 0);
    }

    /**
     * Get the Elapsed Time, or "system time" of the last server connection or setElapsedTime
     * called value.
     *
     * @param context Context under which the getter is requested.
     * @return Elapsed Time in long format.
     */
    public long getElapsedTime(final Context context) {
        return preferences(context).getLong(PIKS_ELAPSED_TIME_FIELD, 0);
    }

    private SharedPreferences preferences(final Context context) {
        return context.getSharedPreferences(PIKS_TIME_PREFERENCES, Context.MODE_PRIVATE);
    }
}
