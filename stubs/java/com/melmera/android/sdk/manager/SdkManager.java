/*
 * Stand-in for the unserved melmera video-acceleration SDK (its native P2P core can't be had here).
 * Only the members the app calls; addresses pass through unaccelerated.
 */
package com.melmera.android.sdk.manager;

import android.content.Context;
import android.content.Intent;

import com.melmera.android.sdk.service.SupervisorService;

public class SdkManager {
    private static SdkManager instance;

    private final Context context;
    private int customerId;

    private SdkManager(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static synchronized SdkManager getInstance(Context context) {
        if (instance == null) {
            instance = new SdkManager(context);
        }
        return instance;
    }

    public void setCustmorID(int customerId) {
        this.customerId = customerId;
    }

    /** Starts the supervisor service that hosts the (stand-in) core. */
    public void init() {
        context.startService(new Intent(context, SupervisorService.class));
    }

    public void release() {
        context.stopService(new Intent(context, SupervisorService.class));
    }
}
