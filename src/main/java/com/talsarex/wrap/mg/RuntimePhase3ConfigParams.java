package com.talsarex.wrap.mg;

/**
 * This file contains parameters used by the runtime to load and run the protected
 * application.
 * <p>
 * EDIT THIS FILE WITH CARE.
 */
public class RuntimePhase3ConfigParams {
    /**
     * This is the base name of the runtime configuration file.
     */
    public static final String androidCfgFileBasename = "mgwrap.cfg";

    /** Setting this to true enables injection of the MG API */
    public static final boolean injectMGAPI = true;

    /**
     * Setting this to true causes the runtime to postpone the activity lifecycle callbacks.
     */
    public static final boolean postponeActivityLifecycleCallBack = true;

    /** Setting this to false disables read and write from external storage. */
    public static final boolean permitExternalStorageAccess = true;

}
