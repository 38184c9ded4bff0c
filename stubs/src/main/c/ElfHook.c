/*
 * Stand-in for MG's native library ElfHook, which can't be had. setHook answers 0 when
 * lib<name>.so is loaded in this process, else -1. Rewriting the library's imports is not rebuilt.
 */
#define _GNU_SOURCE
#include <jni.h>
#include <link.h>
#include <stdio.h>
#include <string.h>

static int isLoaded(struct dl_phdr_info *info, size_t size, void *soName) {
    const char *base = strrchr(info->dlpi_name, '/');
    return strcmp(base ? base + 1 : info->dlpi_name, (const char *) soName) == 0;
}

JNIEXPORT jint JNICALL Java_com_velmevia_nativehooker_ElfHooker_setHook(JNIEnv *env, jobject self, jstring name) {
    const char *chars = (*env)->GetStringUTFChars(env, name, NULL);
    char soName[256];
    snprintf(soName, sizeof soName, "lib%s.so", chars);
    (*env)->ReleaseStringUTFChars(env, name, chars);
    return dl_iterate_phdr(isLoaded, soName) ? 0 : -1;
}
