package com.vallatia.banyan.devices.sdk.android.drm.player;

/**
 * Wraps a MyTimerTask, whose run() executes on the Timer thread, as a Runnable.
 */
class PIKSPlayerMyTimerTaskRunnable implements Runnable {
    final com.vallatia.banyan.devices.sdk.android.drm.player.PIKSPlayer.MyTimerTask task;

    static {
        __scpClassInit();
    }

    PIKSPlayerMyTimerTaskRunnable(com.vallatia.banyan.devices.sdk.android.drm.player.PIKSPlayer.MyTimerTask mytimertask) {
        task = mytimertask;
    }

    static void __scpClassInit() {}

    @Override
    public void run() {
        task.update();
    }
}
