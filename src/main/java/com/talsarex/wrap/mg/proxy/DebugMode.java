package com.talsarex.wrap.mg.proxy;

/**
* Holds the debug mode flag.
*/
public class DebugMode {

    /**
     * Static and non-final, so it can be switched at runtime. It is off by default.
     */
    public static boolean isDebugMode = false;

}
