/*
 * Hosts a PIKSPlayer for the video path and title given as intent extras, and ends itself from the
 * player's events. It subscribes to PlayerEvent on the shared EventHandler. An error finishes with
 * RESULT_CANCELED and the code in ERROR_CODE; a non-error event finishes with RESULT_OK only when
 * the boolean extra CLOSE_ON_COMPLETE was set. Lifecycle callbacks pause the player, re-fit the
 * video on resume and on configuration change, and release the player on destroy.
 */
package com.vallatia.banyan.devices.sdk.android.drm.player;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.vallatia.banyan.devices.sdk.android.dm.notification.EventHandler;
import com.vallatia.banyan.devices.sdk.android.dm.notification.PlayerEvent;
import com.squareup.otto.Subscribe;

public class PlayReadyPlayerActivity extends Activity {

    public static final String VIDEO_PATH = "VIDEO_PATH";
    public static final String VIDEO_TITLE = "TITLE";

    private static final String CLOSE_ON_COMPLETE = "CLOSE_ON_COMPLETE";
    private static final String TAG = null;

    private PIKSPlayer player;
    private EventHandler eventHandler;
    private boolean closeOnComplete = false;

    static {
        __scpClassInit();
    }

    static void __scpClassInit() {}

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        this.closeOnComplete = intent.getBooleanExtra(CLOSE_ON_COMPLETE, false);
        this.eventHandler = EventHandler.getInstance();
        this.eventHandler.register(this);
        // The player sets this activity's content view itself and starts loading the file at once.
        this.player = new PIKSPlayer(this, intent.getStringExtra(VIDEO_PATH), intent.getStringExtra(VIDEO_TITLE));
    }

    @Override
    protected void onPause() {
        super.onPause();
        this.player.pause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        this.player.scaleVideoOnChange();
    }

    @Override
    protected void onDestroy() {
        // Releasing the player stops its timers and unregisters it; this activity then unregisters
        // itself.
        this.player.release();
        this.eventHandler.unregister(this);
        super.onDestroy();
    }

    private void showError(PlayerEvent errorEvent) {
        Intent data = new Intent();
        // The code is passed as a string extra.
        data.putExtra("ERROR_CODE", String.valueOf(errorEvent.getErrorCode()));
        setResult(RESULT_CANCELED, data);
        finish();
    }

    private void showComplete() {
        // Without CLOSE_ON_COMPLETE, a non-error event leaves the activity open.
        if (this.closeOnComplete) {
            setResult(RESULT_OK);
            finish();
        }
    }

    private void doOnPlayerEvent(PlayerEvent event) {
        if (event.isError()) {
            showError(event);
        } else {
            showComplete();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        this.player.scaleVideoOnChange();
    }

    @Subscribe
    public void onPlayerEvent(PlayerEvent event) {
        doOnPlayerEvent(event);
    }

}
