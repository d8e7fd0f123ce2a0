/*
 * Carries each progress-timer tick onto the UI thread, where PIKSPlayer refreshes its seek bar and
 * time label.
 */
package com.vallatia.banyan.devices.sdk.android.drm.player;

class PIKSPlayerMyTimerTaskRunnable implements Runnable {
    final PIKSPlayer.MyTimerTask task;

    static {
        __scpClassInit();
    }

    PIKSPlayerMyTimerTaskRunnable(PIKSPlayer.MyTimerTask myTimerTask) {
        task = myTimerTask;
    }

    static void __scpClassInit() {}

    @Override
    public void run() {
        task.update();
    }
}
