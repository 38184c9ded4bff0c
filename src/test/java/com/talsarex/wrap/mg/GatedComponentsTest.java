/*
 * Checks that MGReceiver and MgService subclasses forward their callbacks to the wrapped previous
 * ones only after MGAuthorizer has been told of authorization. The counting and recording
 * subclasses stand in for app code and capture whatever reaches it. tearDown drops the authorizer
 * singleton so that each test starts unauthorized.
 */
package com.talsarex.wrap.mg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

@RunWith(RobolectricTestRunner.class)
public class GatedComponentsTest {

	/**
	 * Counts only the broadcasts that pass the authorization gate.
	 */
	public static class CountingReceiver extends MGReceiver {
		int received;

		@Override
		protected void wrappedPreviousOnReceive(Context ctxt, Intent i) {
			received++;
		}
	}

	/**
	 * Records each lifecycle callback that reaches the app code, in order; its start command
	 * answers START_STICKY.
	 */
	public static class RecordingService extends MgService {
		final List<String> calls = new ArrayList<String>();

		@Override
		protected void wrappedPreviousOnCreate() {
			calls.add("onCreate");
		}

		@Override
		protected void wrappedPreviousOnStart(Intent intent, int startId) {
			calls.add("onStart");
		}

		@Override
		protected int wrappedPreviousOnStartCommand(Intent intent, int flags, int startId) {
			calls.add("onStartCommand");
			return START_STICKY;
		}

		@Override
		protected void wrappedPreviousOnDestroy() {
			calls.add("onDestroy");
		}
	}

	/** Overrides only the older start callback. */
	public static class LegacyService extends MgService {
		/**
		 * Times the older start callback was reached; one start command is expected to give
		 * exactly one.
		 */
		int started;

		@Override
		protected void wrappedPreviousOnStart(Intent intent, int startId) {
			started++;
		}
	}

	@After
	public void tearDown() throws ReflectiveOperationException {
		Authorization.reset();
	}

	@Test
	public void receiverForwardsOnlyWhenAuthorized() {
		Context app = RuntimeEnvironment.getApplication();
		CountingReceiver receiver = new CountingReceiver();
		// Before authorization the broadcast is dropped, so the count stays at zero.
		receiver.onReceive(app, new Intent());
		assertEquals(0, receiver.received);
		MGAuthorizer.getInstance().notifyAuthed(app);
		receiver.onReceive(app, new Intent());
		assertEquals(1, receiver.received);
	}

	@Test
	public void authorizedServiceForwardsItsLifecycle() {
		// Authorized before the service is built, so its create is forwarded as well.
		MGAuthorizer.getInstance().notifyAuthed(RuntimeEnvironment.getApplication());
		ServiceController<RecordingService> controller = Robolectric.buildService(RecordingService.class).create();
		controller.startCommand(0, 1);
		// onStart is called directly after the start command, so the expected order is onCreate,
		// onStartCommand, onStart, onDestroy.
		controller.get().onStart(new Intent(), 2);
		controller.destroy();
		assertEquals(Arrays.asList("onCreate", "onStartCommand", "onStart", "onDestroy"), controller.get().calls);
	}

	@Test
	public void startCommandReachesTheOlderStartCallback() {
		MGAuthorizer.getInstance().notifyAuthed(RuntimeEnvironment.getApplication());
		ServiceController<LegacyService> controller = Robolectric.buildService(LegacyService.class).create();
		// The service does not override the start command, yet one start command reaches
		// wrappedPreviousOnStart once.
		controller.startCommand(0, 1);
		assertEquals(1, controller.get().started);
	}

	@Test
	public void unauthorizedStartCommandStopsTheService() {
		ServiceController<RecordingService> controller = Robolectric.buildService(RecordingService.class).create();
		// Unauthorized, no callback reaches the app code, not even onCreate, and the service stops
		// itself.
		controller.startCommand(0, 1);
		assertEquals(new ArrayList<String>(), controller.get().calls);
		assertTrue(shadowOf(controller.get()).isStoppedBySelf());
	}
}
