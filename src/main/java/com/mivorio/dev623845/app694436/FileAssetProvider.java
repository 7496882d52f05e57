/*
 * Read-only content provider that serves app assets, using the URI path without its leading slash
 * as the asset name. query returns one row with display name, JPEG type, data name and, when
 * known, size. The two open methods return the asset's descriptor or throw FileNotFoundException
 * with a localized message. Insert, update and delete change nothing, and openFile returns null.
 */
package com.mivorio.dev623845.app694436;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;

import java.io.FileNotFoundException;
import java.io.IOException;

public class FileAssetProvider extends ContentProvider {
    private AssetManager assetManager;

    @Override
    public boolean onCreate() {
        this.assetManager = getContext().getAssets();
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        boolean lengthUnknown = true;
        // Example: path "/img/a.jpg" becomes asset name "img/a.jpg".
        String path = uri.getPath().substring(1);
        long sizeBytes = 0;
        if (path != null) {
            // openFd throws when the asset cannot be opened as a descriptor; the size then stays
            // 0.
            try {
                AssetFileDescriptor fd = this.assetManager.openFd(path);
                if (fd != null) {
                    sizeBytes = fd.getLength();
                    fd.close();
                }
            } catch (IOException e) {
            }
        }
        // A zero length counts as unknown, so the _size column is left out.
        if (sizeBytes != 0) {
            lengthUnknown = false;
        }
        MatrixCursor cursor = new MatrixCursor(lengthUnknown ? new String[]{"_display_name", "mime_type", "_data"} : new String[]{"_display_name", "_size", "mime_type", "_data"});
        cursor.addRow(lengthUnknown ? new Object[]{uri.getLastPathSegment(), "image/jpeg", uri.getLastPathSegment()} : new Object[]{uri.getLastPathSegment(), Long.valueOf(sizeBytes), "image/jpeg", uri.getLastPathSegment()});
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        // Every URI is reported as JPEG, whatever the asset holds.
        return "image/jpeg";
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

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) {
        return null;
    }

    @Override
    public AssetFileDescriptor openAssetFile(Uri uri, String mode) throws FileNotFoundException {
        String assetName = uri.getPath().substring(1);
        if (assetName == null) {
            throw new FileNotFoundException(buildErrorMessage(uri));
        }
        try {
            return this.assetManager.openFd(assetName);
        } catch (IOException e) {
            throw new FileNotFoundException(buildErrorMessage(uri));
        }
    }

    @Override
    public AssetFileDescriptor openTypedAssetFile(Uri uri, String mode, Bundle opts) throws FileNotFoundException {
        String assetName = uri.getPath().substring(1);
        if (assetName == null) {
            throw new FileNotFoundException(buildErrorMessage(uri));
        }
        try {
            return this.assetManager.openFd(assetName);
        } catch (IOException e) {
            throw new FileNotFoundException(buildErrorMessage(uri));
        }
    }

    /**
     * Formats the URI into a string resource through the application instance.
     */
    private static String buildErrorMessage(Uri uri) {
        return MivorioApplication.getInstance().getString(R.string.unable_to_open_file, uri);
    }
}
