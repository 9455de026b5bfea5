/*
 * Writes images given as encoded bytes into a per-app folder under the public Downloads directory,
 * stamping optional text onto each one. It then registers them with the media scanner and reports
 * the resulting paths through OnSavePictureListener on the UI thread. savePictures drives the
 * flow: it stores the Activity in a static field, which screenWidth later reads to size each
 * image, and runs savePicture for every image on a background thread. clearTmpFile undoes the work
 * by deleting the matching media store rows and then the folder's contents, using clearDir and the
 * recursive deleteDir.
 */
package www.fay.com.album_assistant;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.WindowManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * @description 图片保存助手（主要实现批量保存图片）
 */
public class FileUtil {
    /**
     * Set by savePictures before any picture is processed. screenWidth reads it, so
     * addTextWatermark with a non-empty title works only after a savePictures call.
     */
    static Activity activity;

    public static void savePictures(final Activity activity, final String productCode, final List<byte[]> imgList, final OnSavePictureListener listener) {
        FileUtil.activity = activity;
        // The UI thread is used here only to start a new thread. Decoding, scaling and file writes
        // therefore run off the main thread, while every listener call is posted back to the UI
        // thread.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        String folderPath = getTmpFileDir(activity);
                        final String[] paths = new String[imgList.size()];
                        String[] mimeTypes = new String[imgList.size()];
                        // Reverses the caller's list in place, so the caller sees the reversed
                        // order afterwards. File names carry the reversed index: with three
                        // images, the last one given is saved as <millis>-0.
                        Collections.reverse(imgList);
                        for (int i = 0; i < imgList.size(); i++) {
                            // Each name combines the current millisecond with the index, so names
                            // stay distinct within one batch even when the clock does not advance
                            // between images.
                            paths[i] = savePicture(folderPath, System.currentTimeMillis() + "-" + i, imgList.get(i), productCode);
                            // The first failed write stops the batch and reports onFail. Pictures
                            // already written stay in the folder.
                            if (paths[i] == null) {
                                activity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        listener.onFail();
                                    }
                                });
                                return;
                            }
                            mimeTypes[i] = "image/*";
                        }
                        // With no pictures there is nothing to scan, and the scan would never call back.
                        if (paths.length == 0) {
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    listener.onSuccess(new ArrayList<String>());
                                }
                            });
                            return;
                        }
                        MediaScannerConnection.scanFile(activity, paths, mimeTypes, new MediaScannerConnection.OnScanCompletedListener() {
                            // Each scan completion appends its path. The listener keeps this list
                            // across calls and delivers it only once the count equals the number
                            // of saved files.
                            List<String> filePaths = new ArrayList<>();

                            @Override
                            public void onScanCompleted(String path, Uri uri) {
                                filePaths.add(path);
                                if (filePaths.size() < paths.length) {
                                    return;
                                }
                                activity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // The collected list is reversed before delivery. Its
                                        // order follows the order in which scans completed, which
                                        // need not match the save order.
                                        Collections.reverse(filePaths);
                                        listener.onSuccess(filePaths);
                                    }
                                });
                            }
                        });
                    }
                }).start();
            }
        });
    }

    public static String savePicture(String folderPath, String fileName, byte[] buff, String gqProductCode) {
        // If the bytes cannot be decoded, bmp is null and addTextWatermark hands back null, so the
        // raw bytes are written unchanged under a .jpg name. A decoded image is re-encoded as JPEG
        // at quality 100, even when the code is empty.
        Bitmap bmp = BitmapFactory.decodeByteArray(buff, 0, buff.length);
        Bitmap waterMark = addTextWatermark(bmp, gqProductCode, 20, true);

        String filePath = String.format("%s%s%s.jpg", folderPath, File.separator, fileName);
        // On an exception the stream is closed, and null is returned so the caller reports failure.
        try (OutputStream fOut = new FileOutputStream(filePath)) {
            if (waterMark != null) {
                waterMark.compress(Bitmap.CompressFormat.JPEG, 100, fOut);
            } else {
                fOut.write(buff);
            }
            fOut.flush();
            return filePath;
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("FileUtil", "savePicture" + e.toString());
        }
        return null;
    }

    /**
     * Builds Download/<package name>/<app label>. The label is read from its string resource when
     * labelRes is set and from nonLocalizedLabel otherwise. Missing folders are created before the
     * absolute path is returned.
     */
    public static String getTmpFileDir(Context context) {
        File folderPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
        ApplicationInfo applicationInfo = context.getApplicationInfo();
        String appName = applicationInfo.labelRes == 0 ? applicationInfo.nonLocalizedLabel.toString() : context.getString(applicationInfo.labelRes);
        folderPath = new File(folderPath, String.format("%s%s%s", context.getPackageName(), File.separator, appName));//Download/包名/应用名 文件夹
        if (!folderPath.exists()) {
            folderPath.mkdirs();
        }
        return folderPath.getAbsolutePath();
    }

    /**
     * Deletes each file's media store row by matching its absolute path in the DATA column, so the
     * gallery stops listing it, and then removes the files. The folder itself is kept.
     */
    public static void clearTmpFile(Context context) {
        File file = new File(getTmpFileDir(context));
        if (file.exists()) {
            if (file.listFiles() == null) {
                return;
            }
            for (File f : file.listFiles()) {
                context.getContentResolver().delete(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                        MediaStore.MediaColumns.DATA + "=?",
                        new String[]{f.getAbsolutePath()});
            }
            clearDir(file);
        }
    }

    /**
     * Empties dir but keeps it. Null or a non-directory gives false, and a missing directory
     * counts as already clear and gives true. The first child that cannot be deleted stops the
     * walk with false, leaving later children in place.
     */
    public static boolean clearDir(File dir) {
        if (dir == null) {
            return false;
        }
        if (!dir.exists()) {
            return true;
        }
        if (!dir.isDirectory()) {
            return false;
        }
        String[] fileNames = dir.list();
        File child = null;
        if (fileNames != null && fileNames.length > 0) {
            for (int i = 0; i < fileNames.length; i++) {
                // 删除子文件
                if (dir.getAbsolutePath().endsWith(File.separator)) {
                    child = new File(dir.getAbsolutePath() + fileNames[i]);
                } else {
                    child = new File(dir.getAbsolutePath() + File.separator
                            + fileNames[i]);
                }
                if (child.isFile()) {
                    if (!child.delete()) {
                        return false;
                    }
                } else if (child.isDirectory()) { // 删除子目录
                    if (!deleteDir(child))
                        return false;
                }
            }
        }
        return true;
    }

    /**
     * Walks the children the same way as clearDir, recursing into subdirectories, but finishes by
     * deleting dir itself, which succeeds only once dir is empty.
     */
    public static boolean deleteDir(File dir) {
        if (dir == null) {
            return false;
        }
        if (!dir.exists()) {
            return true;
        }
        if (!dir.isDirectory()) {
            return false;
        }
        String[] fileNames = dir.list();
        File child = null;
        if (fileNames != null && fileNames.length > 0) {
            for (int i = 0; i < fileNames.length; i++) {
                // 删除子文件
                if (dir.getAbsolutePath().endsWith(File.separator)) {
                    child = new File(dir.getAbsolutePath() + fileNames[i]);
                } else {
                    child = new File(dir.getAbsolutePath() + File.separator
                            + fileNames[i]);
                }
                if (child.isFile()) {
                    if (!child.delete())
                        return false;
                } else if (child.isDirectory()) { // 删除子目录
                    if (!deleteDir(child))
                        return false;
                }
            }
        }
        return dir.delete();
    }


    /**
     * Scales src to screenWidth() wide, keeping its aspect ratio, then draws title in white over a
     * translucent black bar along the bottom edge. An empty bitmap, or a null or empty title,
     * returns src untouched.
     */
    public static Bitmap addTextWatermark(Bitmap src, String title, int size, boolean recycle) {
        if (isEmptyBitmap(src) || title == null || title.isEmpty()) {
            return src;
        }

        int srcWidth = src.getWidth();

        int srcHeight = src.getHeight();

        // screenWidth is in density-independent units, so a 1080-pixel screen at density 3 gives
        // 360. A 720x1280 source then gets a factor of 0.5 and a scaled height of 640.
        float downSizeNum = screenWidth() / srcWidth;
        float scaledHeight = srcHeight * downSizeNum;
        //等比缩放
        Matrix matrix = new Matrix();
        // Both axes get the same factor, because scaledHeight / srcHeight equals downSizeNum.
        matrix.postScale(downSizeNum, scaledHeight / srcHeight);
        Bitmap tmpBitmap = Bitmap.createBitmap(src, 0, 0, srcWidth,
                srcHeight, matrix, true);

        // A mutable copy is made because a Canvas can only draw onto a mutable bitmap.
        Bitmap watermarked = tmpBitmap.copy(tmpBitmap.getConfig(), true);

        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG); //建立画笔
        Canvas canvasTemp = new Canvas(watermarked);
        Rect textBounds = new Rect();
        paint.setTextSize(size);
        paint.getTextBounds(title, 0, title.length(), textBounds);
        paint.setColor(Color.argb(51, 00, 00, 00));
        // The bar is 30 tall, sits on the bottom edge and is 10 wider than the text. An alpha of
        // 51 makes it 20% opaque.
        canvasTemp.drawRoundRect(0f, scaledHeight - 30f, textBounds.width() + 10, scaledHeight, 2f, 2f, paint);
        paint.setColor(Color.WHITE);
        // The text starts 5 from the left, with its baseline half the text height above the
        // bottom. Integer division is used, so a text height of 15 gives 7.
        canvasTemp.drawText(title, 5, scaledHeight - (textBounds.height() / 2), paint);

        // When recycle is set, the intermediate scaled bitmap is recycled, since only the mutable
        // copy is returned.
        if (recycle && !tmpBitmap.isRecycled()) {
            tmpBitmap.recycle();//回收图片
        }
        return watermarked;
    }

    public static float screenWidth() {
        WindowManager windowManager = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);

        DisplayMetrics displayMetrics = new DisplayMetrics();

        windowManager.getDefaultDisplay().getMetrics(displayMetrics);

        // Dividing by density gives density-independent units; for example, 1080 / 3.0 = 360.0.
        return displayMetrics.widthPixels / displayMetrics.density;
    }

    public static boolean isEmptyBitmap(Bitmap src) {
        return src == null || src.getWidth() == 0 || src.getHeight() == 0;
    }

    /**
     * onSuccess receives the scanned paths, or an empty list when no images were given. Within one
     * batch, onFail is called at most once and ends that batch.
     */
    interface OnSavePictureListener {
        void onSuccess(List<String> filePaths);

        void onFail();
    }
}
