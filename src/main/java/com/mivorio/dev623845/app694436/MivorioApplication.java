/*
 * Keeps the Application in a static field from onCreate on, so static helpers can reach a context;
 * getInstance returns null before that point.
 */
package com.mivorio.dev623845.app694436;

import android.app.Application;

/**
 * The app's Application; getInstance() gives code without a context (providers, static checks)
 * the application context.
 */
public class MivorioApplication extends Application {

    private static MivorioApplication instance;

    public static MivorioApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }
}
