/*
 * Reads a temperature as an integer from a sysfs file chosen by cid, returning -1 when reading or
 * parsing fails.
 */
package com.nordenix.library.system;

import com.nordenix.library.log.YHLog;
import android.util.Log;
import com.nordenix.library.utils.FileUtil;

public class Temperature {
    public static int get(){
        return get(0);
    }

    public static int get(int cid) {
        String reading = null;
        int idx = 0;
        int temperature = -1;
        try {
            if (cid == 0) {
                reading = FileUtil.fileRead("/sys/devices/11150000.tsadc/temp0_input");
            } else {
                reading = FileUtil.fileRead("/sys/devices/virtual/thermal/thermal_zone0/temp");
                // Only the first two characters are kept, e.g. "45000" becomes "45".
                if (reading.length() > 2)
                    reading = reading.substring(0, 2);
            }
            // Stops at the first non-digit so a trailing newline is dropped. If the first
            // character is not a digit, the empty substring makes parseInt throw and -1 is
            // returned.
            for (idx = 0; idx < reading.length(); idx++) {
                if (reading.charAt(idx) > '9')
                    break;
                if (reading.charAt(idx) < '0')
                    break;
            }

            temperature = Integer.parseInt(reading.substring(0, idx));

        } catch (Exception e) {
            YHLog.e(Temperature.class.getSimpleName(), Log.getStackTraceString(e));
        }
        return temperature;
    }
}
