/*
 * Opens or closes the audio-language list each time the language selector button is tapped,
 * through the control view's toggle.
 */
package com.vallatia.banyan.devices.sdk.android.drm.player;

import android.view.View;

class VideoControlViewClickListener implements View.OnClickListener {
    final VideoControlView videoControlView;

    static {
        __scpClassInit();
    }

    VideoControlViewClickListener(VideoControlView controlView) {
        videoControlView = controlView;
    }

    static void __scpClassInit() {}

    @Override
    public void onClick(View view) {
        videoControlView.toggleLanguageItems();
    }
}
