/*
 * Tests the file hook that the wrapped Application installs in front of libcore's Os, together
 * with InvokeStack's registration map and the MyProxy and ElfHooker helpers. setUp puts a
 * recording fake in Libcore.os so the hook takes the fake as the Os to forward to. It then sets
 * Application's private hook flag and loads the native library. Calls from a registered method
 * under a java.io.File frame are expected to act on the MG container; other calls are expected to
 * reach the fake. tearDown restores the real Os, the flag, the registration map and the authorizer
 * singleton.
 */
package com.talsarex.wrap.mg.proxy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.system.ErrnoException;
import android.system.Os;
import android.system.OsConstants;

import com.lornevan.InvokeStack;
import com.lornevan.MyProxy;
import com.talsarex.wrap.mg.Authorization;
import com.velmevia.nativehooker.ElfHooker;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import libcore.io.Libcore;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class HookTest {

	/**
	 * Lets a lambda throw the checked ErrnoException that the Os methods declare.
	 */
	interface OsCall {
		void run() throws ErrnoException;
	}

	@Rule
	public TemporaryFolder disk = new TemporaryFolder();

	private libcore.io.Os os;
	/**
	 * Method name and first argument of each call that reaches the fake Os, in arrival order.
	 */
	private final List<String> forwarded = new ArrayList<String>();

	/** The Os that the hook finds in place records what reaches it, and fails on a path "missing". */
	@Before
	public void setUp() throws ReflectiveOperationException, IOException {
		// Gives the folder exactly one entry, so the listFiles filter in underFileFrame runs the
		// call exactly once.
		disk.newFile();
		// Kept so tearDown can put the real Os back.
		os = Libcore.os;
		Libcore.os = (libcore.io.Os) Proxy.newProxyInstance(libcore.io.Os.class.getClassLoader(),
				new Class<?>[] { libcore.io.Os.class }, (proxy, method, args) -> {
					forwarded.add(method.getName() + " " + args[0]);
					if (String.valueOf(args[0]).endsWith("missing")) {
						throw new ErrnoException(method.getName(), OsConstants.ENOENT);
					}
					// Answers false for boolean methods and null for the rest, so a forwarded
					// access call reports the path as absent.
					return method.getReturnType() == boolean.class ? false : null;
				});
		// As the wrapping sets the flag, and the class's static block then loads the library.
		setHookFlag(true);
		System.loadLibrary("javaHookNativelib");
	}

	@After
	public void tearDown() throws ReflectiveOperationException {
		Libcore.os = os;
		setHookFlag(false);
		InvokeStack.invokeStackMap.clear();
		Authorization.reset();
	}

	private static void setHookFlag(boolean on) throws ReflectiveOperationException {
		// The flag is a private static field, so it is set by reflection with a null target.
		Field flag = Application.class.getDeclaredField("isSetJavaHookFlag");
		flag.setAccessible(true);
		flag.set(null, on);
	}

	private static void installHook() {
		// attachBaseContext on a fresh wrapped Application installs the hook, given the flag set
		// in setUp.
		new Application().attachBaseContext(RuntimeEnvironment.getApplication().getBaseContext());
	}

	private void register(String method) {
		// Replaces any earlier entry for this class with a set holding only the one method name.
		InvokeStack.invokeStackMap.put(HookTest.class.getName(), new HashSet<String>(Arrays.asList(method)));
	}

	/** Runs the call with a java.io.File frame on the stack, as java.io.File's own calls have it. */
	private void underFileFrame(OsCall call) {
		// listFiles calls the filter from inside java.io.File, so the call runs with that class on
		// the stack; the filter returns false so nothing is kept, and an ErrnoException is wrapped
		// in an AssertionError to get out of the filter.
		disk.getRoot().listFiles(file -> {
			try {
				call.run();
			} catch (ErrnoException e) {
				throw new AssertionError(e);
			}
			return false;
		});
	}

	private void assertErrno(OsCall call) {
		try {
			// Passes only when the call failed with an ErrnoException; a normal return falls
			// through to fail.
			underFileFrame(call);
		} catch (AssertionError e) {
			assertTrue(String.valueOf(e), e.getCause() instanceof ErrnoException);
			return;
		}
		fail();
	}

	private static boolean inContainer(String path) {
		// Whether the container counterpart of a path exists on the real disk.
		return new java.io.File(com.talsarex.mg.file.File.map(path)).exists();
	}

	@Test
	public void hookFlagReadsTheAssetAndPutsTheHookInFrontOfOs() {
		installHook();
		// Reading the asset registers MGActivity's onCreate, and the Os in place is now a proxy.
		assertEquals(Collections.singleton("onCreate"),
				InvokeStack.invokeStackMap.get("com.talsarex.wrap.mg.MGActivity"));
		assertTrue(Proxy.isProxyClass(Libcore.os.getClass()));
	}

	@Test
	public void registeredCallsActInTheContainer() {
		installHook();
		register("registeredCallsActInTheContainer");
		String dir = disk.getRoot().getPath() + "/made";
		underFileFrame(() -> {
			// Registered and under a File frame, mkdir, access and rename all act on the
			// container.
			Os.mkdir(dir, 0700);
			assertTrue(Os.access(dir, OsConstants.F_OK));
			Os.rename(dir, dir + "-renamed");
		});
		assertFalse(inContainer(dir));
		assertTrue(inContainer(dir + "-renamed"));
		underFileFrame(() -> Os.remove(dir + "-renamed"));
		assertFalse(inContainer(dir + "-renamed"));
		// None of these calls reached the fake Os.
		assertEquals(new ArrayList<String>(), forwarded);
	}

	@Test
	public void otherCallsGoToTheOriginalOs() throws Exception {
		installHook();
		// The method is not registered yet, so the call goes to the fake even under a File frame.
		underFileFrame(() -> Os.mkdir("/unregistered", 0700));
		register("otherCallsGoToTheOriginalOs");
		// Both access calls still reach the fake after registration, as the recorded list shows.
		underFileFrame(() -> Os.access("/proc/self", OsConstants.F_OK));
		underFileFrame(() -> Os.access("/nowhere", OsConstants.F_OK));
		// No File frame is on the stack, so the call is forwarded although the method is
		// registered.
		Os.mkdir("/noFileFrame", 0700);
		assertEquals(Arrays.asList("mkdir /unregistered", "access /proc/self", "access /nowhere",
				"mkdir /noFileFrame"), forwarded);
		// That mkdir reached only the fake, so nothing was created in the container.
		assertFalse(inContainer("/unregistered"));
	}

	@Test
	public void failuresReachTheCallerAsErrno() {
		installHook();
		register("failuresReachTheCallerAsErrno");
		String missing = disk.getRoot().getPath() + "/missing";
		// Each of these calls fails, under /proc and under the temporary folder alike, and the
		// caller sees an ErrnoException.
		assertErrno(() -> Os.open("/proc/missing", OsConstants.O_RDONLY, 0));
		assertErrno(() -> Os.open(missing, OsConstants.O_RDONLY, 0));
		assertErrno(() -> Os.mkdir("/proc/missing", 0700));
		assertErrno(() -> Os.remove(missing));
	}

	/** Another thread's hooked call comes while this one is in its handler. */
	@Test
	public void concurrentCallsForwardTheirOwnArguments() {
		installHook();
		// Registers underFileFrame, which both threads pass through, rather than the test method.
		register("underFileFrame");
		AtomicBoolean once = new AtomicBoolean();
		// The stream watches log output; at the first access is start line, written during this
		// thread's hooked call, it runs another thread's access to completion before this call
		// goes on.
		ShadowLog.stream = new PrintStream(new ByteArrayOutputStream() {
			@Override
			public void write(byte[] b, int off, int len) {
				if (new String(b, off, len).contains("access is start") && !once.getAndSet(true)) {
					// Cleared before the other thread starts, so that thread's log lines bypass
					// this stream.
					ShadowLog.stream = null;
					Thread other = new Thread(() -> underFileFrame(() -> Os.access("/proc/other", OsConstants.F_OK)));
					other.start();
					try {
						other.join();
					} catch (InterruptedException e) {
						throw new AssertionError(e);
					}
				}
			}
		});
		try {
			underFileFrame(() -> Os.access("/proc/self", OsConstants.F_OK));
		} finally {
			ShadowLog.stream = null;
		}
		// The other thread's call is recorded first, and each call reaches the fake with its own
		// path.
		assertEquals(Arrays.asList("access /proc/other", "access /proc/self"), forwarded);
	}

	@Test
	public void onlyDeclaredOrUncheckedThrowablesPassAsTheyAre() throws NoSuchMethodException {
		Method access = libcore.io.Os.class.getMethod("access", String.class, int.class);
		// ErrnoException is declared by access; IOException is checked but not declared;
		// IllegalStateException is unchecked.
		assertTrue(MyProxy.isMethodDeclaredThrowable(access, new ErrnoException("access", 2)));
		assertFalse(MyProxy.isMethodDeclaredThrowable(access, new IOException()));
		assertTrue(MyProxy.isMethodDeclaredThrowable(access, new IllegalStateException()));
	}

	@Test
	public void elfHookerLoadsTheLibraryThenHooksIt() {
		ElfHooker.loadLibrary("javaHookNativelib");
		// setHook gives 0 for the library just loaded and -1 for a name never loaded.
		assertEquals(0, new ElfHooker().setHook("javaHookNativelib"));
		assertEquals(-1, new ElfHooker().setHook("notLoaded"));
	}
}
