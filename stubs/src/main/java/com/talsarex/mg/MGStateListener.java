package com.talsarex.mg;

import java.util.Map;

/** Stand-in for the MG SDK's state callbacks that MG-aware activities receive. */
public interface MGStateListener {
	void onAuthorized();

	void onLocked();

	void onWiped();

	void onUpdateConfig(Map<String, Object> config);

	void onUpdatePolicy(Map<String, Object> config);

	void onUpdateServices();

	void onUpdateDataPlan();

	void onUpdateEntitlements();
}
