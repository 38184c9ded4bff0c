package com.lornevan;

import android.content.Context;

import java.lang.reflect.Proxy;

import libcore.io.Libcore;
import libcore.io.Os;

/**
 * Installs the file hook: a ProxyHook in front of libcore's Os.
 */
public class PluginHelper {

    private static PluginHelper instance;

    public static synchronized PluginHelper getInstance() {
        if (instance == null) {
            instance = new PluginHelper();
        }
        return instance;
    }

    /**
     * Gives a ProxyHook the current Os as the object to forward to, and puts a proxy of the Os
     * interface that calls it in the Os's place.
     */
    public void applicationOnCreate(Context context) {
        ProxyHook hook = new ProxyHook(context);
        hook.setOldObj(Libcore.os);
        Libcore.os = (Os) Proxy.newProxyInstance(Os.class.getClassLoader(),
                new Class<?>[] { Os.class }, hook);
    }
}
