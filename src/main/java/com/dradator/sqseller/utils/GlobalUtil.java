/*
 * Static helpers that start activities, read this app's package name and version, show a centered
 * custom toast, and return device identifiers. Helpers that need a Context but take none use the
 * YmtApp.instance() application context. getGuid keeps its identifier in a static field and in
 * SpKit, so it is generated once and then reused.
 */
package com.dradator.sqseller.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.StringRes;
import androidx.core.content.res.ResourcesCompat;

import com.dradator.sqseller.R;
import com.dradator.sqseller.YmtApp;

import java.util.UUID;

public final class GlobalUtil {

    public static void startActivity(Context context, Class<?> clazz) {
        Intent intent = new Intent();
        intent.setClass(context, clazz);
        context.startActivity(intent);
    }

    public static void startActivity(Context context, Intent intent) {
        context.startActivity(intent);
    }

    public static void startActivityForResult(Activity context, Intent intent, int requestCode) {
        context.startActivityForResult(intent, requestCode);
    }

    public static void startActivity(Activity context, Class<?> clazz, int enterAnimResId, int exitAnimResId) {
        Intent intent = new Intent();
        intent.setClass(context, clazz);
        context.startActivity(intent);
        // The transition override is applied right after startActivity, which is when it takes
        // effect.
        context.overridePendingTransition(enterAnimResId, exitAnimResId);
    }

    public static void startActivityForResult(Activity context, Class<?> clazz, int requestCode) {
        Intent intent = new Intent();
        intent.setClass(context, clazz);
        context.startActivityForResult(intent, requestCode);
    }

    public static String getVersionName() {
        String version = "";
        Context context = YmtApp.instance();

        try {
            // Any lookup failure is swallowed, leaving the empty-string default.
            version = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (Exception e) {

        }

        return version;
    }
    public static long getVersionCode() {
        long code = 0;
        Context context = YmtApp.instance();

        try {
            // Before Android P the int versionCode is used; from P on, getLongVersionCode returns
            // the full long code. Failures leave 0.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
                code = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
            } else {
                code = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).getLongVersionCode();
            }
        } catch (Exception e) {

        }

        return code;
    }

    public static String getPackageName() {
        String packageName = "";
        Context context = YmtApp.instance();
        try {
            // Returns the package name reported by the package manager; failures leave an empty
            // string.
            packageName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).packageName;
        } catch (Exception e) {

        }

        return packageName;
    }

    /**
     * 短时间显示Toast
     */
    public static void shortToast(@StringRes int text) {
        // Resolves the string resource through the application context, then follows the
        // CharSequence path.
        shortToast(YmtApp.instance().getString(text));
    }

    /**
     * 短时间显示Toast
     */
    public static void shortToast(CharSequence text) {
        toast(text, Toast.LENGTH_SHORT);
    }

    /**
     * 长时间显示Toast
     */
    public static void longToast(CharSequence text) {
        toast(text, Toast.LENGTH_LONG);
    }

    /**
     * 显示Toast
     */
    public static void toast(CharSequence text, int duration) {
        // Null or empty text shows nothing.
        if (TextUtils.isEmpty(text)) {
            return;
        }
        // Inflated with a null parent, so the root's layout params are not applied; the text goes
        // into the view with id text.
        View view = ((LayoutInflater) YmtApp.instance().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.toast_custom, null);
        TextView textView = view.findViewById(R.id.text);
        textView.setText(text);
        // SRC_IN keeps the drawable's shape and alpha but replaces its colors with the fixed
        // filter color.
        Drawable drawable = ResourcesCompat.getDrawable(YmtApp.instance().getResources(), R.drawable.toast_bg, null);
        if (drawable != null) {
            drawable.setColorFilter(Color.parseColor("#B2000000"), PorterDuff.Mode.SRC_IN);
        }
        view.setBackground(drawable);

        // Built on the application context, so callers need not pass an Activity.
        Toast toast = new Toast(YmtApp.instance());
        toast.setDuration(duration);
        toast.setView(view);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }


    private static final String DeviceID = "deviceId";// 设备ID

    private static String uniqueId;

    /**
     * 读设备编号
     */
    public static String getDeviceToken() {

        return DeviceKit.getDeviceId(YmtApp.instance());
    }

    public static String getGuid() {
        // Checks the static cache first, then the stored value. Only if both are empty is a new
        // random UUID made, and it is written back so later launches reuse it.
        if (!StringUtil.isEmpty(uniqueId)) return uniqueId;

        uniqueId = SpKit.read("DEVICE_UNIQUE_ID", "");
        if (TextUtils.isEmpty(uniqueId)) {
            uniqueId = UUID.randomUUID().toString();
            SpKit.write("DEVICE_UNIQUE_ID", uniqueId);
        }
        return uniqueId;
    }

    public static String getImei() {
        return DeviceKit.getImei(YmtApp.instance());
    }

}
