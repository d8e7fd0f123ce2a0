/*
 * Notified when the control overlay is attached to or detached from its parent.
 */
package com.vallatia.banyan.devices.sdk.android.drm.player;

public interface VideoControlViewCallback {
    void onControlViewAdded();
    void onControlViewRemoved();
}
