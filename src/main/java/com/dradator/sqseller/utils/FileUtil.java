/*
 * File helpers: size formatting, recursive delete and size sums, and the external storage root
 * path.
 */
package com.dradator.sqseller.utils;

import android.os.Environment;

import java.io.File;
import java.text.DecimalFormat;

public class FileUtil {

    static final long OneK = 1024;
    static final long OneM = OneK * OneK;

    /**
     * 格式化文件大小
     */
    public static String formatFileSize(long size) {
        DecimalFormat df = new DecimalFormat("#.##");
        String fileSizeString;
        // Sizes above 1 MiB show up to two decimals in MB, and smaller ones show whole KB by
        // integer division: 1572864 gives "1.5MB", 1500 gives "1KB", and anything under 1024 bytes
        // gives "0KB".
        if (size > OneM)
            fileSizeString = df.format((double) size / OneM) + "MB";
        else
            fileSizeString = size / OneK + "KB";
        return fileSizeString;
    }

    /**
     * 删除文件或文件夹
     *
     * @return true: 删除成功
     */
    public static boolean deleteFile(File f) {
        boolean deleteResult = false;

        if (f.exists()) {
            if (f.isDirectory()) {
                File[] children = f.listFiles();
                // A listing that cannot be read gives null, and the delete reports failure.
                if (children == null)
                    return false;
                deleteResult = true;
                for (File child : children) {
                    // &= does not short-circuit, so later children are still deleted after one
                    // fails, and the result is true only if everything was removed. A path that
                    // does not exist returns false.
                    deleteResult &= deleteFile(child);
                }
                deleteResult &= f.delete();
            } else {
                deleteResult = f.delete();
            }
        }
        return deleteResult;
    }

    /**
     * 获取SD卡根目录路径，未挂载时返回 null
     */
    public static String getSDPath() {
        File sdDir = null;
        boolean sdCardExist = Environment.getExternalStorageState().equals(
                android.os.Environment.MEDIA_MOUNTED); // 判断sd卡是否存在
        if (sdCardExist) {
            sdDir = Environment.getExternalStorageDirectory();// 获取根目录
        }
        return sdDir == null ? null : sdDir.toString();
    }

    /**
     * 计算文件或文件夹的大小，单位为B。
     */
    public static long getFileTotalSize(File dir) {
        long size = 0;
        try {
            // Recurses into directories and sums file lengths; an exception, such as a null
            // listing, is printed and the sum gathered so far at that level is returned.
            if (dir.isDirectory()) {
                File files[] = dir.listFiles();
                for (int i = 0; i < files.length; i++) {
                    size += getFileTotalSize(files[i]);
                }
            } else {
                size += dir.length();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return size;
    }
}
