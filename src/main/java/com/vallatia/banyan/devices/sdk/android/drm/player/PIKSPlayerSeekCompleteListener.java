/*
 * Re-enables the controls blocked during a seek, and refreshes the progress display, once the
 * player reports the seek done.
 */
package com.vallatia.banyan.devices.sdk.android.drm.player;

import android.media.MediaPlayer;

class PIKSPlayerSeekCompleteListener implements MediaPlayer.OnSeekCompleteListener {
    final PIKSPlayer player;

    static {
        __scpClassInit();
    }

    PIKSPlayerSeekCompleteListener(PIKSPlayer piksPlayer) {
        player = piksPlayer;
    }

    static void __scpClassInit() {}

    @Override
    public void onSeekComplete(MediaPlayer mp) {
        player.onSeekDone();
    }
}
