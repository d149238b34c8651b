/*
 * Keeps the process's Application object in a static field, so helpers without a Context of their
 * own can reach system services and resources.
 */
package com.mivorio.dev552033.app899172;

import android.app.Application;

/**
 * The app's Application; getInstance() gives it to code that has no context of its own.
 */
public class MivorioApplication extends Application {

    private static MivorioApplication instance;

    public static MivorioApplication getInstance() {
        // Null until onCreate runs.
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set in Application.onCreate, which runs before any activity of the app is created.
        instance = this;
    }
}
