package com.lornevan;

import android.content.Context;

/**
 * Base of a hook: it keeps the host context; subclasses build their handle and install
 * themselves.
 */
public abstract class Hook {

    protected Context mHostContext;

    protected Hook(Context hostContext) {
        mHostContext = hostContext;
    }

    protected abstract BaseHookHandle createHookHandle();

    protected abstract void onInstall(ClassLoader classLoader) throws Throwable;
}
