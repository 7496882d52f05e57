/*
 * Stand-in for the ad service's helper, which is not part of this project: ads are never enabled.
 */
package com.mivorio.dev623845.app694436;

import android.content.Context;

public class Helper {

    public boolean isEnabled(Context context, String placement) {
        return false;
    }

    public boolean shouldShowAds(Context context, String placement) {
        return false;
    }
}
