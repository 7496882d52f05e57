/*
 * Stand-in for the ad service, which is not part of this project: it loads and shows no ad.
 * It keeps only the members that the app calls.
 */
package com.mivorio.dev623845.app694436;

import android.app.Activity;
import android.widget.LinearLayout;

public final class AdLoader {

    private AdLoader() {
    }

    public static void loadAds(Activity activity, LinearLayout adLayout) {
    }

    public static void loadContentAd(Activity activity, LinearLayout adLayout) {
    }

    public static void loadNativeAd(Activity activity, LinearLayout adLayout, AdConfig.Placement placement) {
    }

    public static void onActivityCreated() {
    }
}
