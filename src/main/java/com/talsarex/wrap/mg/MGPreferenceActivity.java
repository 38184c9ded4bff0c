/*
 * PreferenceActivity base that registers each created instance with MG by calling
 * MGAndroid.getInstance().activityInit right after the superclass onCreate. Its MGStateListener
 * methods do nothing, including with the config and policy maps they receive, unless a subclass
 * overrides them.
 */
package com.talsarex.wrap.mg;

import android.os.Bundle;
import android.preference.PreferenceActivity;

import com.talsarex.mg.MGAndroid;
import com.talsarex.mg.MGStateListener;

import java.util.Map;

public class MGPreferenceActivity extends PreferenceActivity implements MGStateListener {

	/**
	 * Calls MGAndroid.getInstance().activityInit after the superclass
	 * onCreate().
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MGAndroid.getInstance().activityInit(this);
	}
	
	// ------------ MGStateListener methods ----------
	@Override
	public void onAuthorized() {
	}

	@Override
	public void onLocked() {
	}

	@Override
	public void onWiped() {
	}

	@Override
	public void onUpdateConfig(Map<String, Object> config) {
	}

	@Override
	public void onUpdatePolicy(Map<String, Object> config) {
	}

	@Override
	public void onUpdateServices() {
	}

	@Override
	public void onUpdateDataPlan() {
	}

	@Override
	public void onUpdateEntitlements() {
	}
}
