/*
 * Static helpers that read the app's number off the end of its package name, and that answer the
 * rate menu item by opening this package's page in a market app.
 */
package com.mivorio.dev623845.app694436;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.MenuItem;

/**
 * The app's number and its store page.
 */
public final class AppIdProvider {

    private AppIdProvider() {
    }

    /**
     * The number that ends the package name, e.g. 694436 for ...app694436.
     */
    public static int getAppId(Context context) {
        String packageName = context.getPackageName();
        // The +4 skips the four characters of ".app", so a package ending in app694436 leaves the
        // string 694436; parseInt throws NumberFormatException if anything other than digits
        // follows.
        return Integer.parseInt(packageName.substring(packageName.lastIndexOf(".app") + 4));
    }

    /**
     * Opens the app's store page for the rate item; any other item is left to the caller.
     */
    public static boolean handleMenuItem(Activity activity, MenuItem item) {
        if (item.getItemId() != R.id.rate) {
            return false;
        }
        // The item is consumed here, so a true result tells the caller to stop handling it.
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + activity.getPackageName())));
        return true;
    }
}
