package com.talsarex.wrap.mg;

public class Log {
	/**
	 * Log message
	 * 
	 * @param optionalMessage
	 *            optional message
	 */
	public static void d(String optionalMessage) {
		String str = buildLocation(optionalMessage);
		android.util.Log.e("wrapper", str);
	}

	public static void d() {
		d(null);
	}

	/**
	 * Builds the location string for the message and logs it through d()
	 * 
	 * @param optionalMessage
	 *            message
	 */
	public static void error(String optionalMessage) {
		String str = buildLocation(optionalMessage);
		d(str);
	}

	/**
	 * Checks, if StackTraceElement should be skipped in tracer
	 * 
	 * @param trace
	 *            an element of stacktrace
	 * @return if the element should be skipped
	 */
	private static boolean skipStackElement(StackTraceElement trace) {
		String name = trace.getClassName();
		final String builderClassName = Log.class.getName();
		String method = trace.getMethodName();
		return method.equals("getThreadStackTrace")
				|| method.equals("getStackTrace") || name.equals(builderClassName)
				|| method.equals("traceMethod") || method.equals("trace");
	}

	/**
	 * Builds the string for the trace message
	 * 
	 * @param optionalMessage
	 *            message to show in the trace string
	 * @return the prepared trace message
	 */
	private static String buildLocation(String optionalMessage) {
		StackTraceElement[] elements = Thread.currentThread().getStackTrace();
		// skip the frames of the logger itself
		int ndx = 0;
		while (elements.length > ndx && skipStackElement(elements[ndx])) {
			++ndx;
		}
		StringBuffer bld = new StringBuffer();
		bld.append("[wrap] ");
		StackTraceElement elem = elements.length > ndx ? elements[ndx] : null;
		String fullClassname = "trace";
		if (elem != null) {
			fullClassname = elem.getClassName();
			String stdPrefix = Log.class.getPackage().getName() + '.';
			String shortClassname = fullClassname;
			if (fullClassname.startsWith(stdPrefix)) {
				shortClassname = fullClassname.substring(stdPrefix.length());
			}
			bld.append(shortClassname + '.' + elem.getMethodName());
		}
		if (optionalMessage != null) {
			if (bld.length() > 0) {
				bld.append(": ");
			}
			bld.append(optionalMessage);
		}
		if (elem != null) {
			if (elem.getFileName() != null) {
				bld.append(' ');
				bld.append(elem.getFileName()
						+ ':'
						+ (elem.getLineNumber() >= 0 ? elem.getLineNumber()
								: "(no line)"));
			} else if (optionalMessage != null) {
				bld.append(' ');
			}
			// show callers (up to 8)
			String prevClssNm = null;
			for (int ix = 0, len = 8; ix < len && elements.length > ndx + ix; ++ix) {
				String callerClassname = elements[ndx + ix].getClassName();
				String clssNm = "";
				if (callerClassname.equals(fullClassname)
						|| (prevClssNm != null && callerClassname
								.equals(prevClssNm))) {
					clssNm = "";
				} else {
					clssNm = callerClassname + ".";
				}
				bld.append("<-" + clssNm + elements[ndx + ix].getMethodName());
				prevClssNm = callerClassname;
			}
		}
		return bld.toString();
	}
}
