package com.talsarex.mg.error;

/** Stand-in for the MG SDK's error, thrown when MG refuses a request. */
public class MGError extends Exception {
	public MGError(String message) {
		super(message);
	}
}
