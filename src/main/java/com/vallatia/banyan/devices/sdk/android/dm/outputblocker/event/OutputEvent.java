package com.vallatia.banyan.devices.sdk.android.dm.outputblocker.event;

/**
 * Posted on the bus when an external (presentation) display is found while playing.
 */
public class OutputEvent {

    private final String displayName;

    public OutputEvent(String displayName) {
        this.displayName = displayName;
    }

    public String getDisplayName() {
        return displayName;
    }
}
