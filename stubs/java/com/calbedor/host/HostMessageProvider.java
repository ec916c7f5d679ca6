// Stand-in for the host app's private-letter provider (content://com.calbedor.main.me.data.messages):
// "sendprivateletter?id=&n=&c=" stores a letter to that user; "letters" lists the stored letters.
package com.calbedor.host;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import java.util.ArrayList;
import java.util.List;

public class HostMessageProvider extends ContentProvider {
    private final List<String[]> mLetters = new ArrayList<>();

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public synchronized Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        if ("sendprivateletter".equals(uri.getLastPathSegment())) {
            mLetters.add(new String[]{uri.getQueryParameter("id"), uri.getQueryParameter("n"), uri.getQueryParameter("c")});
            MatrixCursor cursor = new MatrixCursor(new String[]{"result"});
            cursor.addRow(new Object[]{"{\"returncode\":0}"});
            return cursor;
        }
        if ("letters".equals(uri.getLastPathSegment())) {
            MatrixCursor cursor = new MatrixCursor(new String[]{"id", "name", "content"});
            for (String[] letter : mLetters) {
                cursor.addRow(letter);
            }
            return cursor;
        }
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
