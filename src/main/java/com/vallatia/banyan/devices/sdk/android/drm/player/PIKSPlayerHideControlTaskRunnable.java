/*
 * Runs a fired HideControlTask's check on the UI thread, where hideControls hides the panel only
 * if that task is still the current one.
 */
package com.vallatia.banyan.devices.sdk.android.drm.player;

class PIKSPlayerHideControlTaskRunnable implements Runnable {
    final PIKSPlayer.HideControlTask task;

    static {
        __scpClassInit();
    }

    PIKSPlayerHideControlTaskRunnable(PIKSPlayer.HideControlTask hideControlTask) {
        task = hideControlTask;
    }

    static void __scpClassInit() {}

    @Override
    public void run() {
        task.hideControls();
    }
}
