/*
 * Stand-in for the unserved melmera video-acceleration SDK (its native P2P core can't be had here).
 * Only the members the app calls; addresses pass through unaccelerated.
 */
package com.melmera.android.sdk.config;

public class ServiceConfig {
    public static final String APP_DATA_DIRECTORY = "melmera";
}
