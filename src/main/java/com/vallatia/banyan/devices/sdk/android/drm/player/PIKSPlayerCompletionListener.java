/*
 * Forwards the platform player's end-of-playback callback to PIKSPlayer.postComplete, which posts
 * a PlayerEvent with code 0 on the shared EventHandler.
 */
package com.vallatia.banyan.devices.sdk.android.drm.player;

import android.media.MediaPlayer;

class PIKSPlayerCompletionListener implements MediaPlayer.OnCompletionListener {
    final PIKSPlayer player;

    static {
        __scpClassInit();
    }

    PIKSPlayerCompletionListener(PIKSPlayer piksPlayer) {
        player = piksPlayer;
    }

    static void __scpClassInit() {}

    @Override
    public void onCompletion(MediaPlayer mp) {
        player.postComplete();
    }
}
