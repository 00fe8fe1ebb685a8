package com.drarafen.id.sdk;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

/**
 * Stand-in for the device's media store, which the test host lacks: one sound, which every query
 * lists (the device's ringtone, notification and alarm sounds, whose titles the trust data reads).
 */
public class MediaStoreStandIn extends ContentProvider {

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
                        String sortOrder) {
        // Selection, its arguments, the uri and sort order are ignored: every query gets this one
        // row, where the device's store filters.
        String[] columns = projection != null ? projection : new String[]{"_id", "title"};
        MatrixCursor cursor = new MatrixCursor(columns);
        Object[] row = new Object[columns.length];
        for (int i = 0; i < columns.length; i++) {
            String column = columns[i];
            if (column.equals("_id")) {
                row[i] = 1L;
            } else if (column.startsWith("\"")) {
                // a quoted column is a constant: the collection's uri
                row[i] = column.substring(1, column.length() - 1);
            } else {
                row[i] = "Stand-in sound";
            }
        }
        cursor.addRow(row);
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        return "audio/ogg";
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
