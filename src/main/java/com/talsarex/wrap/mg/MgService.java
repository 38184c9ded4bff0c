package com.talsarex.wrap.mg;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * MG adapted version of Service. The lifecycle callbacks forward to the
 * wrappedPrevious* methods only while the app is authorized with MG.
 */
public class MgService extends Service {

	/**
	 * Subclasses should override this method and place all their usual
	 * onCreate() logic there.
	 */
	protected void wrappedPreviousOnCreate() {

	}

	/**
	 * Subclasses should override this method and place all their usual
	 * onStart() logic there.
	 */
	protected void wrappedPreviousOnStart(Intent intent, int startId) {

	}

	/**
	 * Subclasses should override this method and place all their usual
	 * onStartCommand() logic there.
	 */
	protected int wrappedPreviousOnStartCommand(Intent intent, int flags,
			int startId) {
		return super.onStartCommand(intent, flags, startId);
	}

	/**
	 * Subclasses should override this method and place all their usual
	 * onDestroy() logic there.
	 */
	protected void wrappedPreviousOnDestroy() {

	}


	@Override
	public void onCreate() {
		super.onCreate();
		if (MGAuthorizer.getInstance().isAuthed(this)) {
			// This application is authorized with MG. It's now OK
			// to run the program's usual onCreate() code.
			wrappedPreviousOnCreate();
		}
	}

	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
		if (MGAuthorizer.getInstance().isAuthed(this)) {
			// This application is authorized with MG. It's now OK
			// to run the program's usual onStart() code.
			wrappedPreviousOnStart(intent, startId);
		}
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		int toReturn = 0;
		if (MGAuthorizer.getInstance().isAuthed(this)) {
			// This application is authorized with MG. It's now OK
			// to run the program's usual onStartCommand() code.
			toReturn = wrappedPreviousOnStartCommand(intent, flags, startId);
		} else {
			// Not authorized: use the default handling and stop the service.
			toReturn = super.onStartCommand(intent, flags, startId);
			stopSelf();
		}
		return toReturn;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (MGAuthorizer.getInstance().isAuthed(this)) {
			// This application is authorized with MG. It's now OK
			// to run the program's usual onDestroy() code.
			wrappedPreviousOnDestroy();
		}
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
