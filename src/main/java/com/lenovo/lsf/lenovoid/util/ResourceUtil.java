/*
 * Resolves Android resource ids by type and name within the app's own package.
 */
package com.lenovo.lsf.lenovoid.util;

import android.content.Context;
import android.util.Log;

public final class ResourceUtil {
    public static int getLenovoResourceId(Context context, String type, String name) {
        if (context == null) {
            Log.e("ResourceProxy", " getIdentifier : context is null");
            return -1;
        }
        // Every resource except ids carries the SDK prefix
        String resName = "id".equals(type) ? name : "com_lenovo_lsf_" + name;
        // getIdentifier returns 0 when no such resource exists, which differs from the -1 used for
        // a null Context. Example: type "string" with name "x" looks up the prefixed name, while
        // type "id" looks up "x" unchanged.
        return context.getResources().getIdentifier(resName, type, context.getPackageName());
    }

    public static int getResourceId(Context context, String type, String name) {
        // Returns -1 for a null Context or type; a missing resource gives 0.
        if (context == null || type == null) {
            return -1;
        }
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }
}
