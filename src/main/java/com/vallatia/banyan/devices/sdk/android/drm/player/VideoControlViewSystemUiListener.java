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

    VideoControlViewSystemUiListener(VideoControlView videocontrolview) {
        videoControlView = videocontrolview;
    }

    static native void __scpClassInit();

    /**
     * visibility carries View.SYSTEM_UI_FLAG_* bits, and the system calls this when bars are shown
     * or hidden.
     */
    @Override
    public native void onSystemUiVisibilityChange(int visibility);
}
