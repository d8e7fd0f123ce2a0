package com.vallatia.banyan.devices.sdk.android.dm.timechecker;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.IBinder;

import java.net.URL;

/**
 * Periodically checks the server time against the other server, and stores time in an elapsed
 * difference between the real world time and the system time.
 */
public class TimeCheckerService extends Service {
    /**
     * Call field used in the Alarm intent getter to detect that we want a System Time Refresh to
     * occur.
     */
    public static final String REFRESH_SYSTEM_TIME = "REFRESH_SYSTEM_TIME";

    /**
     * Call field used in the Alarm intent getter to pass the URL which we want to reload on each
     * check.
     */
    public static final String URL_STRING = "URL_STRING";

    /**
     * TAG used for logging purposes.
     */
    private static final String TAG = null;

    /**
     * Time in milliseconds that will be set to repeatedly check the Server time and store the
     * difference between the System time and the Server Time.
     */
    private static final int REPEATING_TIME = 10000;

    /**
     * Boolean check to avoid checker to go beyond one thread at a time.
     */
    private boolean checkingRemoteTime = false;

    /**
     * Alarm intent to be used for the repeating check for the Remote Time.
     */
    private PendingIntent alarmIntent;

    /**
     * Alarm Manager to be instantiated and set to check the Server time periodically.
     */
    private AlarmManager alarmMgr;

    static {
        // Loaded before the native initializer, which needs the library present. Reversing these
        // two lines throws UnsatisfiedLinkError.
        System.loadLibrary("dlm");
        __scpClassInit();
    }

    /**
     * Native class initialization.
     */
    static native void __scpClassInit();

    /**
     * Android calls this once per service instance, before the first onStartCommand.
     */
    @Override
    public native void onCreate();

    /**
     * Called for every start intent. The returned int tells Android whether, and how, to restart
     * the service if its process is killed.
     */
    @Override
    public native int onStartCommand(final Intent intent, final int flags, final int startId);

    /**
     * If this returns null, clients cannot bind to the service and can reach it only through start
     * intents.
     */
    @Override
    public native IBinder onBind(final Intent intent);

    /**
     * Starts the Intent to check the Server Time periodically and in the meantime checks the
     * first time server and stores the difference in between the System time and the Server time,
     * as part of the functionality of our Time Checker service.
     *
     * @param timeUrl URL to check with the network in a background thread.
     */
    private native void startAlarm(String timeUrl);

    /**
     * Cancels the Alarm Manager along with the alarm intent that holds the data for the current url
     * that is loaded on the other server and server time.
     */
    private native void cancelAlarm();

    /**
     * Requests the time from the given URL in a background thread.
     *
     * @param url to connect to with HttpUrlConnection.
     */
    private native void executeBackgroundRequestTime(URL url);

    /**
     * Background task that requests the server time from a URL.
     */
    private class RequestTimeTask extends AsyncTask<URL, Void, Long> {

        /**
         * Timeout in milliseconds for the time request.
         */
        private static final int TIMEOUT = 10000;

        static {
            __scpClassInit();
        }

        /**
         * Native class initialization.
         */
        static native void __scpClassInit();

        /**
         * Runs on an AsyncTask worker thread, so the network request does not block the main
         * thread. TIMEOUT is 10000 ms, that is 10 seconds. A boxed Long lets null stand for "no
         * time obtained".
         */
        @Override
        protected native Long doInBackground(URL... params);

        /**
         * AsyncTask calls this on the main thread, after doInBackground has finished, with the
         * value it returned.
         */
        @Override
        protected native void onPostExecute(Long result);
    }

}
