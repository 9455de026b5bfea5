package com.dradator.sqseller.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.provider.Settings;
import android.telephony.TelephonyManager;

public final class DeviceKit {

    /**
     * The device's ANDROID_ID.
     */
    public static String getDeviceId(Context context) {
        // ANDROID_ID can change after a factory reset, and from API 26 it differs per signing key
        // and user.
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /**
     * The IMEI, or "" when the system does not give it (no permission, or API 29 and later).
     */
    @SuppressLint({"MissingPermission", "HardwareIds"})
    public static String getImei(Context context) {
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // Can return null without throwing, e.g. with no phone radio. Only a throw gives "".
            return tm.getDeviceId();
        } catch (Exception e) {
            return "";
        }
    }
}
