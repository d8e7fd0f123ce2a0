package com.vallatia.banyan.devices.sdk.android.drm.player;

import android.view.View;

/**
 * Reacts to system bar visibility changes for the view given at construction.
 */
class VideoControlViewSystemUiListener implements View.OnSystemUiVisibilityChangeListener {
    final VideoControlView videoControlView;

    static {
        __scpClassInit();
    }

    VideoControlViewSystemUiListener(VideoControlView controlView) {
        videoControlView = controlView;
    }

    static void __scpClassInit() {}

    /**
     * visibility carries View.SYSTEM_UI_FLAG_* bits, and the system calls this when bars are shown
     * or hidden.
     */
    @Override
    public void onSystemUiVisibilityChange(int visibility) {
        // The bars came back (the user swiped them in): show the controls and hide the bars again later.
        if ((visibility & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0) {
            videoControlView.show(true);
            videoControlView.hideSystemNavigationProcess();
        }
    }
}
