// Stand-in for the Android host's system media store (authority "media"), which tests register
// with Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY) in place
// of Robolectric's FakeMediaProvider. One SQLite table of images with only what the app calls:
// insert, query, delete, openFile on a row's file and the "scan_file" call.
package com.allenia.stubs;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore.Images.Media;

import java.io.File;
import java.io.FileNotFoundException;

public class MediaStoreProvider extends ContentProvider {
    private SQLiteDatabase db;

    @Override
    public boolean onCreate() {
        db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE images (_id INTEGER PRIMARY KEY, _data TEXT, bucket_id INTEGER,"
                + " bucket_display_name TEXT, datetaken INTEGER, title TEXT)");
        return true;
    }

    @Override
    public Uri insert(Uri uri, ContentValues v) {
        String data = v.getAsString(Media.DATA);
        if (data == null) { // MediaStore.Images.Media.insertImage names no file: make one in Pictures/
            File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
            dir.mkdirs();
            data = new File(dir, "IMG_" + System.nanoTime() + ".jpg").getPath();
        }
        File file = new File(data);
        String title = v.getAsString(Media.TITLE);
        Long taken = v.getAsLong(Media.DATE_TAKEN);
        ContentValues row = new ContentValues();
        row.put(Media.DATA, data);
        row.put(Media.BUCKET_ID, file.getParent().toLowerCase().hashCode());
        row.put(Media.BUCKET_DISPLAY_NAME, file.getParentFile().getName());
        row.put(Media.DATE_TAKEN, taken != null ? taken : System.currentTimeMillis());
        row.put(Media.TITLE, title != null ? title : v.containsKey(Media.DISPLAY_NAME)
                ? v.getAsString(Media.DISPLAY_NAME) : file.getName().replaceFirst("\\.[^.]*$", ""));
        return ContentUris.withAppendedId(Media.EXTERNAL_CONTENT_URI, db.insert("images", null, row));
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
        // The uri is ignored here, so an item uri gives every row matching the selection, whereas
        // the real media provider limits the query to that item.
        return db.query("images", projection, selection, args, null, null, sort);
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        return db.delete("images", selection, args);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        return 1; // insertImage's is_pending = 0: pending rows are not kept apart here
    }

    @Override
    public String getType(Uri uri) {
        // In this stub every uri gives image/jpeg, even a PNG row, whereas the real provider
        // answers with the item's stored MIME type.
        return "image/jpeg";
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        try (Cursor c = query(uri, new String[]{Media.DATA}, "_id = ?",
                new String[]{uri.getLastPathSegment()}, null)) {
            if (!c.moveToFirst()) throw new FileNotFoundException(uri.toString());
            return ParcelFileDescriptor.open(new File(c.getString(0)), ParcelFileDescriptor.parseMode(mode));
        }
    }

    @Override
    public Bundle call(String method, String arg, Bundle extras) {
        if (!"scan_file".equals(method)) return null;
        Bundle out = new Bundle();
        try (Cursor c = query(null, new String[]{Media._ID}, "_data = ?", new String[]{arg}, null)) {
            ContentValues v = new ContentValues();
            v.put(Media.DATA, arg);
            out.putParcelable(Intent.EXTRA_STREAM, c.moveToFirst()
                    ? ContentUris.withAppendedId(Media.EXTERNAL_CONTENT_URI, c.getLong(0)) : insert(null, v));
        }
        return out;
    }
}
