package com.vallatia.banyan.devices.sdk.android.dm.timechecker;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.IBinder;
import android.os.SystemClock;
import android.util.Log;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;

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
        __scpClassInit();
    }

    /**
     * Native class initialization.
     */
    static void __scpClassInit() {}

    /**
     * Android calls this once per service instance, before the first onStartCommand.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        alarmMgr = (AlarmManager) getSystemService(ALARM_SERVICE);
    }

    /**
     * Called for every start intent. The returned int tells Android whether, and how, to restart
     * the service if its process is killed.
     */
    @Override
    public int onStartCommand(final Intent intent, final int flags, final int startId) {
        String url = intent == null ? null : intent.getStringExtra(URL_STRING);
        if (url == null) {
            return START_NOT_STICKY;
        }
        if (intent.getBooleanExtra(REFRESH_SYSTEM_TIME, false)) {
            try {
                executeBackgroundRequestTime(new URL(url));
            } catch (MalformedURLException e) {
                Log.e(TAG, "Bad time url", e);
            }
        } else {
            startAlarm(url);
        }
        return START_REDELIVER_INTENT;
    }

    /**
     * If this returns null, clients cannot bind to the service and can reach it only through start
     * intents.
     */
    @Override
    public IBinder onBind(final Intent intent) {
        return null;
    }

    /**
     * Starts the Intent to check the Server Time periodically and in the meantime checks the
     * first time server and stores the difference in between the System time and the Server time,
     * as part of the functionality of our Time Checker service.
     *
     * @param timeUrl URL to check with the network in a background thread.
     */
    private void startAlarm(String timeUrl) {
        cancelAlarm();
        Intent intent = new Intent(this, TimeCheckerService.class);
        intent.putExtra(REFRESH_SYSTEM_TIME, true);
        intent.putExtra(URL_STRING, timeUrl);
        alarmIntent = PendingIntent.getService(this, 0, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        alarmMgr.setRepeating(AlarmManager.ELAPSED_REALTIME, SystemClock.elapsedRealtime() + REPEATING_TIME,
                REPEATING_TIME, alarmIntent);
        onStartCommand(intent, 0, 0);
    }

    /**
     * Cancels the Alarm Manager along with the alarm intent that holds the data for the current url
     * that is loaded on the other server and server time.
     */
    private void cancelAlarm() {
        if (alarmIntent != null) {
            alarmMgr.cancel(alarmIntent);
            alarmIntent = null;
        }
    }

    /**
     * Requests the time from the given URL in a background thread.
     *
     * @param url to connect to with HttpUrlConnection.
     */
    private void executeBackgroundRequestTime(URL url) {
        if (!checkingRemoteTime) {
            checkingRemoteTime = true;
            new RequestTimeTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, url);
        }
    }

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
        static void __scpClassInit() {}

        /**
         * Runs on an AsyncTask worker thread, so the network request does not block the main
         * thread. TIMEOUT is 10000 ms, that is 10 seconds. A boxed Long lets null stand for "no
         * time obtained".
         */
        @Override
        protected Long doInBackground(URL... params) {
            HttpURLConnection connection = null;
            try {
                connection = (HttpURLConnection) params[0].openConnection();
                connection.setConnectTimeout(TIMEOUT);
                connection.setReadTimeout(TIMEOUT);
                connection.connect();
                long date = connection.getDate();
                return date > 0 ? date : null;
            } catch (IOException e) {
                Log.e(TAG, "Time request failed", e);
                return null;
            } finally {
                if (connection != null) {
                    connection.disconnect();
                }
            }
        }

        /**
         * AsyncTask calls this on the main thread, after doInBackground has finished, with the
         * value it returned.
         */
        @Override
        protected void onPostExecute(Long result) {
            checkingRemoteTime = false;
            if (result != null) {
                SystemTime systemTime = new SystemTime();
                systemTime.setServerTime(TimeCheckerService.this, result);
                systemTime.setElapsedTime(TimeCheckerService.this, SystemClock.elapsedRealtime());
            }
        }
    }

}
