/*
 * Stand-in for a class of the Android 16 framework. Robolectric 4.18.1's WallpaperManager shadow
 * names it, and the Android 15 framework that the app runs on under Robolectric lacks it, so
 * without it WallpaperManager cannot load there. Nothing in the app uses it.
 */
package android.app.wallpaper;

/**
 * Has no members here, unlike the Android 16 class.
 */
public final class WallpaperDescription {
}
