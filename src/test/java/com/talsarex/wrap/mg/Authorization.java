package com.talsarex.wrap.mg;

import java.lang.reflect.Field;

/** MGAuthorizer is a singleton that outlives a test: this drops it. */
public final class Authorization {

	public static void reset() throws ReflectiveOperationException {
		Field instance = MGAuthorizer.class.getDeclaredField("mgAuthorizer");
		instance.setAccessible(true);
		instance.set(null, null);
	}
}
