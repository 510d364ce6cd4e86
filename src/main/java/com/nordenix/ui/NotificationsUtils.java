/*
 * Holds NotifyParam, a set of public notification settings with defaults. The defaults are id 0,
 * -1 for the icon and defaults fields, empty texts, time 0, no sound or vibration pattern, and
 * neither ongoing nor auto-cancel.
 */
package com.nordenix.ui;

import android.net.Uri;

public class NotificationsUtils {

    public static class NotifyParam {
        public int notificationId = 0;
        public int smallIconRes = -1;
        public int defaults = -1;
        public String title = "";
        public String content = "";
        public String ticker = "";
        public long when = 0;
        public boolean autoCancel = false;
        public Uri soundUri = null;
        public boolean ongoing = false;
        public long[] vibratePattern = null;
    }

}
