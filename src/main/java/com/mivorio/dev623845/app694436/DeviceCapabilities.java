/*
 * Static checks of what the device permits, plus a builder for the share-the-app chooser.
 * isWallpaperUnsupported takes its context from MivorioApplication, so it only works after the
 * Application's onCreate has run.
 */
package com.mivorio.dev623845.app694436;

import android.app.WallpaperManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

/**
 * What the phone allows, and the app's share intent.
 */
public final class DeviceCapabilities {

    private DeviceCapabilities() {
    }

    /**
     * True when the phone has no wallpaper, or a policy forbids setting it.
     */
    public static boolean isWallpaperUnsupported() {
        WallpaperManager manager = WallpaperManager.getInstance(MivorioApplication.getInstance());
        // Below API 24 (N) the two WallpaperManager checks are not called, so older phones always
        // count as supported.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && !(manager.isWallpaperSupported() && manager.isSetWallpaperAllowed());
    }

    /**
     * A chooser that shares the app: its name and its store page, as text.
     */
    public static Intent createShareIntent(Context context) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        // The share_app_text string takes two format arguments: the app name, then a web store
        // link built from the package name.
        intent.putExtra(Intent.EXTRA_TEXT, context.getString(R.string.share_app_text, context.getString(R.string.app_name),
                "https://play.google.com/store/apps/details?id=" + context.getPackageName()));
        return Intent.createChooser(intent, context.getString(R.string.share_using));
    }
}
