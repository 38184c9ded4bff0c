package com.talsarex.mg;

import android.content.Context;
import android.content.SharedPreferences;

import com.talsarex.mg.error.MGError;

/**
 * Stand-in for the MG SDK's entry point. MG's sign-in service is not rebuilt: authorize() answers
 * authorized as soon as a server host is set, and refuses with MGError while none is.
 */
public class MGAndroid {

	private static MGAndroid instance;

	private String scheme;
	private String host;
	private boolean authorized = false;
	private Context context;

	private MGAndroid() {
	}

	public static synchronized MGAndroid getInstance() {
		if (instance == null) {
			instance = new MGAndroid();
		}
		return instance;
	}

	public void setServer(String scheme, String host) {
		this.scheme = scheme;
		this.host = host;
	}

	/** The server last set, as scheme://host. */
	public String getServer() {
		return scheme + "://" + host;
	}

	public void authorize(MGAppEventListener listener) throws MGError {
		if (host == null || host.isEmpty()) {
			throw new MGError("No MG server set");
		}
		authorized = true;
		listener.onMGEvent(new MGAppEvent(MGAppEventType.MGAppEventAuthorized));
	}

	/** Keeps the activity's application context; an MGStateListener hears onAuthorized once authorized. */
	public void activityInit(android.app.Activity activity) {
		setContext(activity.getApplicationContext());
		if (authorized && activity instanceof MGStateListener) {
			((MGStateListener) activity).onAuthorized();
		}
	}

	void setContext(Context context) {
		this.context = context;
	}

	/** The kept context's preferences, under a name of MG's own. */
	public SharedPreferences getMGSharedPreferences(String name, int mode) {
		return context.getSharedPreferences("mg_" + name, mode);
	}
}
