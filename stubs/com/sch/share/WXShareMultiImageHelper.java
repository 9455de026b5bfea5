// Stands in for the WeChat share helper: hands pictures and text to WeChat's timeline share screen.
package com.sch.share;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.widget.Toast;

import java.io.File;
import java.util.ArrayList;

public class WXShareMultiImageHelper {
    private static final String TAG = "WXShareMultiImageHelper";

    public static void shareToTimeline(Activity activity, File[] files, Options options) {
        ArrayList<Uri> uris = new ArrayList<>();
        if (files != null) {
            for (File file : files) {
                uris.add(Uri.fromFile(file));
            }
        }
        Intent intent = new Intent(Intent.ACTION_SEND_MULTIPLE);
        intent.setComponent(new ComponentName("com.tencent.mm", "com.tencent.mm.ui.tools.ShareToTimeLineUI"));
        intent.setType("image/*");
        intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
        if (options.autoFill && options.text != null) {
            intent.putExtra(Intent.EXTRA_TEXT, options.text);
            intent.putExtra("Kdescription", options.text);
        }
        if (options.onPrepareOpenWXListener != null) {
            options.onPrepareOpenWXListener.onPrepareOpenWX();
        }
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Log.e(TAG, "WeChat is not installed", e);
            Toast.makeText(activity, "未安装微信", Toast.LENGTH_SHORT).show();
        }
    }
}
