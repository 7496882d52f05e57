/*
 * Static package-manager queries for other ways to set a wallpaper, plus a launcher for the
 * phone's own picker. All of them take their context from MivorioApplication, so they need its
 * onCreate to have run.
 */
package com.mivorio.dev623845.app694436;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;

/**
 * The ways to a wallpaper besides the app's own: a "Set as" app, or the phone's own picker.
 */
public final class WallpaperFallback {

    private WallpaperFallback() {
    }

    /**
     * True when some app takes an image through the "Set as" (ACTION_ATTACH_DATA) chooser.
     */
    public static boolean supportsChooser() {
        Intent intent = new Intent(Intent.ACTION_ATTACH_DATA).setType("image/*");
        // Matching uses only the action and an image MIME type; one resolving activity is enough.
        return !packageManager().queryIntentActivities(intent, 0).isEmpty();
    }

    /**
     * True when the phone has its own wallpaper picker.
     */
    public static boolean isAvailable() {
        // resolveActivity returns null when nothing handles the action; show starts the same
        // intent, so it belongs after a true result here.
        return new Intent(Intent.ACTION_SET_WALLPAPER).resolveActivity(packageManager()) != null;
    }

    /**
     * Opens the phone's wallpaper picker.
     */
    public static void show(Activity activity) {
        activity.startActivity(new Intent(Intent.ACTION_SET_WALLPAPER));
    }

    private static PackageManager packageManager() {
        return MivorioApplication.getInstance().getPackageManager();
    }
}
