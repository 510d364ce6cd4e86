/*
 * Shows a Wi-Fi icon for signal level 1 to 5: level 1 gives the first image, 2 and 3 the second,
 * and 4 and 5 the third.
 */
package com.nordenix.manager.common;

import android.widget.ImageView;

import com.nordenix.R;

public class WifiSignalIcon {
    public static void setWifiSignalIcon(ImageView imageView, int dbm) {
        switch (dbm) {
            // Level 0 and any value outside 1 to 5 set nothing, so the ImageView keeps its
            // previous image.
            case 0:

                break;
            case 1:
                imageView.setImageResource(R.mipmap.mgr_app_wifi1);
                break;
            case 2:
                imageView.setImageResource(R.mipmap.mgr_app_wifi2);
                break;
            case 3:
                imageView.setImageResource(R.mipmap.mgr_app_wifi2);
                break;
            case 4:
            case 5:
                imageView.setImageResource(R.mipmap.mgr_app_wifi3);
                break;
        }
    }

}
