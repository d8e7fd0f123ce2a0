package com.vallatia.banyan.devices.sdk.android.drm.player;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;

import com.vallatia.banyan.devices.sdk.android.dm.notification.EventHandler;
import com.vallatia.banyan.devices.sdk.android.dm.notification.PlayerEvent;
import com.squareup.otto.Subscribe;

public class PlayReadyPlayerActivity extends Activity {

    public static final String VIDEO_PATH = "VIDEO_PATH";
    /**
     * The key string is "TITLE", not "VIDEO_TITLE". Use the constant rather than the literal.
     */
    public static final String VIDEO_TITLE = "TITLE";

    private static final String CLOSE_ON_COMPLETE = "CLOSE_ON_COMPLETE";
    private static final String TAG = null;

    private PIKSPlayer player;
    private EventHandler eventHandler;
    /**
     * Starts false, so the activity stays open after completion unless this is set.
     */
    private boolean closeOnComplete = false;

    static {
        // The library must load before the native __scpClassInit call below. Otherwise that call
        // throws UnsatisfiedLinkError.
        System.loadLibrary("player");
        __scpClassInit();
    }

    static native void __scpClassInit();

    @Override
    protected native void onCreate(Bundle savedInstanceState);

    @Override
    protected native void onPause();

    @Override
    protected native void onResume();

    @Override
    protected native void onDestroy();

    private native void showError(PlayerEvent errorEvent);

    private native void showComplete();

    private native void doOnPlayerEvent(PlayerEvent event);

    /**
     * Android delivers this only for changes the manifest declares as handled. Other changes
     * recreate the activity instead.
     */
    @Override
    public native void onConfigurationChanged(Configuration newConfig);

    /**
     * Otto calls this only while the activity is registered with the EventHandler.
     */
    @Subscribe
    public native void onPlayerEvent(PlayerEvent event);

}
