package com.talsarex.mg;

/** Stand-in for the MG SDK's application event. */
public class MGAppEvent {

	private final MGAppEventType eventType;

	public MGAppEvent(MGAppEventType eventType) {
		this.eventType = eventType;
	}

	public MGAppEventType getEventType() {
		return eventType;
	}
}
