package com.talsarex.wrap.mg;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.SharedPreferences;
import android.view.Window;

import com.talsarex.mg.MGAndroid;
import com.talsarex.mg.database.sqlite.DatabaseErrorHandler;
import com.talsarex.mg.database.sqlite.SQLiteDatabase;
import com.talsarex.wrap.mg.proxy.DebugMode;

import java.io.File;
import java.io.IOException;

public class ContextHelper {
	/**
	 * Read once, when the class loads.
	 */
	private static boolean debugMode = DebugMode.isDebugMode;

	private static String TAG = "ContextHelperProxy";


	public static SQLiteDatabase _mg_openOrCreateDatabase(Context ctxt,
                                                          String name, int mode, SQLiteDatabase.CursorFactory factory) {
		// The context and mode are ignored; only the name and the cursor factory reach MG.
		return SQLiteDatabase.openOrCreateDatabase(name, factory);
	}

	public static SQLiteDatabase _mg_openOrCreateDatabase(Context ctxt,
                                                          String file, int mode, SQLiteDatabase.CursorFactory factory,
			DatabaseErrorHandler errorHandler) {
		return SQLiteDatabase.openOrCreateDatabase(file, factory, errorHandler);
	}

	public static SharedPreferences getSharedPreferences(ContextWrapper ctxtWrap,
                                                         String name, int mode) {
			return MGAndroid.getInstance().getMGSharedPreferences(name, mode);
	}

	public static SharedPreferences getDefaultSharedPreferencesFromPreferenceManager(
			Context ctxt) {
		// Default preferences map to an MG store named after the package and opened with mode 0.
		return MGAndroid.getInstance().getMGSharedPreferences(ctxt.getPackageName(), 0);
	}

	public static SharedPreferences getPreferences(Activity act, int mode) {
		return MGAndroid.getInstance().getMGSharedPreferences(act.getPackageName(), mode);
	}

	public static File ContextWrapper_getDir(ContextWrapper ctxtWrap, String name,
			int mode) {
		// The mode argument is ignored.
		com.talsarex.wrap.mg.proxy.File proxyDirFile = new com.talsarex.wrap.mg.proxy.File(name);
		// A non-directory that already exists is only logged, and the same File is still returned.
		if (proxyDirFile.exists()) {
			if (!proxyDirFile.isDirectory()) {
				android.util.Log.e(TAG,
						"Trying to retrieve a directory using getDir() but a non-directory with that name already exists.");
			}
		} else {
			if (!proxyDirFile.mkdirs()) {
				android.util.Log.e(TAG, "Cannot create directory for getDir().");
			}
		}
		return proxyDirFile;
	}

	public static File ContextWrapper_getFilesDir(ContextWrapper ctxtWrap) {
		return getGlobalDir("files");
	}

	public static File ContextWrapper_getCacheDir(ContextWrapper ctxtWrap) {
		return getGlobalDir("cache");
	}

	public static String getDatabasePath() {
		if (debugMode) {
			android.util.Log.d(TAG, "method is getDatabasePath");
		}
		// Each call makes sure the databases directory exists before returning its absolute path.
		return getGlobalDir("databases").getAbsolutePath();
	}

	private static void createDirIfRequired(com.talsarex.wrap.mg.proxy.File dirFile)
			throws IOException {
		if (dirFile.exists()) {
			// Unlike getDir, a path that exists as a file is an error here, although getGlobalDir
			// catches it and only logs it.
			if (!dirFile.isDirectory()) {
				throw new IOException("Path " + dirFile.getAbsolutePath()
						+ " exists but is not a directory.");
			}
		} else if (!dirFile.mkdirs()) {
			android.util.Log.e(TAG, "Cannot create directory at " + dirFile.getAbsolutePath());
		}
	}

	private static File getGlobalDir(String name) {
		String dirname = com.talsarex.wrap.mg.proxy.File.separator + name;
		com.talsarex.wrap.mg.proxy.File proxyDirFile = new com.talsarex.wrap.mg.proxy.File(dirname);
		try {
			createDirIfRequired(proxyDirFile);
		} catch (IOException io) {
			android.util.Log.e(TAG, io.toString());
		}
		return proxyDirFile;
	}

	public static File Context_getExternalFilesDir(String name) {
		return Environment_getExternalStoragePublicDirectory(name);
	}

	public  static File Environment_getExternalStorageDirectory() {
		return getGlobalDir("extstorage");
	}

	public  static File Environment_getExternalStoragePublicDirectory(String name) {
		// For example, "Pictures" becomes "extstorage" + separator + "Pictures", while null gives
		// the external root itself.
		return getGlobalDir(name == null ? "extstorage" : "extstorage" + File.separator + name);
	}


	public static boolean _mg_requestWindowFeature(Activity act, int featureId) {
		Window wnd = act.getWindow();
		return _mg_requestFeature(wnd, featureId);

	}

	public static boolean _mg_requestFeature(Window wnd, int featureId) {

		// Every feature request is refused without touching the window.
		return false;
	}


	public static com.talsarex.wrap.mg.proxy.File _mg_getDatabasePath(Context ctxt,
			String name) {
		if (debugMode) {
			android.util.Log.d(TAG, "method is _mg_getDatabasePath,parameter is context,name name= "
					+ name);
		}
		// A separator is added only when the directory path lacks one, so directory D and name
		// "a.db" give D, one separator, then "a.db".
		String dbDirPath = getDatabasePath();
		// Don't forget path separator after dirname
		if (!dbDirPath.endsWith(File.separator))
			dbDirPath += File.separator;
		dbDirPath += name;
		return new com.talsarex.wrap.mg.proxy.File(dbDirPath);

	}

	/**
	 * Opens or creates the MG database behind the given proxy file.
	 *
	 * @param file a com.talsarex.wrap.mg.proxy.File
	 * @param factory the cursor factory
	 * @return the opened SQLiteDatabase
	 */
	public static SQLiteDatabase openOrCreateDatabase(File file, SQLiteDatabase.CursorFactory factory) {
		if (debugMode) {
			android.util.Log.d(TAG, "method is openOrCreateDatabase,parameter is file,factory  "
					+ "the file path= " + file.getAbsolutePath());
		}
		// The cast needs a proxy File, such as the ones this class returns. A plain java.io.File
		// throws ClassCastException.
		com.talsarex.wrap.mg.proxy.File proxyFile = (com.talsarex.wrap.mg.proxy.File) file;
		SQLiteDatabase wrappedDb = SQLiteDatabase.openOrCreateDatabase(
				proxyFile.getMgFile(), factory);
		return wrappedDb;
	}


}
