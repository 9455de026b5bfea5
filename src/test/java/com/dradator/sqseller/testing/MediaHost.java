/*
 * Stands in for MediaStore's provider, with rows kept in one in-memory list. Each insert copies
 * the values and tags them with a table taken from the Uri and a running _id. Query and delete
 * first keep the rows of that table whose selection matches; query may then sort them and projects
 * them into a MatrixCursor. addVideo builds a video row and goes through insert, so its rows get
 * the same tagging. The list and the id counter are shared by insert, query and delete, which
 * synchronize on the provider.
 */
package com.dradator.sqseller.testing;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;

import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * The host's media provider under MediaStore's authority, which Robolectric does not play: rows
 * kept in memory per table, selections of "col=?" joined by "or", one "col ASC|DESC" order.
 */
public class MediaHost extends ContentProvider {

    private final List<ContentValues> rows = new ArrayList<>();
    /**
     * Ids start at 1 and only grow; a delete never frees one for reuse.
     */
    private long nextId = 1;

    /** Registers the provider for MediaStore's authority and returns it. */
    public static MediaHost register() {
        return Robolectric.setupContentProvider(MediaHost.class, MediaStore.AUTHORITY);
    }

    /** Adds a video row as a device's media scan would. */
    public Uri addVideo(String path, long durationMs, long dateAdded) {
        ContentValues values = new ContentValues();
        values.put(MediaStore.Video.Media.DATA, path);
        values.put(MediaStore.Video.Media.DISPLAY_NAME, new java.io.File(path).getName());
        values.put(MediaStore.Video.Media.MIME_TYPE, "video/mp4");
        values.put(MediaStore.Video.Media.DURATION, durationMs);
        values.put(MediaStore.Video.Media.DATE_ADDED, dateAdded);
        values.put(MediaStore.Video.Media.WIDTH, 720);
        values.put(MediaStore.Video.Media.HEIGHT, 1280);
        values.put(MediaStore.Video.Media.SIZE, new java.io.File(path).length());
        return insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public synchronized Uri insert(Uri uri, ContentValues values) {
        // Copying keeps the caller's ContentValues unchanged when _table and _id are added.
        ContentValues row = new ContentValues(values);
        row.put("_table", table(uri));
        row.put(MediaStore.MediaColumns._ID, nextId);
        rows.add(row);
        // nextId is read for _id above and then incremented here, so the returned Uri ends with
        // the same id as the stored row.
        return ContentUris.withAppendedId(uri, nextId++);
    }

    @Override
    public synchronized Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
        List<ContentValues> found = matching(uri, selection, args);
        if (order != null && !order.trim().isEmpty()) {
            String[] parts = order.trim().split("\\s+");
            // Sorts on the first word of the order as a long; rows lacking that column read as
            // null and come first in ascending order.
            Comparator<ContentValues> byColumn = Comparator.comparing(v -> v.getAsLong(parts[0]),
                    Comparator.nullsFirst(Comparator.naturalOrder()));
            // Only a second word of DESC, in any case, reverses the order; anything else sorts
            // ascending.
            found.sort(parts.length > 1 && parts[1].equalsIgnoreCase("DESC") ? byColumn.reversed() : byColumn);
        }
        MatrixCursor cursor = new MatrixCursor(projection);
        for (ContentValues row : found) {
            // projection must not be null; a column the row lacks comes back as null.
            Object[] values = new Object[projection.length];
            for (int i = 0; i < projection.length; i++) {
                values[i] = row.get(projection[i]);
            }
            cursor.addRow(values);
        }
        return cursor;
    }

    @Override
    public synchronized int delete(Uri uri, String selection, String[] args) {
        List<ContentValues> found = matching(uri, selection, args);
        rows.removeAll(found);
        return found.size();
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        return 0;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    private List<ContentValues> matching(Uri uri, String selection, String[] args) {
        List<ContentValues> found = new ArrayList<>();
        for (ContentValues row : rows) {
            if (row.getAsString("_table").equals(table(uri)) && matches(row, selection, args)) {
                found.add(row);
            }
        }
        return found;
    }

    private static boolean matches(ContentValues row, String selection, String[] args) {
        if (selection == null || selection.trim().isEmpty()) {
            return true;
        }
        // Clause i is paired with args[i] and only the text before '=' is read, so "_data=? or
        // _data=?" with {a, b} matches rows whose _data is a or b; values are compared as strings,
        // so _id=? with "3" matches id 3.
        String[] clauses = selection.split("(?i)\\s+or\\s+");
        for (int i = 0; i < clauses.length; i++) {
            String column = clauses[i].split("=")[0].trim();
            if (args[i].equals(row.getAsString(column))) {
                return true;
            }
        }
        return false;
    }

    private static String table(Uri uri) {
        List<String> segments = uri.getPathSegments();
        // The video EXTERNAL_CONTENT_URI has the path external/video/media, which gives the table
        // "video"; a Uri with fewer than two segments gets "".
        return segments.size() > 1 ? segments.get(1) : "";
    }
}
