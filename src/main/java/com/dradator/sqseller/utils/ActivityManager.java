/*
 * Lifecycle callbacks feed one static list: creation appends and destruction removes, so only
 * activities created after registration are seen.
 */
package com.dradator.sqseller.utils;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the living activities in the order they were created; YmtApp registers it.
 */
public class ActivityManager implements Application.ActivityLifecycleCallbacks {

    /**
     * Static, so currentActivity() works without an instance; the list holds strong references
     * until onActivityDestroyed.
     */
    private static final List<Activity> activities = new ArrayList<>();

    /**
     * The activity on top, or null when none is alive.
     */
    public static Activity currentActivity() {
        // Picks the most recently created activity still alive, e.g. with A then B created and B
        // destroyed, it returns A.
        return activities.isEmpty() ? null : activities.get(activities.size() - 1);
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        activities.add(activity);
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        activities.remove(activity);
    }
}
