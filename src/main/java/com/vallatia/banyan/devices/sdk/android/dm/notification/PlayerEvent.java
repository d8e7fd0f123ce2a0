package com.vallatia.banyan.devices.sdk.android.dm.notification;

/**
 * Event the player posts on the bus when playback completes or fails. An error code of 0 means
 * completion.
 */
public class PlayerEvent {

	private final int errorCode;

	public PlayerEvent(int errorCode) {
		this.errorCode = errorCode;
	}

	public boolean isError() {
		return errorCode != 0;
	}

	public int getErrorCode() {
		return errorCode;
	}
}
