/*
 * Checks the wrap log line, which names the calling class, method, file and line and then a trail
 * of callers. It also checks that ProxyGeneratorRuntime logs method calls only while
 * loggingEnabled is set, and how it formats values: numbers plain, null bare, strings quoted, and
 * arrays, nested ones included, in brackets.
 */
package com.talsarex.wrap.mg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class LogTest {

	@Test
	public void locationNamesTheCaller() {
		Log.d("hello");
		String msg = lastLog();
		assertTrue(msg, msg.matches("\\[wrap\\] LogTest\\.locationNamesTheCaller: hello LogTest\\.java:\\d+"
				+ "<-locationNamesTheCaller<-.*"));
	}

	@Test
	public void methodCallsAreLoggedOnlyWhenEnabled() {
		ProxyGeneratorRuntime.logMethodCall("off()");
		ProxyGeneratorRuntime.loggingEnabled = true;
		try {
			ProxyGeneratorRuntime.logMethodCall("on()");
		} finally {
			ProxyGeneratorRuntime.loggingEnabled = false;
		}
		assertTrue(lastLog().contains(": wrap.proxy: on() "));
		// Scans every captured item, not only the last, because off() would have been logged
		// before on().
		for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
			assertTrue(!item.msg.contains("off()"));
		}
	}

	@Test
	public void formatsValues() {
		assertEquals("7", ProxyGeneratorRuntime.format(7));
		assertEquals("null", ProxyGeneratorRuntime.format((Object) null));
		assertEquals("\"null\"", ProxyGeneratorRuntime.format("null"));
		assertEquals("[\"a\",null,3,[true]]",
				ProxyGeneratorRuntime.format(new Object[] { "a", null, 3, new Object[] { true } }));
	}

	private static String lastLog() {
		List<ShadowLog.LogItem> logs = ShadowLog.getLogs();
		return logs.get(logs.size() - 1).msg;
	}
}
