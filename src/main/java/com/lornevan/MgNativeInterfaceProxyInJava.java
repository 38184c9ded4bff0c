package com.lornevan;

import android.system.ErrnoException;
import android.system.StructStat;

/**
 * java语言的接口代理,把语言的传递给本地代理过程，进行hook选择导致的file文件系统
 */

public class MgNativeInterfaceProxyInJava {

    /**
     * file 操作file相关接口
     */
    public static native int open(String pathname, int flags, int mode) throws ErrnoException;


    public static native int mkdir(String pathname, int mode);

    public static native int close(int fd);

    /**
     * ProxyHook reads 0 as the path existing in the isolated space. Any other value, or an
     * exception, sends the call back to the original object.
     */
    public static native int access(String pathname, int mode) throws ErrnoException;

    public static native int stat(String pathname);

    public static native int rename(String oldPath, String newPath);

    public static native int read(int fd, byte[] buffer, int offset, int byteCount) throws ErrnoException;

    /**
     * Used only for descriptors that ProxyHook.open recorded in fdSet.
     */
    public static native long lseek(int fd, long fileOffset, int whence);

    public static native int write(int fd, byte[] buffer, int offset, int byteCount) throws ErrnoException;

    public static native StructStat fstat(int fd) throws ErrnoException;

    public static native void chmod(String pathname, int mode) throws ErrnoException;

    public static native void remove(String pathname) throws ErrnoException;
}
