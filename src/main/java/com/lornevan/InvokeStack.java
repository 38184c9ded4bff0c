package com.lornevan;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * 调用栈，用来存储外部调用栈，用于方法调用
 */
public class InvokeStack {
    /**
     * Class name to method names; matching stack frames enable redirection.
     */
    public static Map<String, Set<String>> invokeStackMap = new HashMap<String, Set<String>>();
}
