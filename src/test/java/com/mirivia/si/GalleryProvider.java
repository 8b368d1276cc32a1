package com.mirivia.si;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;

import org.robolectric.Robolectric;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Plays the gallery's part: content://test.gallery/NAME answers the MediaStore DATA column with a
 * picture file and opens that file. Registered as "media" it plays the media scanner, which a
 * device asks for a content Uri when a camera is given a file to write.
 */
public class GalleryProvider extends ContentProvider {

    static final File DIR = new File("target/gallery");
    static File scanned;

    /** Registers the provider and writes a picture file; returns its content Uri. */
    static Uri picture(String name) throws IOException {
        Robolectric.setupContentProvider(GalleryProvider.class, "test.gallery");
        Robolectric.setupContentProvider(GalleryProvider.class, MediaStore.AUTHORITY);
        DIR.mkdirs();
        Bitmap bitmap = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.BLUE);
        try (FileOutputStream out = new FileOutputStream(new File(DIR, name))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return Uri.parse("content://test.gallery/" + name);
    }

    /** Writes a copy of a gallery picture where a camera would write its shot. */
    static void copy(String name, File to) throws IOException {
        to.getParentFile().mkdirs();
        java.nio.file.Files.copy(new File(DIR, name).toPath(), to.toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
    }

    static File file(Uri uri) {
        return new File(DIR, uri.getLastPathSegment()).getAbsoluteFile();
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.Images.Media.DATA});
        cursor.addRow(new Object[]{file(uri).getPath()});
        return cursor;
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        return ParcelFileDescriptor.open(file(uri), ParcelFileDescriptor.MODE_READ_ONLY);
    }

    @Override
    public Bundle call(String method, String arg, Bundle extras) {
        scanned = new File(arg);
        Bundle out = new Bundle();
        out.putParcelable(Intent.EXTRA_STREAM, Uri.parse("content://media/external/images/media/" + scanned.getName()));
        return out;
    }

    @Override
    public String getType(Uri uri) {
        return "image/png";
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
