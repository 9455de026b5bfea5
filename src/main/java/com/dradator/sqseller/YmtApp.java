package com.dradator.sqseller;

import android.app.Application;

import com.dradator.sqseller.utils.ActivityManager;

/**
 * The app's Application: gives the process-wide context and tracks the activities.
 */
public class YmtApp extends Application {

    /**
     * Set in onCreate and null before the Application is created.
     */
    private static YmtApp instance;

    public static YmtApp instance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        // Registered here so ActivityManager sees every activity from the first one on.
        registerActivityLifecycleCallbacks(new ActivityManager());
    }
}
