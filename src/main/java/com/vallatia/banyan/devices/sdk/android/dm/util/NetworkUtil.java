package com.vallatia.banyan.devices.sdk.android.dm.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.vallatia.banyan.devices.sdk.android.dm.service.constants.ServiceConst;


/**
 * Collects all the behavioural methods for dealing with Network status management and
 * connectivity for our PIKS Network Library. Contains several static functions that allow to
 * interact with different phone sources for deciding whether to download a file when there is
 * internet access, current Wi-Fi preference or the nature of the connection.
 */
public final class NetworkUtil {

    static {
        // Runs on first use, before any static method. Every check takes a Context and returns a plain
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
    static void __scpClassInit() {}

    /**
     * Method which determines if WiFi Connection is Available or not.
     *
     * @param mContext context in which the connection is being checked.
     * @return true if Connection is Available, Else returns false.
     */
    public static boolean isWifiConnected(final Context mContext) {
        NetworkInfo info = activeNetwork(mContext);
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    /**
     * The active network, or null when there is none.
     */
    private static NetworkInfo activeNetwork(final Context mContext) {
        return ((ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE))
                .getActiveNetworkInfo();
    }

    /**
     * Method which determines if 4G Connection is Available or not.
     *
     * @param mContext context in which the connection is being checked.
     * @return true if Connection is Available, Else returns false.
     */
    public static boolean is4gConnected(final Context mContext) {
        NetworkInfo info = activeNetwork(mContext);
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_MOBILE;
    }

    /**
     * Method to determine whether internet connection is available or not.
     *
     * @param mContext context in which the connection is being checked.
     * @return True if Connection is Available..
     */
    public static boolean isConnectionAvailable(final Context mContext) {
        NetworkInfo info = activeNetwork(mContext);
        return info != null && info.isConnected();
    }

    /**
     * Returns the preference of the user so as to whether to download data only under Wi-Fi.
     *
     * @param mContext context in which the preference is being set.
     * @return true if wifi is active.
     */
    public static boolean getUserWifiOnlyPreference(final Context mContext) {
        return mContext.getSharedPreferences(ServiceConst.SP_USER_WIFI_PREFERENCE_FILE,
                Context.MODE_PRIVATE).getBoolean(ServiceConst.SP_USER_WIFI, false);
    }
}
