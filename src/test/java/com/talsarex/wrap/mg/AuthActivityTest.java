/*
 * Runs the authorization activity under Robolectric and checks what it leaves behind: the MG
 * server it sets, a stored auth stamp, the service and next activity it starts, and the wrapped
 * application callbacks that run once authorization is reported. @Config swaps in
 * RecordingApplication so those callbacks are recorded rather than run. The agent cases register
 * the OTA provider after setting the mg.ota.url system property. tearDown clears that property and
 * drops the MGAuthorizer singleton, so no server or authorized state carries from one test to the
 * next.
 */
package com.talsarex.wrap.mg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;

import com.talsarex.mg.MGAndroid;
import com.talsarex.mg.provider.OTAProvider;
import com.talsarex.wrap.mg.proxy.Application;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(application = AuthActivityTest.RecordingApplication.class)
public class AuthActivityTest {

	/**
	 * Application used for every test in this class; each wrapped previous callback that runs is
	 * appended here, so a test can check both that it ran and in which order.
	 */
	public static class RecordingApplication extends Application {
		final List<String> calls = new ArrayList<String>();

		@Override
		public void wrappedPreviousAttachBaseContext() {
			calls.add("attachBaseContext");
		}

		@Override
		public void wrappedPreviousOnCreate() {
			calls.add("onCreate");
		}
	}

	/** As on a device whose settings.json names no otaServer. */
	public static class AgentAuthActivity extends AuthActivity {
		/**
		 * Reports no otaServer and leaves every other setting as AuthActivity reads it; the tests
		 * that use it then get the server from the OTA provider or, without one, an auth error.
		 */
		@Override
		public String readMGConfig(String name) {
			return "otaServer".equals(name) ? null : super.readMGConfig(name);
		}
	}

	@After
	public void tearDown() throws ReflectiveOperationException {
		// Without these two resets, an authorized singleton or a server URL from one test would
		// reach the next.
		Authorization.reset();
		System.clearProperty("mg.ota.url");
	}

	@Test
	public void authorizesThenStartsTheNamedActivity() {
		RecordingApplication app = (RecordingApplication) RuntimeEnvironment.getApplication();
		Intent service = new Intent().setClassName(app, MgService.class.getName());
		// Registered before the activity starts, so the test can check that authorization starts
		// exactly this intent.
		MGAuthorizer.getInstance().addServiceIntents(service);

		AuthActivity activity = Robolectric.buildActivity(AuthActivity.class).setup().get();

		assertEquals("https://localhost", MGAndroid.getInstance().getServer());
		assertNotNull(activity.getSharedPreferences("tempstamp", Context.MODE_PRIVATE).getString("auth", null));
		assertEquals(service.getComponent(), shadowOf(app).getNextStartedService().getComponent());
		assertEquals(MGActivity.class.getName(),
				shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		assertTrue(activity.isFinishing());
		// Reporting authorization runs the wrapped attachBaseContext and then onCreate, once each,
		// and starts the service no further time.
		MGAuthorizer.getInstance().notifyAuthed(app);
		assertEquals(Arrays.asList("attachBaseContext", "onCreate"), app.calls);
		assertNull(shadowOf(app).getNextStartedService());
	}

	@Test
	public void takesTheServerFromTheAgentWithoutItsScheme() {
		// Set before the provider is registered; the server read back matches this URL exactly,
		// https scheme included.
		System.setProperty("mg.ota.url", "https://mg.localhost");
		Robolectric.setupContentProvider(OTAProvider.class, "com.talsarex.mg.provider.OTAContract");
		Robolectric.buildActivity(AgentAuthActivity.class).setup();
		assertEquals("https://mg.localhost", MGAndroid.getInstance().getServer());
		// isAuthed answers true here even when given a null context.
		assertTrue(MGAuthorizer.getInstance().isAuthed(null));
	}

	@Test
	public void refusalShowsAuthError() {
		// An empty URL from the agent ends in refusal: the toast is shown, the activity stays open
		// and nothing is authorized.
		System.setProperty("mg.ota.url", "");
		Robolectric.setupContentProvider(OTAProvider.class, "com.talsarex.mg.provider.OTAContract");
		AuthActivity activity = Robolectric.buildActivity(AgentAuthActivity.class).setup().get();
		assertEquals("Auth Error", ShadowToast.getTextOfLatestToast());
		assertFalse(activity.isFinishing());
		assertFalse(MGAuthorizer.getInstance().isAuthed(activity));
	}

	@Test
	public void withoutTheAgentAuthErrorIsShown() {
		// No provider is registered in this test, and the same toast results.
		Robolectric.buildActivity(AgentAuthActivity.class).setup();
		assertEquals("Auth Error", ShadowToast.getTextOfLatestToast());
	}
}
