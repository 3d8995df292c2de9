/*
 * Any URI opens the same file, getFilesDir()/Image_1.jpg, whatever its path or requested mode, for
 * reading and writing, creating it if absent and emptying it first. Query, getType and insert
 * return null, and delete and update return 0, so the provider serves that one file and changes
 * nothing else.
 */
package com.frame.selvie.langitbiroe;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import java.io.File;
import java.io.FileNotFoundException;

/**
 * Lets the camera app write its picture into this app's files folder, for when external storage
 * is not mounted. MainActivity decodes the same getFilesDir()/Image_1.jpg afterwards.
 */
public class InternalStorageProvider extends ContentProvider {

	public static final Uri CONTENT_URI = Uri
			.parse("content://com.frame.selvie.langitbiroe.InternalStorageProvider");

	@Override
	public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
		File file = new File(getContext().getFilesDir(), "Image_1.jpg");
		// MODE_TRUNCATE empties the file on each open, so a new picture never keeps trailing bytes
		// of a longer earlier one.
		return ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_WRITE
				| ParcelFileDescriptor.MODE_CREATE | ParcelFileDescriptor.MODE_TRUNCATE);
	}

	@Override
	public boolean onCreate() {
		// True reports that the provider loaded; there is no state to set up.
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
			String sortOrder) {
		return null;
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
