/*
 * Queries the MediaStore for external videos in a background AsyncTask and hands the list to a
 * listener on the main thread. doInBackground reads every row of the video table, newest first,
 * and turns each into a VideoEntity through inflate. Rows that throw or whose file no longer
 * exists are skipped. onPostExecute then passes the list to LoaderListener.loadComplete. Each
 * loadAllVideo call runs its own query.
 */
package com.dradator.sqseller.video_album;

import android.annotation.SuppressLint;
import android.content.Context;
import android.database.Cursor;
import android.os.AsyncTask;
import android.provider.MediaStore;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 扫描SD卡, 加载视频
 */

public class VideoLoader {

    /**
     * inflate looks these columns up by their position in this array, so reordering the array
     * changes which column each field gets.
     */
    private static final String[] VIDEO_PROJECTION = {
            MediaStore.Video.Media.DATA,
            MediaStore.Video.Media.DISPLAY_NAME,
            MediaStore.Video.Media.DATE_ADDED,
            MediaStore.Video.Media._ID,
            MediaStore.Video.Media.DURATION,
            MediaStore.Video.Media.HEIGHT,
            MediaStore.Video.Media.WIDTH,
            MediaStore.Video.Media.SIZE};

    private static final String where = MediaStore.Video.Media.MIME_TYPE + "=?"
            + " or " + MediaStore.Video.Media.MIME_TYPE + "=?"
            + " or " + MediaStore.Video.Media.MIME_TYPE + "=?"
            + " or " + MediaStore.Video.Media.MIME_TYPE + "=?"
            + " or " + MediaStore.Video.Media.MIME_TYPE + "=?"
            + " or " + MediaStore.Video.Media.MIME_TYPE + "=?"
            + " or " + MediaStore.Video.Media.MIME_TYPE + "=?"
            + " or " + MediaStore.Video.Media.MIME_TYPE + "=?"
            + " or " + MediaStore.Video.Media.MIME_TYPE + "=?";

    private static final String whereArgs[] = {"video/mp4", "video/3gp", "video/aiv",
            "video/rmvb", "video/vob", "video/flv", "video/mkv", "video/mov", "video/mpg"};

    public static void loadAllVideo(final Context context, final LoaderListener listener) {
        // The anonymous task holds the context until the query finishes.
        @SuppressLint("StaticFieldLeak")
        AsyncTask<Void, Void, List<VideoEntity>> task = new AsyncTask<Void, Void, List<VideoEntity>>() {
            @Override
            protected List<VideoEntity> doInBackground(Void... params) {
                // No selection is passed, so every video row is returned; DATE_ADDED DESC lists
                // the newest first.
                Cursor cursor = context.getContentResolver().query(
                        MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                        VIDEO_PROJECTION,    //查询结果列
                        null,
                        null,
                        MediaStore.Video.Media.DATE_ADDED + " DESC ");
                if (cursor == null) {
                    // A null cursor yields an empty immutable list.
                    return Collections.emptyList();
                }
                List<VideoEntity> videos = new ArrayList<>();
                while (cursor.moveToNext()) {
                    VideoEntity video;
                    // A failing row is skipped instead of aborting the scan. Examples are a null
                    // path making new File throw, or a missing column in getColumnIndexOrThrow.
                    try {
                        video = inflate(cursor);
                    } catch (Exception e) {
                        continue;
                    }

                    if (video == null) {
                        continue;
                    }

                    videos.add(video);
                }
                cursor.close();

                return videos;
            }

            @Override
            protected void onPostExecute(List<VideoEntity> videos) {
                // Runs on the main thread, so the listener may update views directly.
                listener.loadComplete(videos);
            }
        };

        task.execute();
    }

    /**
     * 读取当前行的视频信息, 文件不存在时返回null
     *
     * @param cursor
     * @return
     */
    private static VideoEntity inflate(Cursor cursor) {
        // The existence check comes first, so entries for files deleted from disk are dropped
        // before the other columns are read.
        String path = cursor.getString(cursor.getColumnIndexOrThrow(VIDEO_PROJECTION[0]));
        File file = new File(path);
        if (!file.exists()) {
            return null;
        }
        String name = cursor.getString(cursor.getColumnIndexOrThrow(VIDEO_PROJECTION[1]));

        long id = cursor.getLong(cursor.getColumnIndexOrThrow(VIDEO_PROJECTION[3]));

        // Duration is kept in milliseconds as the MediaStore column stores it; VideoGridAdapter
        // compares it against its bounds times 1000.
        int duration = cursor.getInt(cursor.getColumnIndexOrThrow(VIDEO_PROJECTION[4]));

        int height = cursor.getInt(cursor.getColumnIndexOrThrow(VIDEO_PROJECTION[5]));

        int width = cursor.getInt(cursor.getColumnIndexOrThrow(VIDEO_PROJECTION[6]));

        long size = cursor.getLong(cursor.getColumnIndexOrThrow(VIDEO_PROJECTION[7]));

        VideoEntity video = new VideoEntity();
        video.setId(id);
        video.setHeight(height);
        video.setWidth(width);
        video.setPath(path);
        video.setDisplayname(name);
        video.setDuration(duration);
        video.setSize(size);
        return video;
    }

    /**
     * Callback for loadAllVideo; it receives an empty list when nothing was found or when the
     * query returned no cursor.
     */
    public interface LoaderListener {
        void loadComplete(List<VideoEntity> videos);
    }

}
