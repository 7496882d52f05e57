/*
 * Stand-in for the ad service's configuration, which is not part of this project: the ad
 * placements that the app names. No ad is shown in any of them.
 */
package com.mivorio.dev623845.app694436;

public final class AdConfig {

    private AdConfig() {
    }

    public enum Placement {
        CONTENT
    }
}
