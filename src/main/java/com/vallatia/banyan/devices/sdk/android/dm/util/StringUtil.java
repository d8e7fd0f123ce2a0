package com.vallatia.banyan.devices.sdk.android.dm.util;

import android.text.format.DateUtils;

/**
 * Contains the static methods to manipulate the Strings on the DLM LIbrary.
 */
public final class StringUtil {
    /**
     * DateUtils.SECOND_IN_MILLIS is the long 1000, so the cast to int loses nothing.
     */
    private static final int SECOND_IN_MILLIS = (int) DateUtils.SECOND_IN_MILLIS;
    /**
     * The cast applies before the division: 60000 as an int, divided by 1000, gives 60.
     */
    private static final int MINUTE_IN_SECONDS = (int) DateUtils.MINUTE_IN_MILLIS / SECOND_IN_MILLIS;
    /**
     * Same pattern: 3600000 / 1000 gives 3600. For example, 3725 seconds is 1 hour (3600), 2
     * minutes (120) and 5 seconds.
     */
    private static final int HOUR_IN_SECONDS = (int) DateUtils.HOUR_IN_MILLIS / SECOND_IN_MILLIS;

    static {
        // Runs on first use, after the constants above are set.
        __scpClassInit();
    }

    /**
     * Empty Constructor of the StringUtil class.
     */
    private StringUtil() {
    }

    /**
     * Native class initialization.
     */
    static void __scpClassInit() {}

    /**
     * Returns the clean name part of the url.
     *
     * @param urlPart url that is going to be transformed.
     * @return the clean url.
     */
    public static String getUrlName(String urlPart) {
        String name = urlPart.split("[?#]", 2)[0];
        return name.substring(name.lastIndexOf('/') + 1);
    }

    /**
     * Formats the time to be seen by the client.
     *
     * @param timeInSeconds to be formatted.
     * @return format + HH:mm:ss.
     */
    public static String formatTime(long timeInSeconds) {
        return String.format(java.util.Locale.US, "%02d:%02d:%02d", timeInSeconds / HOUR_IN_SECONDS,
                timeInSeconds % HOUR_IN_SECONDS / MINUTE_IN_SECONDS, timeInSeconds % MINUTE_IN_SECONDS);
    }

}
