/*
 * Hands platform player errors to PIKSPlayer.onMediaError, which posts a PlayReady error event.
 * Returning true marks the error as handled, so no completion callback follows.
 */
package com.vallatia.banyan.devices.sdk.android.drm.player;

import android.media.MediaPlayer;

class PIKSPlayerErrorListener implements MediaPlayer.OnErrorListener {
    final PIKSPlayer player;

    static {
        __scpClassInit();
    }

    PIKSPlayerErrorListener(PIKSPlayer piksPlayer) {
        player = piksPlayer;
    }

    static void __scpClassInit() {}

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        player.onMediaError(what, extra);
        return true;
    }
}
