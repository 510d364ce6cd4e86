/*
 * Stand-in for the unserved melmera video-acceleration SDK (its native P2P core can't be had here).
 * Only the members the app calls; addresses pass through unaccelerated.
 */
package com.melmera.android.sdk.manager;

public class BusinessManager {
    private static final BusinessManager instance = new BusinessManager();

    public static BusinessManager getInstance() {
        return instance;
    }

    /** The address to play url through; without the acceleration core that is url itself. */
    public String getVideoUrl(String appKey, String url, String userParam) {
        return url;
    }
}
