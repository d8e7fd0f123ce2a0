package com.vallatia.banyan.devices.sdk.android.drm.player;

/**
 * Wraps a HideControlTask, whose run() executes off the UI thread, as a Runnable.
 */
class PIKSPlayerHideControlTaskRunnable implements Runnable {
    final com.vallatia.banyan.devices.sdk.android.drm.player.PIKSPlayer.HideControlTask task;

    static {
        __scpClassInit();
    }

    PIKSPlayerHideControlTaskRunnable(com.vallatia.banyan.devices.sdk.android.drm.player.PIKSPlayer.HideControlTask hidecontroltask) {
        task = hidecontroltask;
    }

    static void __scpClassInit() {}

    @Override
    public void run() {
        task.hideControls();
    }
}
