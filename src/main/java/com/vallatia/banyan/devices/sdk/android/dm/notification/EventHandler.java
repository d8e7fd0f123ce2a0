package com.vallatia.banyan.devices.sdk.android.dm.notification;

import com.squareup.otto.Bus;

/**
 * The one event bus of the download manager: observers register here to receive
 * {@link DownloadProcessEvent}s.
 */
public final class EventHandler {

	private static final EventHandler INSTANCE = new EventHandler();

	private final Bus bus = new Bus();

	private EventHandler() {
	}

	public static EventHandler getInstance() {
		return INSTANCE;
	}

	public void register(Object object) {
		bus.register(object);
	}

	public void unregister(Object object) {
		bus.unregister(object);
	}

	public void post(Object event) {
		bus.post(event);
	}
}
