/*
 * Checks that GuardedMethodBodyRuntime holds the original back until enable: before it, invoke
 * runs only the super part; enable then runs the held original; later calls run the original
 * alone. A call made from inside the original runs the super part instead.
 */
package com.talsarex.wrap.mg;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GuardedMethodBodyRuntimeTest {

	@Test
	public void queuesUntilEnabledThenCallsTheOriginal() {
		GuardedMethodBodyRuntime guard = new GuardedMethodBodyRuntime("onCreate");
		List<String> calls = new ArrayList<String>();
		guard.invoke(() -> calls.add("super"), () -> calls.add("original"));
		assertEquals(Arrays.asList("super"), calls);

		guard.enable();
		assertEquals(Arrays.asList("super", "original"), calls);

		guard.invoke(() -> calls.add("super"), () -> calls.add("original again"));
		// Index 2 because the first call and enable added the two entries before it; no super
		// entry is added for this call.
		assertEquals("original again", calls.get(2));

		// The original calling back into the method reaches super, not itself.
		guard.invoke(() -> calls.add("outer super"),
				() -> guard.invoke(() -> calls.add("inner super"), () -> calls.add("inner original")));
		assertEquals(Arrays.asList("super", "original", "original again", "inner super"), calls);
	}
}
