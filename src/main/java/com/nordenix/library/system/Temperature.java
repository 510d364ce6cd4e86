package com.nordenix.library.system;

import com.nordenix.library.log.YHLog;
import android.util.Log;
import com.nordenix.library.utils.FileUtil;

public class Temperature {
    public static int get(){
        return get(0);
    }

    /**
     * cid 0 reads the first sensor; any other value reads thermal_zone0 and keeps its first two
     * characters. Returns -1 on read or parse failure, including when the text has no leading
     * digit.
     */
    public static int get(int cid) {
        String str = null;
        int idx = 0;
        int tr = -1;
        try {
            if (cid == 0) {
                str = FileUtil.fileRead("/sys/devices/11150000.tsadc/temp0_input");
            } else {
                str = FileUtil.fileRead("/sys/devices/virtual/thermal/thermal_zone0/temp");
                if (str.length() > 2)
                    str = str.substring(0, 2);
            }
            // Stops at the first non-digit so trailing newlines or units are dropped before
            // parsing.
            for (idx = 0; idx < str.length(); idx++) {
                if (str.charAt(idx) > '9')
                    break;
                if (str.charAt(idx) < '0')
                    break;
            }

            tr = Integer.parseInt(str.substring(0, idx));

        } catch (Exception e) {
            YHLog.e(Temperature.class.getSimpleName(), Log.getStackTraceString(e));
        }
        return tr;
    }
}
