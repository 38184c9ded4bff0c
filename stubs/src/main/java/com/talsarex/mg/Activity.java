package com.talsarex.mg;

import android.os.Bundle;

/**
 * Stand-in for the MG SDK's activity base: an Activity that hands its application context to
 * MGAndroid when it is created.
 */
public class Activity extends android.app.Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MGAndroid.getInstance().setContext(getApplicationContext());
	}
}
