/*
 * Reports external displays on the shared bus. The constructor registers the listener on the main
 * looper, then feeds each presentation display already present through onDisplayAdded, so displays
 * attached before start are posted just like later ones. Removals and changes are ignored, and
 * release must be called to stop the callbacks.
 */
package com.vallatia.banyan.devices.sdk.android.dm.outputblocker;

import android.content.Context;
import android.hardware.display.DisplayManager;
import android.os.Handler;
import android.os.Looper;
import android.view.Display;

import com.vallatia.banyan.devices.sdk.android.dm.notification.EventHandler;
import com.vallatia.banyan.devices.sdk.android.dm.outputblocker.event.OutputEvent;

/**
 * Watches the displays while the player runs: a display other than the device's own, present at
 * start or added later, is posted on the bus as an OutputEvent.
 */
public class DMOutputListener implements DisplayManager.DisplayListener {

    private final DisplayManager displayManager;

    public DMOutputListener(Context context) {
        displayManager = (DisplayManager) context.getSystemService(Context.DISPLAY_SERVICE);
        displayManager.registerDisplayListener(this, new Handler(Looper.getMainLooper()));
        for (Display display : displayManager.getDisplays(DisplayManager.DISPLAY_CATEGORY_PRESENTATION)) {
            onDisplayAdded(display.getDisplayId());
        }
    }

    @Override
    public void onDisplayAdded(int displayId) {
        Display display = displayManager.getDisplay(displayId);
        // getDisplay yields null if the display went away before the callback ran; the default
        // display, the device's own screen, is never posted.
        if (displayId != Display.DEFAULT_DISPLAY && display != null) {
            EventHandler.getInstance().post(new OutputEvent(display.getName()));
        }
    }

    @Override
    public void onDisplayRemoved(int displayId) {
    }

    @Override
    public void onDisplayChanged(int displayId) {
    }

    public void release() {
        displayManager.unregisterDisplayListener(this);
    }
}
