package com.nordenix.common;

import com.nordenix.AppConfig;

import java.util.HashSet;
import java.util.Set;

/**
 * The push side of the app: the signed-in user's uid is the push alias, and screens that show a
 * kind of pushed news themselves filter that kind out while they are open. No push service is
 * served here, so nothing is delivered; the alias and the filters are kept for it.
 */
public class MiPushMessageReceiver {
    private static String alias = "";
    private static final Set<String> filters = new HashSet<>();

    public static synchronized void setAlias() {
        alias = AppConfig.uid;
    }

    public static synchronized void unSetAlias() {
        alias = "";
    }

    public static synchronized void setFilter(String type) {
        filters.add(type);
    }

    public static synchronized void removeFilter(String type) {
        filters.remove(type);
    }
}
