package com.talsarex.wrap.mg;

import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

public class GuardedMethodBodyRuntime {
	private String methodName;
	private boolean isEnabled = false;
	private List<Runnable> queuedCalls = new LinkedList<Runnable>();
	private int inProgressNestingLevel = 0;

	public GuardedMethodBodyRuntime(String methodName) {
		this.methodName = methodName;
	}

	public synchronized boolean isInProgress() {
		return inProgressNestingLevel > 0;
	}

	/**
	 * The default implementation of this method is a stub. It should be replaced
	 * by an actual method body if the method to be wrapped didn't exist before.
	 * Then, it's just a pass-through to the body that previously existed in any
	 * of the superclasses.
	 */
	public void wrappedPreviousBody() {
		// Body is provided as a subclass.
		Log.d("Calling wrappedPrevious"+methodName+"() stub, usually because it wasn't present before.");
		return;
	}

	private String getWrappedPreviousMethodName() {
		return "wrappedPrevious" + methodName.substring(0, 1).toUpperCase(Locale.getDefault()) + 
				methodName.substring(1);
	}

	public synchronized void enable() {
		Log.d("Enabling "+methodName+"().");
		isEnabled = true;
		/* Run any queued calls */
		List<Runnable> tmpQueuedCalls = queuedCalls;
		queuedCalls = new LinkedList<Runnable>();
		for (Runnable call : tmpQueuedCalls) {
			Log.d("Running queued method "+methodName+"(), start..."); 
			callOriginalImplementation(call);
			Log.d("Running queued method "+methodName+"(), end.");
		}
	}

	private synchronized void callOriginalImplementation(Runnable call) {
		Log.d(methodName+"() delegating call to original subclass."+methodName+"() ...");
		inProgressNestingLevel++;
		call.run();
		inProgressNestingLevel--;
		Log.d(methodName+"() done delegating to original subclass.");
	}

	public boolean isEnabled() {
		return isEnabled;
	}

	/**
	 * Called by the wrapped method
	 * 
	 * @param callSuper
	 * The call to super.method() to be made.
	 * @param callOriginal
	 * The call to the original implementation.
	 */
	public synchronized void invoke(Runnable callSuper, Runnable callOriginal) {
		Log.d(methodName+"() invoked...");
		if (isInProgress()) {
			/* Essential part: prevent recursion! 
			 * This happens in case the code of subclass's
			 * wrappedPreviousMethod() calls back
			 *      super.method();
			 */
			Log.d("Called from within "+getWrappedPreviousMethodName()+"(), passing on to superclass...");
			callSuper.run();
		} else {
			if (isEnabled) {
				Log.d(methodName+"() is enabled, calling its original implementation...");
				if (!queuedCalls.isEmpty()) {
					throw new Error("Unexpected: There are still some queued calls."); 
				}
				callOriginalImplementation(callOriginal);
			} else {
				Log.d("Queueing call to "+methodName+"() for later execution, "
						+ "executing super."+methodName+"() ...");
				/* Queue the call, but call super.method() now */
				queuedCalls.add(callOriginal);
				callSuper.run();
			}
		}
	}

}
