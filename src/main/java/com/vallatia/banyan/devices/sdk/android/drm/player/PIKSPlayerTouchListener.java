/*
 * Shows the control overlay on every touch-down on the player layout, which also restarts the
 * auto-hide countdown. Returning true keeps the rest of each gesture coming to this listener.
 */
package com.vallatia.banyan.devices.sdk.android.drm.player;

import android.view.MotionEvent;
import android.view.View;

class PIKSPlayerTouchListener implements View.OnTouchListener {
    final PIKSPlayer player;

    static {
        __scpClassInit();
    }

    PIKSPlayerTouchListener(PIKSPlayer piksPlayer) {
        player = piksPlayer;
    }

    static void __scpClassInit() {}

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            player.showHideControlPanel(true);
        }
        return true;
    }
}
