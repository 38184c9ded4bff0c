package com.talsarex.wrap.mg;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * MG adapted replacement for the android.content.BroadcastReceiver class.
 * onReceive() forwards to wrappedPreviousOnReceive() only while the app is
 * authorized with MG.
 */
public class MGReceiver extends BroadcastReceiver {

	/**
	 * Subclasses should override this method and place all their usual
	 * onReceive() logic there.
	 */
	protected void wrappedPreviousOnReceive(Context ctxt, Intent i) {
		// Subclassed
	}

	@Override
	public void onReceive(Context ctxt, Intent intent) {
		if (MGAuthorizer.getInstance().isAuthed(ctxt)) {
			wrappedPreviousOnReceive(ctxt, intent);
		}
	}
}
