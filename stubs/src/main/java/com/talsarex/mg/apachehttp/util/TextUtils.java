package com.talsarex.mg.apachehttp.util;

/** Stand-in for the MG SDK's text helper. */
public class TextUtils {
	public static boolean isEmpty(CharSequence str) {
		return str == null || str.length() == 0;
	}
}
