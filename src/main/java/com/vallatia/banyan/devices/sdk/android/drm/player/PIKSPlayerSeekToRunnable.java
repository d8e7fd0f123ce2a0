/*
 * Runs on the main looper and performs the seek with the position that the seek task took from the
 * seek bar.
 */
package com.vallatia.banyan.devices.sdk.android.drm.player;

class PIKSPlayerSeekToRunnable implements Runnable {
    final PIKSPlayerSeekToTask seekTask;

    static {
        __scpClassInit();
    }

    PIKSPlayerSeekToRunnable(PIKSPlayerSeekToTask seekToTask) {
        seekTask = seekToTask;
    }

    static void __scpClassInit() {}

    @Override
    public void run() {
        seekTask.player.seekTo(seekTask.position);
    }
}
