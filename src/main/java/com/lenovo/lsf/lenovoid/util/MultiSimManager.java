/*
 * Lazily creates one shared wrapper around a multi-SIM helper object obtained by reflection, and
 * reads the device id of SIM slot 0 from it. When the helper class or its getDefault method is
 * absent, the wrapped object is null and getDeviceId returns null.
 */
package com.lenovo.lsf.lenovoid.util;

import android.content.Context;

public final class MultiSimManager {
    private static MultiSimManager instance;
    private Object telephony;

    /**
     * The Context of the first getInstance call is the one used; Contexts passed later are
     * ignored.
     */
    private MultiSimManager(Context context) {
        this.telephony = ReflectUtil.invokeStatic("android.provider.MultiSIMUtils", "getDefault", new Class[]{Context.class}, context);
    }

    public static synchronized MultiSimManager getInstance(Context context) {
        MultiSimManager multiSimManager;
        synchronized (MultiSimManager.class) {
            if (instance == null) {
                instance = new MultiSimManager(context);
            }
            multiSimManager = instance;
        }
        return multiSimManager;
    }

    public final String getDeviceId() {
        Object deviceId = invokeSimMethod("getDeviceId");
        if (deviceId != null) {
            // The helper's result is cast to String as returned.
            return (String) deviceId;
        }
        return null;
    }

    /**
     * Calls the named method on the helper with the int argument 0. Reflection failures and
     * missing methods both yield null.
     */
    private Object invokeSimMethod(String methodName) {
        Object result = null;
        if (this.telephony != null) {
            try {
                result = ReflectUtil.invokeInstance(this.telephony, methodName, new Class[]{Integer.TYPE}, Integer.valueOf(0));
            } catch (Exception e) {
            }
        }
        return result;
    }
}
