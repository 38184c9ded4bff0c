package com.talsarex.wrap.mg;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.talsarex.mg.apachehttp.util.TextUtils;
import com.talsarex.wrap.mg.proxy.Application;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class MGAuthorizer {

	private static MGAuthorizer mgAuthorizer;
	private boolean hasBeenAuthorizedByMG = false;
	private Application application;
	private List<Intent> services = new ArrayList<Intent>();

	private MGAuthorizer() {
	}


	public static MGAuthorizer getInstance() {
		if (mgAuthorizer == null) {
			mgAuthorizer = new MGAuthorizer();
		}
		return mgAuthorizer;
	}


	/**
	 * Notify that the authorized callback has been called. Stores the auth
	 * information to memory and disk, calls the application's wrapped
	 * attachBaseContext and onCreate methods and starts the queued services.
	 * 
	 * @param context the context used to store the auth and start services
	 */

	public void notifyAuthed(Context context) {
		saveAuth(context);
		// Call original attach and onCreate method
		if (application != null) {
			application.wrappedPreviousAttachBaseContext();
			application.wrappedPreviousOnCreate();
			application = null;
		}
		// start service
		if(!services.isEmpty()){
			for (Intent intent : services) {
				Log.d ("start service:"+intent.getComponent().getClassName());
				context.startService(intent);
			}
			services.clear();
		}

	}
	
	/**
	 * Save MG auth in sharedPreferences and memory.
	 * @param context the context owning the preferences, may be null
	 */
	private void saveAuth(Context context) {
		//Auth record in memory
		hasBeenAuthorizedByMG = true;
		
		//Auth record in sharedPreferences
		if (context == null)
			return;
		SharedPreferences sp = context.getSharedPreferences("tempstamp",
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putString("auth", (new Date()).toString());
		editor.commit();
	}


	/**
	 * If the app is authorized.
	 * 
	 * @param context If the param is null, the in-memory auth status is
	 *                returned; otherwise a stored auth stamp also counts.
	 * @return whether the app is authorized
	 */

	public boolean isAuthed(Context context) {
		// If don't provide context ,then return auth status
		if(context == null){
			return hasBeenAuthorizedByMG;
		}
		
		SharedPreferences sp = context.getSharedPreferences("tempstamp",
				Context.MODE_PRIVATE);
		String auth_stamp = sp.getString("auth", null);
		return hasBeenAuthorizedByMG || !TextUtils.isEmpty(auth_stamp);
	}

	/**
	 * Set the instance of proxy application whose wrapped methods run on
	 * authorization.
	 * 
	 * @param application the proxy application
	 */
	public void setApplication(Application application) {
		this.application = application;
	}

	public void addServiceIntents(Intent intent) {
		if(services==null)
			services = new ArrayList<Intent>();
		services.add(intent);
	}

}
