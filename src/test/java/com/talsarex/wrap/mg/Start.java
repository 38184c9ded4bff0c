package com.talsarex.wrap.mg;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.talsarex.mg.MGAndroid;
import com.talsarex.mg.provider.OTAProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts the wrapped app in Robolectric as a device would: the manifest's application, then its
 * launcher activity, with the MG agent's OTA provider registered; then the activity that the
 * launcher started. Run it with the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

	@Test
	public void start() throws ClassNotFoundException {
		Context app = RuntimeEnvironment.getApplication();
		Robolectric.setupContentProvider(OTAProvider.class, "com.talsarex.mg.provider.OTAContract");
		System.out.println("application: " + app.getClass().getName());

		Activity launcher = launch(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
		System.out.println("server: " + MGAndroid.getInstance().getServer());
		System.out.println("authorized: " + MGAuthorizer.getInstance().isAuthed(null));
		Intent next = shadowOf(launcher).getNextStartedActivity();
		System.out.println("started next: " + (next == null ? "nothing" : next.getComponent().getClassName()));
		System.out.println(launcher.getClass().getSimpleName() + " finished: " + launcher.isFinishing());
		if (next != null) {
			System.out.println("created: " + launch(next).getClass().getName());
		}
	}

	private static Activity launch(Intent intent) throws ClassNotFoundException {
		System.out.println("launching: " + intent.getComponent().getClassName());
		Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		return Robolectric.buildActivity(type, intent).setup().get();
	}
}
