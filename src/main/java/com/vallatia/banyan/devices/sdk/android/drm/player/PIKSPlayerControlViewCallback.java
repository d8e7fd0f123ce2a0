/*
 * Ties the control overlay's visibility to PIKSPlayer's auto-hide timer: adding the overlay starts
 * the five-second countdown, and removing it cancels the countdown.
 */
package com.vallatia.banyan.devices.sdk.android.drm.player;

class PIKSPlayerControlViewCallback implements VideoControlViewCallback {
    final PIKSPlayer player;

    static {
        __scpClassInit();
    }

    PIKSPlayerControlViewCallback(PIKSPlayer piksPlayer) {
        player = piksPlayer;
    }

    static void __scpClassInit() {}

    @Override
    public void onControlViewAdded() {
        player.startHideControlTask();
    }

    @Override
    public void onControlViewRemoved() {
        player.stopHideControlTask();
    }
}
