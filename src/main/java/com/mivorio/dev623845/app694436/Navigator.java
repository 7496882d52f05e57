/*
 * A thin wrapper that starts an activity from whichever context the caller passes, adding no flags
 * of its own.
 */
package com.mivorio.dev623845.app694436;

import android.content.Context;
import android.content.Intent;

/**
 * Starts the app's screens.
 */
public final class Navigator {

    private Navigator() {
    }

    public static void startActivity(Context context, Intent intent) {
        context.startActivity(intent);
    }
}
