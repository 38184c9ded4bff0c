/*
 * Loads a named native library, makes sure the ElfHook library and one shared ElfHooker instance
 * exist, then calls native setHook with the new library's name.
 */
package com.velmevia.nativehooker;

public class ElfHooker {
  private static final String TAG = "ElfHooker";

  private static ElfHooker elfHooker;

  public native int setHook(String soName);

  public static void loadLibrary(String libraryName) {
    System.loadLibrary(libraryName);
    initCheck();
    elfHooker.setHook(libraryName);
  }

  private static void initCheck() {
    if (elfHooker == null) {
      elfHooker = new ElfHooker();
      try {
        System.loadLibrary("ElfHook");
      } catch (Throwable e) {
        e.printStackTrace();
      }
    }
  }

}
