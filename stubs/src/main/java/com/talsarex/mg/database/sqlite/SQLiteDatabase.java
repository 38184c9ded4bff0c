package com.talsarex.mg.database.sqlite;

import com.talsarex.mg.file.File;

/**
 * Stand-in for MG's secure database: a real Android SQLite database at the container path. A
 * bare name goes to the container's /databases folder.
 */
public class SQLiteDatabase {

	public interface CursorFactory extends android.database.sqlite.SQLiteDatabase.CursorFactory {
	}

	private final android.database.sqlite.SQLiteDatabase database;

	private SQLiteDatabase(android.database.sqlite.SQLiteDatabase database) {
		this.database = database;
	}

	public static SQLiteDatabase openOrCreateDatabase(String name, CursorFactory factory) {
		return openOrCreateDatabase(name, factory, null);
	}

	public static SQLiteDatabase openOrCreateDatabase(String name, CursorFactory factory,
			DatabaseErrorHandler errorHandler) {
		File file = new File(name.contains(File.separator) ? name : "/databases/" + name);
		file.getParentFile().mkdirs();
		return new SQLiteDatabase(android.database.sqlite.SQLiteDatabase.openOrCreateDatabase(
				file.getPath(), factory, errorHandler));
	}

	public static SQLiteDatabase openOrCreateDatabase(java.io.File file, CursorFactory factory) {
		return openOrCreateDatabase(file.getPath(), factory);
	}
}
