package com.nordenix.util;

import android.content.Context;
import android.media.MediaMetadataRetriever;

import java.util.Locale;

/**
 * Video helpers of the photo beans: a video's pixel size, a duration as text.
 */
public class MediaUtils {

    /** {width, height} of a local video; {0, 0} when it can't be read. */
    public static int[] getVideoSize(Context context, String path) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            int width = Integer.parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
            int height = Integer.parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));
            return new int[]{width, height};
        } catch (Exception e) {
            return new int[]{0, 0};
        } finally {
            try {
                retriever.release();
            } catch (Exception ignored) {
            }
        }
    }

    /** seconds as m:ss, or h:mm:ss from an hour on */
    public static String formatDuration(long seconds) {
        long h = seconds / 3600, m = seconds % 3600 / 60, sec = seconds % 60;
        return h > 0 ? String.format(Locale.US, "%d:%02d:%02d", h, m, sec) : String.format(Locale.US, "%d:%02d", m, sec);
    }
}
