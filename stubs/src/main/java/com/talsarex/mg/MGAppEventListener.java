package com.talsarex.mg;

/** Stand-in for the MG SDK's application event listener. */
public interface MGAppEventListener {
	void onMGEvent(MGAppEvent anEvent);
}
