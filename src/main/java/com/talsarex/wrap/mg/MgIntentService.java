/*
 * IntentService subclass that passes its worker-thread name to the superclass and does nothing
 * with any intent it receives.
 */
package com.talsarex.wrap.mg;

import android.app.IntentService;
import android.content.Intent;

/**
 * MG adapted version of IntentService.
 */

public class MgIntentService extends IntentService {

	public MgIntentService(String name) {
		super(name);
	}

	@Override
	protected void onHandleIntent(Intent intent) {
	}

}
