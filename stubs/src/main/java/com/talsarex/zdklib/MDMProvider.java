package com.talsarex.zdklib;

/** Stand-in for the MG SDK's MDM provider: only its listener type is used. */
public class MDMProvider {

	public interface MDMProviderListener {
		boolean onStatusRequest();

		void onEnrollmentKey(String enrollmentKey, String idForServer, String idForVendor,
				String serverAddress, String serverVersion);
	}
}
