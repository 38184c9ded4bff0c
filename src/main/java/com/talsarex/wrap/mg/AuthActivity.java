/*
 * Runs MG authorization when the activity is created. It first points the MG client at an OTA
 * server, taken from the settings.json asset or, failing that, from a content provider, and then
 * calls authorize with an inner listener. When that listener gets the authorized event, it records
 * the authorization through MGAuthorizer, starts the activity named in settings.json and closes
 * itself.
 */
package com.talsarex.wrap.mg;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.widget.Toast;

import com.talsarex.mg.Activity;
import com.talsarex.mg.MGAndroid;
import com.talsarex.mg.MGAppEvent;
import com.talsarex.mg.MGAppEventListener;
import com.talsarex.mg.MGAppEventType;
import com.talsarex.mg.apachehttp.util.TextUtils;
import com.talsarex.mg.error.MGError;
import com.talsarex.zdklib.MDMProvider.MDMProviderListener;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.json.JSONObject;

public class AuthActivity extends Activity {

	private MGAndroid _mg = null;
	private boolean _authorizeCalled = false;
	private Intent targetIntent;

	/**
	 * Starts MG authorization on first creation.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The flag becomes true only after authorize returns without an MGError. A failure just
		// shows a toast and leaves the activity open.
		if (!_authorizeCalled) {
			MgEventListener listener = new MgEventListener(this);
			overridePendingTransition(android.R.anim.fade_in,
					android.R.anim.fade_out);
			try {
				_mg = MGAndroid.getInstance();
				// _mg must be set before this call, because setServer ends by calling
				// _mg.setServer.
				setServer();
				_mg.authorize(listener);
				_authorizeCalled = true;
			} catch (MGError e) {
				Toast.makeText(this, "Auth Error", Toast.LENGTH_SHORT).show();
			}
		} else {
			finish();
		}
	}

	private void setServer() {
		String ota_url = readMGConfig("otaServer");
		// If the otaServer entry is blank or missing (readMGConfig returns null on any error), the
		// value comes from the first column of the provider's first row instead.
		if (TextUtils.isEmpty(ota_url)) {
			Uri uri = Uri
					.parse("content://com.talsarex.mg.provider.OTAContract/ota_url");
			Cursor cursor = getContentResolver().query(uri, null, null, null,
					null);
			if (cursor != null) {
				try {
					cursor.moveToFirst();
					ota_url = cursor.getString(0);
				} finally {
					cursor.close();
				}
				if (ota_url.contains("https") || ota_url.contains("http")) {
					ota_url = ota_url.substring(ota_url.indexOf("/") + 2);
				}
			}
		}
		_mg.setServer("https", ota_url);
	}

	private class MgEventListener implements MGAppEventListener,
			MDMProviderListener {

		public MgEventListener(Context context) {

		}

		@Override
		public boolean onStatusRequest() {
			return true;
		}

		@Override
		public void onMGEvent(MGAppEvent anEvent) {

			MGAppEventType eventType = anEvent.getEventType();
			if (eventType == MGAppEventType.MGAppEventAuthorized) {

				// notifyAuthed saves the auth stamp and runs any deferred application and service
				// starts before the next activity is launched.
				MGAuthorizer.getInstance().notifyAuthed(AuthActivity.this);
				Intent intent = new Intent();
				intent.setClassName(readMGConfig("MGPackageName"),
						readMGConfig("MGActivityName"));
				AuthActivity.this.startActivity(intent);
				AuthActivity.this.finish();
			}
		}

		@Override
		public void onEnrollmentKey(String enrollmentKey, String idForServer,
				String idForVendor, String serverAddress, String serverVersion) {

		}
	}

	/**
	 * Reopens and parses the whole settings.json asset on every call. A missing file, bad JSON or
	 * an absent key all give null.
	 */
	public String readMGConfig(String name) {
		try {
			String line = "";
			String msg = "";
			InputStream inputStream = getAssets().open("settings.json");
			InputStreamReader inputStreamReader = new InputStreamReader(
					inputStream);
			BufferedReader reader = new BufferedReader(inputStreamReader);
			while ((line = reader.readLine()) != null) {
				msg += line;
			}
			inputStreamReader.close();
			JSONObject jsonObj = new JSONObject(msg);
			String result = jsonObj.getString(name);
			return result;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

}
