package com.vallatia.banyan.devices.sdk.android.dm.util;

import android.content.Context;

/**
 * Collects all the behavioural methods for dealing with Network status management and
 * connectivity for our PIKS Network Library. Contains several static functions that allow to
 * interact with different phone sources for deciding whether to download a file when there is
 * internet access, current Wi-Fi preference or the nature of the connection.
 */
public final class NetworkUtil {

    static {
        // Runs on first use, before any static method. The native library must already be loaded,
        // or this throws UnsatisfiedLinkError. Every check takes a Context and returns a plain
        // boolean, so nothing is cached in Java between calls.
        __scpClassInit();
    }

    /**
     * Empty Constructor of the NetworkUtil class.
     */
    private NetworkUtil() {
    }

    /**
     * Native class initialization.
     */
    static native void __scpClassInit();

    /**
     * Method which determines if WiFi Connection is Available or not.
     *
     * @param mContext context in which the connection is being checked.
     * @return true if Connection is Available, Else returns false.
     */
    public static native boolean isWifiConnected(final Context mContext);

    /**
     * Method which determines if 4G Connection is Available or not.
     *
     * @param mContext context in which the connection is being checked.
     * @return true if Connection is Available, Else returns false.
     */
    public static native boolean is4gConnected(final Context mContext);

    /**
     * Method to determine whether internet connection is available or not.
     *
     * @param mContext context in which the connection is being checked.
     * @return True if Connection is Available..
     */
    public static native boolean isConnectionAvailable(final Context mContext);

    /**
     * Returns the preference of the user so as to whether to download data only under Wi-Fi.
     *
     * @param mContext context in which the preference is being set.
     * @return true if wifi is active.
     */
    public static native boolean getUserWifiOnlyPreference(final Context mContext);
}
