/*
 * Reads and writes strings and booleans through YmtApp's context, so calls throw a
 * NullPointerException until YmtApp.onCreate() has set the instance.
 */
package com.dradator.sqseller.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.dradator.sqseller.YmtApp;

/**
 * Reads and writes the SharedPreferences file the Flutter side uses, so both see the same values.
 */
public final class SpKit {

    private static final String NAME = "FlutterSharedPreferences";

    private static SharedPreferences sp() {
        return YmtApp.instance().getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public static String read(String key, String defValue) {
        return sp().getString(key, defValue);
    }

    public static boolean read(String key, boolean defValue) {
        return sp().getBoolean(key, defValue);
    }

    public static void write(String key, String value) {
        // apply() updates memory at once and writes to disk in the background, so a read right
        // after sees the new value.
        sp().edit().putString(key, value).apply();
    }

    public static void write(String key, boolean value) {
        sp().edit().putBoolean(key, value).apply();
    }
}
