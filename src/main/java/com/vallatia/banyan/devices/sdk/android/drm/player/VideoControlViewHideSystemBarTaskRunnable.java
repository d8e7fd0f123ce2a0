/*
 * Moves a fired HideSystemBarTask onto the UI thread, where the system bars are hidden again in
 * immersive mode.
 */
package com.vallatia.banyan.devices.sdk.android.drm.player;

class VideoControlViewHideSystemBarTaskRunnable implements Runnable {
    final VideoControlView.HideSystemBarTask task;

    static {
        __scpClassInit();
    }

    VideoControlViewHideSystemBarTaskRunnable(VideoControlView.HideSystemBarTask hideSystemBarTask) {
        task = hideSystemBarTask;
    }

    static void __scpClassInit() {}

    @Override
    public void run() {
        task.hideBars();
    }
}
