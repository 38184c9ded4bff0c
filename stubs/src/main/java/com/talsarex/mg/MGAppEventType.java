package com.talsarex.mg;

/** Stand-in for the MG SDK's application event types. */
public enum MGAppEventType {
	MGAppEventAuthorized
}
