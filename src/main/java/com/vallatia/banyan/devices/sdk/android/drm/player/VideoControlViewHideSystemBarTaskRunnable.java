package com.vallatia.banyan.devices.sdk.android.drm.player;

/**
 * Wraps a HideSystemBarTask, whose run() executes on the Timer thread, as a Runnable.
 */
class VideoControlViewHideSystemBarTaskRunnable implements Runnable {
    final com.vallatia.banyan.devices.sdk.android.drm.player.VideoControlView.HideSystemBarTask task;

    static {
        __scpClassInit();
    }

    VideoControlViewHideSystemBarTaskRunnable(com.vallatia.banyan.devices.sdk.android.drm.player.VideoControlView.HideSystemBarTask hidesystembartask) {
        task = hidesystembartask;
    }

    static void __scpClassInit() {}

    @Override
    public void run() {
        task.hideBars();
    }
}
