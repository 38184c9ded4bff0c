package com.talsarex.mg.provider;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

/**
 * Stand-in for the MG agent app's OTA provider (authority com.talsarex.mg.provider.OTAContract):
 * every query answers one row holding the OTA URL it is given in the system property mg.ota.url.
 */
public class OTAProvider extends ContentProvider {

	@Override
	public boolean onCreate() {
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
			String sortOrder) {
		MatrixCursor cursor = new MatrixCursor(new String[] { "ota_url" });
		cursor.addRow(new Object[] { System.getProperty("mg.ota.url") });
		return cursor;
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		return null;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		return 0;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		return 0;
	}
}
