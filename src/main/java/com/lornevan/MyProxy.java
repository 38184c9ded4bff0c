package com.lornevan;

import java.lang.reflect.Method;

/**
 * Helpers for java.lang.reflect.Proxy invocation handlers.
 */
public class MyProxy {

    /**
     * Whether the method may throw the throwable as it is: unchecked throwables always, checked ones
     * only when the method declares them.
     */
    public static boolean isMethodDeclaredThrowable(Method method, Throwable e) {
        if (e instanceof RuntimeException || e instanceof Error) {
            return true;
        }
        for (Class<?> declared : method.getExceptionTypes()) {
            if (declared.isInstance(e)) {
                return true;
            }
        }
        return false;
    }
}
