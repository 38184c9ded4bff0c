/*
 * Checks the order of events for an MGActivity created after MG has been set up and asked to
 * authorize: the framework's activity-created callback, fired from the superclass onCreate, comes
 * before the activity's onAuthorized.
 */
package com.talsarex.wrap.mg;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.talsarex.mg.MGAndroid;
import com.talsarex.mg.error.MGError;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MGActivityTest {

	/**
	 * Static so that the nested activity, which Robolectric builds itself, can write to it; it is
	 * never cleared, so this class's single test relies on it starting empty.
	 */
	static final List<String> events = new ArrayList<String>();

	public static class ListeningActivity extends MGActivity {
		@Override
		public void onAuthorized() {
			events.add("authorized");
		}
	}

	@Test
	public void activityInitFollowsTheSuperclassOnCreate() throws MGError {
		// MG gets its server and an authorize request before the activity is built; the listener
		// ignores the result.
		MGAndroid.getInstance().setServer("https", "localhost");
		MGAndroid.getInstance().authorize(event -> { });
		RuntimeEnvironment.getApplication().registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
			public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
				events.add("created");
			}

			public void onActivityStarted(Activity activity) { }

			public void onActivityResumed(Activity activity) { }

			public void onActivityPaused(Activity activity) { }

			public void onActivityStopped(Activity activity) { }

			public void onActivitySaveInstanceState(Activity activity, Bundle outState) { }

			public void onActivityDestroyed(Activity activity) { }
		});
		Robolectric.buildActivity(ListeningActivity.class).create();
		// created is added during the superclass onCreate, so authorized following it shows the
		// order.
		assertEquals(Arrays.asList("created", "authorized"), events);
	}
}
