package com.dradator.sqseller.testing;

import android.content.ContentValues;
import android.content.Context;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.provider.MediaStore;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * The host's media scanner, which Robolectric only records: each file gets its MediaStore row and
 * the listener is called back with its path and content Uri, as a device does.
 */
@Implements(MediaScannerConnection.class)
public class DeviceMediaScanner {

    /**
     * Every path becomes an Images row whatever its type, so the Uri passed back is an Images Uri.
     * A non-null mimeTypes must be at least as long as paths.
     */
    @Implementation
    protected static void scanFile(Context context, String[] paths, String[] mimeTypes,
                                   MediaScannerConnection.OnScanCompletedListener callback) {
        for (int i = 0; i < paths.length; i++) {
            ContentValues values = new ContentValues();
            values.put(MediaStore.MediaColumns.DATA, paths[i]);
            // A null mimeTypes array stores a null type for every path.
            values.put(MediaStore.MediaColumns.MIME_TYPE, mimeTypes == null ? null : mimeTypes[i]);
            Uri uri = context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            if (callback != null) {
                // Called at once, on the caller's thread, once per path and in order.
                callback.onScanCompleted(paths[i], uri);
            }
        }
    }
}
