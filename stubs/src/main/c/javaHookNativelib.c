/*
 * Stand-in for MG's native library javaHookNativelib, which can't be had: the natives of
 * com.lornevan.MgNativeInterfaceProxyInJava, done with the real system calls on the paths that
 * com.talsarex.mg.file.File.map places in MG's container, so the Java and the native stand-ins
 * see the same files.
 */
#include <jni.h>
#include <errno.h>
#include <fcntl.h>
#include <limits.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <sys/stat.h>
#include <unistd.h>

/* The container path of jpath, by the rule of com.talsarex.mg.file.File.map. */
static void map(JNIEnv *env, jstring jpath, char *out) {
    jclass file = (*env)->FindClass(env, "com/talsarex/mg/file/File");
    jmethodID mapId = (*env)->GetStaticMethodID(env, file, "map", "(Ljava/lang/String;)Ljava/lang/String;");
    jstring mapped = (jstring) (*env)->CallStaticObjectMethod(env, file, mapId, jpath);
    const char *chars = (*env)->GetStringUTFChars(env, mapped, NULL);
    snprintf(out, PATH_MAX, "%s", chars);
    (*env)->ReleaseStringUTFChars(env, mapped, chars);
}

/* Creates the folders above path in the container, as the container holds the app's whole tree. */
static void makeParents(const char *path) {
    char dir[PATH_MAX];
    snprintf(dir, sizeof dir, "%s", path);
    for (char *slash = strchr(dir + 1, '/'); slash; slash = strchr(slash + 1, '/')) {
        *slash = '\0';
        mkdir(dir, 0700);
        *slash = '/';
    }
}

static void throwErrno(JNIEnv *env, const char *functionName, int err) {
    jclass cls = (*env)->FindClass(env, "android/system/ErrnoException");
    jmethodID init = (*env)->GetMethodID(env, cls, "<init>", "(Ljava/lang/String;I)V");
    jobject e = (*env)->NewObject(env, cls, init, (*env)->NewStringUTF(env, functionName), err);
    (*env)->Throw(env, (jthrowable) e);
}

JNIEXPORT jint JNICALL Java_com_lornevan_MgNativeInterfaceProxyInJava_open(JNIEnv *env, jclass c, jstring path, jint flags, jint mode) {
    char p[PATH_MAX];
    map(env, path, p);
    if (flags & O_CREAT) makeParents(p);
    int fd = open(p, flags, mode);
    if (fd < 0) throwErrno(env, "open", errno);
    return fd;
}

JNIEXPORT jint JNICALL Java_com_lornevan_MgNativeInterfaceProxyInJava_mkdir(JNIEnv *env, jclass c, jstring path, jint mode) {
    char p[PATH_MAX];
    map(env, path, p);
    makeParents(p);
    return mkdir(p, mode);
}

JNIEXPORT jint JNICALL Java_com_lornevan_MgNativeInterfaceProxyInJava_close(JNIEnv *env, jclass c, jint fd) {
    return close(fd);
}

JNIEXPORT jint JNICALL Java_com_lornevan_MgNativeInterfaceProxyInJava_access(JNIEnv *env, jclass c, jstring path, jint mode) {
    char p[PATH_MAX];
    map(env, path, p);
    return access(p, mode);
}

JNIEXPORT jint JNICALL Java_com_lornevan_MgNativeInterfaceProxyInJava_stat(JNIEnv *env, jclass c, jstring path) {
    char p[PATH_MAX];
    struct stat st;
    map(env, path, p);
    return stat(p, &st);
}

JNIEXPORT jint JNICALL Java_com_lornevan_MgNativeInterfaceProxyInJava_rename(JNIEnv *env, jclass c, jstring from, jstring to) {
    char f[PATH_MAX], t[PATH_MAX];
    map(env, from, f);
    map(env, to, t);
    makeParents(t);
    return rename(f, t);
}

JNIEXPORT jint JNICALL Java_com_lornevan_MgNativeInterfaceProxyInJava_read(JNIEnv *env, jclass c, jint fd, jbyteArray buffer, jint offset, jint count) {
    char *buf = malloc(count > 0 ? count : 1);
    ssize_t n = read(fd, buf, count);
    if (n < 0) throwErrno(env, "read", errno);
    else (*env)->SetByteArrayRegion(env, buffer, offset, (jsize) n, (jbyte *) buf);
    free(buf);
    return (jint) n;
}

JNIEXPORT jlong JNICALL Java_com_lornevan_MgNativeInterfaceProxyInJava_lseek(JNIEnv *env, jclass c, jint fd, jlong offset, jint whence) {
    return lseek(fd, offset, whence);
}

JNIEXPORT jint JNICALL Java_com_lornevan_MgNativeInterfaceProxyInJava_write(JNIEnv *env, jclass c, jint fd, jbyteArray buffer, jint offset, jint count) {
    char *buf = malloc(count > 0 ? count : 1);
    (*env)->GetByteArrayRegion(env, buffer, offset, count, (jbyte *) buf);
    ssize_t n = write(fd, buf, count);
    if (n < 0) throwErrno(env, "write", errno);
    free(buf);
    return (jint) n;
}

JNIEXPORT jobject JNICALL Java_com_lornevan_MgNativeInterfaceProxyInJava_fstat(JNIEnv *env, jclass c, jint fd) {
    struct stat st;
    if (fstat(fd, &st) < 0) {
        throwErrno(env, "fstat", errno);
        return NULL;
    }
    jclass cls = (*env)->FindClass(env, "android/system/StructStat");
    jmethodID init = (*env)->GetMethodID(env, cls, "<init>", "(JJIJIIJJJJJJJ)V");
    return (*env)->NewObject(env, cls, init, (jlong) st.st_dev, (jlong) st.st_ino, (jint) st.st_mode,
            (jlong) st.st_nlink, (jint) st.st_uid, (jint) st.st_gid, (jlong) st.st_rdev, (jlong) st.st_size,
            (jlong) st.st_atime, (jlong) st.st_mtime, (jlong) st.st_ctime, (jlong) st.st_blksize, (jlong) st.st_blocks);
}

JNIEXPORT void JNICALL Java_com_lornevan_MgNativeInterfaceProxyInJava_chmod(JNIEnv *env, jclass c, jstring path, jint mode) {
    char p[PATH_MAX];
    map(env, path, p);
    if (chmod(p, mode) < 0) throwErrno(env, "chmod", errno);
}

JNIEXPORT void JNICALL Java_com_lornevan_MgNativeInterfaceProxyInJava_remove(JNIEnv *env, jclass c, jstring path) {
    char p[PATH_MAX];
    map(env, path, p);
    if (remove(p) < 0) throwErrno(env, "remove", errno);
}
