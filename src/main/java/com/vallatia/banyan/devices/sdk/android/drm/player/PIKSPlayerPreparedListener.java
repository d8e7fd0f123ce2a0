/*
 * Starts playback, the progress timer and the control overlay once the asynchronous preparation
 * begun in surfaceCreated finishes.
 */
package com.vallatia.banyan.devices.sdk.android.drm.player;

import android.media.MediaPlayer;

class PIKSPlayerPreparedListener implements MediaPlayer.OnPreparedListener {
    final PIKSPlayer player;

    static {
        __scpClassInit();
    }

    PIKSPlayerPreparedListener(PIKSPlayer piksPlayer) {
        player = piksPlayer;
    }

    static void __scpClassInit() {}

    @Override
    public void onPrepared(MediaPlayer mp) {
        player.startMediaPlayer();
    }
}
