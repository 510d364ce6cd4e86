/*
 * Saves and restores a per-URL playback position in a private SharedPreferences file. The reader
 * stores the URL in the static timeKey, and the writer saves under that key, so a read must come
 * before each write for the right video.
 */
package com.nordenix.video;

import android.content.Context;
import android.content.SharedPreferences;

public class VideoSqlUtil {


    public static final String VIDEO_NAME = "video_url_value";
    public static String timeKey;

    public static int getVideoStartTime(Context context, String videoUrl) {
        synchronized (VideoSqlUtil.class) {
            SharedPreferences sp = context.getSharedPreferences(VIDEO_NAME, Context.MODE_PRIVATE);
            timeKey = videoUrl;
            // A URL with no saved position yields 0.
            return sp.contains(videoUrl) ? sp.getInt(videoUrl, 0) : 0 ;
        }
    }

    public static boolean updateVideoStartTime(Context context, int currposition) {
        synchronized (VideoSqlUtil.class){
            return context.getSharedPreferences(VIDEO_NAME, Context.MODE_PRIVATE).edit().putInt(timeKey, currposition).commit();
        }
    }
}
