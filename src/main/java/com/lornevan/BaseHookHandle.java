package com.lornevan;

/**
 * Handle through which a hook dispatches the calls it intercepts. ProxyHook intercepts in its
 * invoke and builds none.
 */
public class BaseHookHandle {
}
