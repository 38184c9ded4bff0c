package com.lornevan;

import android.content.Context;
import android.system.ErrnoException;
import android.text.TextUtils;
import android.util.Log;

import java.io.FileDescriptor;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * 关联代理调用工具类
 *
 */
public class ProxyHook extends Hook implements InvocationHandler {

    /**
     * 存储被调用的对象
     */
    protected Object mOldObj;

    /**
     * 存储被调用的方法
     */
    protected Method mMethod;

    /**
     * Set together with mMethod just before dispatch. Handlers forward these, not their own
     * parameter, to defaultFunc.
     */
    protected Object[] mArgs;

    /**
     * Static and shared by every instance. It holds descriptors returned by the native open. read,
     * lseek, fstat and close use the native path only for descriptors in this set.
     */
    public static Set<Integer> fdSet = Collections.synchronizedSet(new HashSet<Integer>());

    public ProxyHook(Context hostContext) {
        super(hostContext);
    }

    /**
     * No handle is built; interception happens in invoke.
     */
    @Override
    protected BaseHookHandle createHookHandle() {
        return null;
    }

    @Override
    protected void onInstall(ClassLoader classLoader) throws Throwable {

    }

    /**
     * Target that every call not handled here is forwarded to.
     */
    public void setOldObj(Object object) {
        this.mOldObj = object;
    }

    //file其他类别，也就是未继承FileInputStream和FileOutputStream的类
    boolean isFileOpt = false;
    //FileInputStream
    boolean isFileInputStreamOpt = false;
    //FileOutputStream 和 FileInputStream 都属于文件读写
    boolean isFileOutputStreamOpt = false;

    /**
     * Resets the three flags, then walks the current stack. The flags stay set afterwards for open
     * to read, so this must run before a handler is dispatched.
     */
    public boolean isInvokeHookFunc() {
        boolean isSpecialCase = false;

        isFileOpt = false;
        isFileInputStreamOpt = false;
        isFileOutputStreamOpt = false;
        //获取栈集
        StackTraceElement[] stacktrace = Thread.currentThread().getStackTrace();
        for (int i = 0; i < stacktrace.length; i++) {
            if (null != stacktrace[i]) {
            //非特殊情形
            if (!isSpecialCase) {
                // Exact class-name lookup. The key loop below also matches any class name
                // containing a registered key.
                if (InvokeStack.invokeStackMap.get(stacktrace[i].getClassName()) != null && InvokeStack.invokeStackMap.get(stacktrace[i].getClassName()).contains(stacktrace[i].getMethodName())) {
                    //直接调用的关系
                    Log.d("isInvokeHookFunc", "isInvokeHookFunc is:" + true + " ");
                    isSpecialCase = true;
                }
                //类名包含所登记的类名时的调用关系
                for (String key : InvokeStack.invokeStackMap.keySet()) {
                    if (stacktrace[i].getClassName().contains(key) && InvokeStack.invokeStackMap.get(key).contains(stacktrace[i].getMethodName())) { 
                        Log.d("isInvokeHookFunc", "isInvokeHookFunc is:" + true + " ");
                        isSpecialCase = true;
                    }
                }
            }
            //file操作相关
            if (!isFileOpt && stacktrace[i].getClassName().equals("java.io.File")) {
                isFileOpt = true;
            }
            //非file操作相关且非FileInputStream
            if (!isFileOpt && !isFileInputStreamOpt && stacktrace[i].getClassName().contains("java.io.FileInputStream")) {
                isFileInputStreamOpt = true;
            }
            //非file操作相关，非FileInputStream，非FileOutputStream
            if (!isFileOpt && !isFileInputStreamOpt && !isFileOutputStreamOpt && stacktrace[i].getClassName().contains("java.io.FileOutputStream")) {
                isFileOutputStreamOpt = true;
            }
            }
            //特殊情形且满足以下相关条件
            if (isSpecialCase && (isFileOpt || isFileInputStreamOpt || isFileOutputStreamOpt)) { 
                return true;
            }
        }
        //非特殊情形
        return false;
    }

    /**
     * The names must match a method declared in this class that takes Object[]. stat and chmod are
     * not listed, so invoke always forwards them.
     */
    public boolean hasImplFunc(Method method) {
        Set<String> funcSet = new HashSet<String>() {
            {
                add("open");
                add("read");
                add("mkdir");
                add("write");
                add("remove");
                add("close");
                add("rename");
                add("lseek");
                add("fstat");
                add("access");
            }
        };

        if (funcSet.contains(method.getName())) {
            return true;
        }

        return false;
    }


    /**
     * 排除系统路径 /proc
     */
    public boolean isContainProc(String filePath) {
        // Plain prefix test, so "/procx" also matches. A null path throws NullPointerException.
        if (filePath.startsWith("/proc")) {
            Log.d("Proxy", "/proc is system filepath");
            return true;
        }
        return false;
    }

    /**
     * 判断access是否是隔离空间文件
     */
    public boolean isMgFileByPath(String filepath) {
        try {
            // Mode 0 is the POSIX existence check (F_OK). A failure or an exception counts as not
            // an isolated file.
            if (MgNativeInterfaceProxyInJava.access(filepath, 0) != 0) {
                return false;
            } else {
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }


    /**
     * 应用文件系统描述符
     */
    public boolean isMgFileByFd(int fd) {

        if (fdSet.contains(fd)) {
            return true;
        }
        return false;
    }

    /**
     * 默认方法调用
     */
    public Object defaultFunc(Method method, Object[] args) throws Throwable {
        try {
            return method.invoke(mOldObj, args);
        } catch (InvocationTargetException e) {
            throw e.getTargetException();
        }
    }

    @Override
    public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
        try {

            Log.d("methodName", "name is: " + method.getName());
            // Dispatches only when the stack check passes and the method name is listed. mMethod
            // and mArgs are stored first because handlers forward them on fallback. They and the
            // stack flags belong to one call, so each call gets its own ProxyHook to hold them.
            com.talsarex.wrap.mg.Log.d("invokerelationship");
            ProxyHook call = new ProxyHook(mHostContext);
            call.setOldObj(mOldObj);
            /**
             * 存在直接调用关系且在hook方法集
             */
            if (call.isInvokeHookFunc() && hasImplFunc(method)) {
                call.mMethod = method;
                call.mArgs = args;
                //调用当前类中的方法
                Method m = ProxyHook.class.getDeclaredMethod(method.getName(), Object[].class);
                m.setAccessible(true);
                // The array is wrapped so it arrives as the single Object[] parameter instead of
                // being spread as varargs.
                return m.invoke(call, new Object[]{args});
            } else {
                return method.invoke(mOldObj, args);
            }
        } catch (InvocationTargetException e) {
            e.printStackTrace();
            Log.d("yang:", "exception1");
            final Throwable cause = e.getTargetException();
            if (cause != null && MyProxy.isMethodDeclaredThrowable(method, cause)) {
                throw cause;
            } else {
                RuntimeException runtimeException = null;
                if (cause != null) {
                    if (!TextUtils.isEmpty(cause.getMessage())) {
                        runtimeException = new RuntimeException(cause.getMessage());
                    } else {
                        runtimeException = new RuntimeException();
                    }
                    runtimeException.initCause(cause);
                } else {
                    if (!TextUtils.isEmpty(e.getMessage())) {
                        runtimeException = new RuntimeException(e.getMessage());
                    } else {
                        runtimeException = new RuntimeException();
                    }
                    runtimeException.initCause(e);
                }
                throw runtimeException;
            }
        } catch (IllegalArgumentException e) {
            Log.d("yang:", "exception2");
            try {
                StringBuilder sb = new StringBuilder();
                sb.append(" DROIDPLUGIN{");
                if (method != null) {
                    sb.append("method[").append(method.toString()).append("]");
                } else {
                    sb.append("method[").append("NULL").append("]");
                }
                if (args != null) {
                    sb.append("args[").append(Arrays.toString(args)).append("]");
                } else {
                    sb.append("args[").append("NULL").append("]");
                }
                sb.append("}");

                String msg = e.getMessage();
                msg += sb.toString();
                throw new IllegalArgumentException(msg, e);
            } catch (Throwable e1) {
                throw e1.getCause() == e ? e1 : e;
            }
        } catch (Throwable e) {
            Log.d("yang:", "exception3");
            if (MyProxy.isMethodDeclaredThrowable(method, e)) {
                throw e;
            } else {
                RuntimeException runtimeException = null;
                if (!TextUtils.isEmpty(e.getMessage())) {
                    runtimeException = new RuntimeException(e.getMessage());
                } else {
                    runtimeException = new RuntimeException();
                }
                runtimeException.initCause(e);
                throw runtimeException;
            }
        }
    }

    /**
     * args are path, flags, mode. File and FileOutputStream opens go native unless the path is
     * under /proc. FileInputStream opens go native only when the path already exists in the
     * isolated space. Everything else is forwarded.
     */
    public Object open(Object[] args) throws ErrnoException {
        Log.d("open", "open  start ");
        String path = (String) args[0];
        boolean isContainProc = isContainProc(path);
        int flags = (Integer) args[1];
        int mode = (Integer) args[2];
        int result = 0;
        try {
            //file或文件输出流方式的调用，直接拦截
            if ((isFileOpt || isFileOutputStreamOpt) && !isContainProc) {
                result = MgNativeInterfaceProxyInJava.open(path, flags, mode);
            } else if (isFileInputStreamOpt && isMgFileByPath(path) && !isContainProc) {
                //与隔离空间的拦截，采用fd表保持所拦截获取文件的联系
                //尝试为不同类型的资源创建一个新的FileDescriptor对象来封装整数文件描述符
                result = MgNativeInterfaceProxyInJava.open(path, flags, mode);
            } else {

                return defaultFunc(mMethod, mArgs);
            }
            // The native int is wrapped in a new FileDescriptor through the hidden setInt$ method.
            // Its parameter type comes from the "descriptor" field.
            java.lang.reflect.Field field = FileDescriptor.class.getDeclaredField("descriptor");
            Method m1 = FileDescriptor.class.getDeclaredMethod("setInt$", field.getType());
            m1.setAccessible(true);
            Object fileDescriptor = new FileDescriptor();
            m1.invoke(fileDescriptor, result);

            // A result of -1 is still wrapped but is not tracked, so later calls on it are
            // forwarded.
            if (result != -1) {
                fdSet.add(result);
            }
            Log.d("open", "open end ");
            return fileDescriptor;
        } catch (ErrnoException e) {
            throw e;
        } catch (Exception e) {
            e.printStackTrace();
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
        // Any other exception yields Integer -1, not a FileDescriptor. An ErrnoException, from the
        // native or the forwarded call, reaches the caller.
        return -1;
    }

    /**
     * Native result 0 returns true directly. Anything else defers to the original. An exception
     * returns false.
     */
    public Object access(Object[] args) {

        Log.d("access", "access is start ");

        String path = (String) args[0];
        boolean isContainProc = isContainProc(path);

        int mode = (Integer) args[1];
        try {

            if (isContainProc) {
                return defaultFunc(mMethod, mArgs);
            }
            if (MgNativeInterfaceProxyInJava.access(path, mode) != 0) {
                return defaultFunc(mMethod, mArgs);
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
        return false;
    }

    /**
     * A /proc path is forwarded; an ErrnoException from it or the native mkdir reaches the caller.
     */
    public Object mkdir(Object[] args) throws Throwable {
        try {
            String pathname = (String) args[0];
            boolean isContainProc = isContainProc(pathname);
            if (isContainProc) {
                try {
                    return defaultFunc(mMethod, mArgs);
                } catch (Throwable throwable) {
                    throwable.printStackTrace();
                    throw throwable;
                }
            }
            int mode = (Integer) args[1];

            return MgNativeInterfaceProxyInJava.mkdir(pathname, mode);
        } catch (ErrnoException e) {
            throw e;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return -1;
    }

    /**
     * The int is read through the hidden getInt$. Untracked descriptors are forwarded. A tracked
     * one leaves fdSet only when the native close returns 0, so a failed close keeps it tracked.
     */
    public Object close(Object[] args) throws Throwable {
        try {
            Method m1 = FileDescriptor.class.getDeclaredMethod("getInt$");
            m1.setAccessible(true);

            FileDescriptor fileDescriptor = (FileDescriptor) args[0];
            int fd = (Integer) m1.invoke(fileDescriptor);
            if (!fdSet.contains(fd)) {
                return defaultFunc(mMethod, mArgs);
            }
            int result = MgNativeInterfaceProxyInJava.close(fd);
            if (result == 0) {
                fdSet.remove(fd);
            }
            return result;
        } catch (ErrnoException e) {
            throw e;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return -1;
    }

    public Object stat(Object[] args) {
        try {
            String path = (String) args[0];
            boolean isContainProc = isContainProc(path);
            if (isContainProc) {
                try {
                    return defaultFunc(mMethod, mArgs);
                } catch (Throwable throwable) {
                    throwable.printStackTrace();
                }
            }
            return MgNativeInterfaceProxyInJava.stat(path);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return -1;
    }

    /**
     * Only oldPath is tested for /proc. newPath goes to native unchecked.
     */
    public Object rename(Object[] args) throws Throwable {
        try {
            String oldPath = (String) args[0];
            boolean isContainProc = isContainProc(oldPath);
            if (isContainProc) {
                try {
                    return defaultFunc(mMethod, mArgs);
                } catch (Throwable throwable) {
                    throwable.printStackTrace();
                    throw throwable;
                }
            }
            String newPath = (String) args[1];
            return MgNativeInterfaceProxyInJava.rename(oldPath, newPath);
        } catch (ErrnoException e) {
            throw e;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return -1;
    }

    /**
     * args[1] is the Long offset. An ErrnoException reaches the caller; any other failure returns 0.
     */
    public Object lseek(Object[] args) throws Throwable {
        try {
            Method m1 = FileDescriptor.class.getDeclaredMethod("getInt$");
            m1.setAccessible(true);

            FileDescriptor fileDescriptor = (FileDescriptor) args[0];
            int fd = (Integer) m1.invoke(fileDescriptor);

            long offset = (Long) args[1];
            int whence = (Integer) args[2];
            if (isMgFileByFd(fd)) {
                return MgNativeInterfaceProxyInJava.lseek(fd, offset, whence);
            } else {
                try {
                    return defaultFunc(mMethod, mArgs);
                } catch (Throwable throwable) {
                    throwable.printStackTrace();
                    throw throwable;
                }
            }
        } catch (ErrnoException e) {
            throw e;
        } catch (Exception e) {
            e.printStackTrace();
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
        return 0;
    }

    /**
     * Only tracked descriptors are read natively and return the native count. An ErrnoException
     * reaches the caller; other failures return 0.
     */
    public Object read(Object[] args) throws ErrnoException {
        try {
            Method m1 = FileDescriptor.class.getDeclaredMethod("getInt$");
            m1.setAccessible(true);

            FileDescriptor fileDescriptor = (FileDescriptor) args[0];
            int fd = (Integer) m1.invoke(fileDescriptor);
            if (isMgFileByFd(fd)) {
                byte[] buffer = (byte[]) args[1];
                int offset = (Integer) args[2];
                int byteCount = (Integer) args[3];
                return MgNativeInterfaceProxyInJava.read(fd, buffer, offset, byteCount);
            } else {
                return defaultFunc(mMethod, mArgs);
            }
        } catch (ErrnoException e) {
            throw e;
        } catch (Exception e) {
            e.printStackTrace();
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
        return 0;
    }

    /**
     * Returns null after the native call. A /proc path whose forwarded call throws also reaches
     * the native chmod.
     */
    public Object chmod(Object[] args) {
        Log.d("hook method", "chmod");
        String path = (String) args[0];
        boolean isContainProc = isContainProc(path);
        if (isContainProc) {
            try {
                return defaultFunc(mMethod, mArgs);
            } catch (Throwable throwable) {
                throwable.printStackTrace();
            }
        }
        int mode = (Integer) args[1];
        try {
            MgNativeInterfaceProxyInJava.chmod(path, mode);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Same flow as chmod, but an ErrnoException, forwarded or native, reaches the caller.
     */
    public Object remove(Object[] args) throws Throwable {
        Log.d("hook method", "remove");
        String path = (String) args[0];
        try {
            boolean isContainProc = isContainProc(path);
            if (isContainProc) {
                try {
                    return defaultFunc(mMethod, mArgs);
                } catch (Throwable throwable) {
                    throwable.printStackTrace();
                    throw throwable;
                }
            }
            MgNativeInterfaceProxyInJava.remove(path);
        } catch (ErrnoException e) {
            throw e;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Unlike read, fdSet is not consulted: every descriptor goes to the native write. An
     * ErrnoException reaches the caller; other failures return -1.
     */
    public Object write(Object[] args) throws ErrnoException {
        Log.d("hook method", "write");
        try {
            Method m1 = FileDescriptor.class.getDeclaredMethod("getInt$");
            m1.setAccessible(true);
            FileDescriptor fileDescriptor = (FileDescriptor) args[0];
            int fd = (Integer) m1.invoke(fileDescriptor);
            byte[] buffer = (byte[]) args[1];
            int offset = (Integer) args[2];
            int byteCount = (Integer) args[3];
            return MgNativeInterfaceProxyInJava.write(fd, buffer, offset, byteCount);

        } catch (ErrnoException e) {
            throw e;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return -1;
    }

    /**
     * Tracked descriptors get the native StructStat. Others are forwarded. An ErrnoException
     * reaches the caller; other failures return -1.
     */
    public Object fstat(Object[] args) throws Throwable {
        Log.d("hook method", "fstat");
        try {
            Method m1 = FileDescriptor.class.getDeclaredMethod("getInt$");
            m1.setAccessible(true);
            FileDescriptor fileDescriptor = (FileDescriptor) args[0];
            int fd = (Integer) m1.invoke(fileDescriptor);

            if (isMgFileByFd(fd)) {
                return MgNativeInterfaceProxyInJava.fstat(fd);
            } else {
                try {
                    return defaultFunc(mMethod, mArgs);
                } catch (Throwable throwable) {
                    throwable.printStackTrace();
                    throw throwable;
                }
            }
        } catch (ErrnoException e) {
            throw e;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return -1;
    }
}
