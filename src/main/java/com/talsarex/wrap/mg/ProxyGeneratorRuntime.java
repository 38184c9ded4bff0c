/*
 * Supplies static helpers that proxies call at run time: a method-call logger gated by a global
 * switch, and format overloads that turn values into display text, with objects and arrays sharing
 * one recursive path.
 */
package com.talsarex.wrap.mg;

public class ProxyGeneratorRuntime {

    //
    // Logging
    //

    public static boolean loggingEnabled = false;

    /**
     * Does nothing unless loggingEnabled has been set to true, so callers can build the message
     * unconditionally; output goes to Log.d with a "wrap.proxy: " prefix.
     */
    public static void logMethodCall(String methodCall) {
        if (loggingEnabled) {
            Log.d("wrap.proxy: " + methodCall);
        }
    }

    //
    // String formating
    //

    private static final String nullIndicator = "null";

    // for primitive types
    public static String format(int v) {
        // Overloads are picked by widening before boxing, so a char lands here and prints as its
        // code number, while a byte goes to the short overload.
        return Integer.toString(v);
    }

    public static String format(short v) {
        return Short.toString(v);
    }

    public static String format(long v) {
        return Long.toString(v);
    }

    public static String format(boolean v) {
        return Boolean.toString(v);
    }

    public static String format(float v) {
        return Float.toString(v);
    }

    public static String format(double v) {
        return Double.toString(v);
    }

    // for objects
    public static String format(Object v) {
        // Reference arrays recurse through the array overload, so {"a", null, 3} becomes
        // ["a",null,3]; an int[] is not an Object[] and falls through to its own toString.
        if (v == null){
            return nullIndicator;
        }
        else if (v instanceof Object[]){
            return format((Object[]) v);
        }
        else if(v instanceof String){
            return "\"" + v.toString() +"\"";
        }
        else {
            return v.toString();
        } 
    }

    public static String format(Object[] v) {
        if (v == null) {
            return nullIndicator;
        } else {
            StringBuffer out = new StringBuffer();
            out.append('[');
            for(int i = 0; i < v.length; i++) {
                if (i > 0){
                    out.append(',');
                }
                out.append(format(v[i]));
            }
            out.append(']');
            return out.toString();
        }
    }
    
    
}
